/*
 * Requests an open-screen ad for an activity and shows it in a full-screen dialog, relaying its
 * lifecycle to a listener set by the caller. Each constructor keeps the activity weakly and builds
 * an inner listener that forwards beginShow, showAdDismiss and adRealDismiss to the outer
 * listener. splashAdInit picks a single-slot or a multi-slot request from the config's isMulti
 * flag. The load callback then builds a SplashDialog or a SplashMultiDialog and hands it to
 * DialogManager. setCancle sets a flag that both load callbacks and both dialog builders check, so
 * a late result ends with adRealDismiss instead of a dialog.
 */
package com.norvarel.qukan.ad.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.HandlerThread;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.qukan.ad.feeds.ADNativeModel;
import com.norvarel.qukan.ad.feeds.CpcADNativeModel;
import com.norvarel.qukan.ad.report.AdReportModel;
import com.norvarel.qukan.pop.DialogManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * 开屏广告
 */
public class SplashAd implements CpcADNativeModel.QKADNativeListener {
    public static final String FROM_EXTERNAL = "external";
    public static final String FROM_STAR = "startActivityPage";
    public static final String FROM_BACKGROUND = "background";
    private SplashDialog mSplashDialog;
    private SplashMultiDialog mSplashMultiDialog;
    /**
     * Weak, so a pending ad request does not keep the activity reachable; it becomes null after
     * setCancle.
     */
    private WeakReference<Activity> activityWeak;
    private SplashAdConfig.SplashAdConfigModel splashAdConfigModel;
    /**
     * Both constructors set this to a forwarder, so the null checks below only matter if it is
     * cleared elsewhere.
     */
    private SplashAdListener inSplashAdListener;
    private HandlerThread handlerThread;
    private AdReportModel reportModel;
    private SplashAdListener outSplashAdListener;
    /**
     * Holds the most recent request; setCancle reaches through its multi response to cancel a
     * pending multi-slot ad.
     */
    private CpcADNativeModel cpcADNativeModel;

    /**
     * Read in both onLoaded paths and again just before a dialog is shown; when true, an arriving
     * ad only fires adRealDismiss, with no beginShow.
     */
    private boolean Cancle = false;
    /**
     * 功能描述： 使广告取消，关闭活动后，异步获取的广告不再显示
     *
     * @param cancle 取消的flag，bool值
     */
    public void setCancle(boolean cancle) {
        // Whatever the flag value, the rest of this method still dismisses and unregisters any
        // dialog and drops the activity reference.
        this.Cancle = cancle;
        if (mSplashDialog != null) {
            if (mSplashDialog.isShowing()) {
                mSplashDialog.dismiss();
            }
            DialogManager.getInstance().removeDialog(mSplashDialog);
            mSplashDialog = null;
        }

        if (mSplashMultiDialog != null) {
            if (mSplashMultiDialog.isShowing())
                mSplashMultiDialog.dismiss();
            DialogManager.getInstance().removeDialog(mSplashMultiDialog);
            mSplashMultiDialog = null;
        }
        // Each link of the chain is null-checked, so the cancel is sent only when a multi response
        // with a request object exists.
        if (cpcADNativeModel!=null&&cpcADNativeModel.getCpcMultiResponse()!=null&&cpcADNativeModel.getCpcMultiResponse().iMultiAdRequest!=null)
            cpcADNativeModel.getCpcMultiResponse().iMultiAdRequest.cancelSpashAd();

        // After this, getActivity returns null, so a later requestAD returns at once without
        // requesting and without firing any callback.
        if (activityWeak != null) {
            activityWeak.clear();
            activityWeak = null;
        }
    }

    /**
     * 功能描述：设置外部的广告展示回调
     *
     * @param splashAdListener 外部回调
     * @return 广告实例本身
     */
    public SplashAd setSplashAdListener(SplashAdListener splashAdListener) {
        this.outSplashAdListener = splashAdListener;
        return this;
    }

    /**
     * 功能描述：开屏广告初始化
     */
    public void splashAdInit() {

        // Like the overload below, this checks for a missing config model before
        // requesting.
        if (splashAdConfigModel == null)
            return;
        requestAD(false);
    }

    /**
     * 功能描述：开屏广告初始化
     */
    public void splashAdInit(boolean force) {

        if (splashAdConfigModel == null)
            return;
        requestAD(force);
    }

    /**
     * 功能描述：请求开屏广告
     */
    private void requestAD(boolean force) {

        // Returns silently when the activity is gone, so the outer listener gets no callback at
        // all in that case.
        if (getActivity() == null)
            return;

        if (splashAdConfigModel.isMulti) {
            requestADMulti();
        } else {
            requestADCpc();

        }
    }


    /**
     * 功能描述： 请求cpc广告
     */
    private void requestADCpc() {
        String downloadId = splashAdConfigModel.slotId;

        // The later source assignment wins, so the report goes out with source "cpc".
        reportModel = new AdReportModel("splash");
        reportModel.slotId = downloadId;
        reportModel.position = 1;
        reportModel.source = "hz";
        reportModel.cid = "0";
        reportModel.source = "cpc";


        // TextUtils.isEmpty also treats null as empty. With videoSlotId "v1" and slotId "s1", the
        // request list is ["v1", "s1"], with the video slot first.
        if (TextUtils.isEmpty(splashAdConfigModel.videoSlotId)) {
            cpcADNativeModel = new CpcADNativeModel(downloadId, this);
        } else {
            cpcADNativeModel = new CpcADNativeModel(Arrays.asList(new String[]{splashAdConfigModel.videoSlotId, downloadId}), this);
        }
        // The report model is attached before the request is issued, so the model has it when its
        // callbacks run.
        cpcADNativeModel.setReportModel(reportModel);
        cpcADNativeModel.request(getActivity());
        //上报
        ThreadPool.getInstance().execute(() -> {
            if (reportModel != null)
                reportModel.report(1);

        });
    }

    /**
     * 功能描述： cpc请求广告成功
     *
     * @param model ADNativeModel广告相关class
     */
    @Override
    public void onLoaded(CpcADNativeModel model) {
        // A missing activity or model returns without any callback to the listener.
        if (!ActivityUtil.checkActivityExist(getActivity()) || model == null)
            return;


        if (Cancle) {
            if (inSplashAdListener!=null)
            inSplashAdListener.adRealDismiss();
            return;
        }
        // Re-attaches this request's report model to the loaded model before the dialog uses it.
        model.setReportModel(reportModel);
        createCpcDialog(getActivity(), model);

    }

    /**
     * 功能描述： cpc请求广告失败
     *
     * @param result 请求失败的原因
     */
    @Override
    public void onLoadFailed(String result) {

        // Records the reason, then sends report code 2 asynchronously, and fires showAdDismiss and
        // then adRealDismiss, the same order a dismissed dialog produces.
        reportModel.failedReason = result;

        //上报
        ThreadPool.getInstance().execute(() -> {
            if (reportModel != null)
                reportModel.report(2);
        });

        if (inSplashAdListener != null) {
            inSplashAdListener.showAdDismiss();
        }
        if (inSplashAdListener != null) {
            inSplashAdListener.adRealDismiss();
        }
    }


    /**
     * 功能描述： cpc 广告组请求广告
     */
    private void requestADMulti() {
        String downloadId = splashAdConfigModel.slotId;
        // Uses its own anonymous listener instead of this, so the single-slot onLoaded and
        // onLoadFailed above are not used for multi requests and no report model is built here.
        cpcADNativeModel = new CpcADNativeModel(downloadId, new CpcADNativeModel.QKADNativeListener() {
            /**
             * 功能描述： cpc广告组请求成功
             * @param model ADNativeModel广告相关class
             */
            @Override
            public void onLoaded(CpcADNativeModel model) {
                if (!ActivityUtil.checkActivityExist(getActivity()) || model == null)
                    return;

                if (Cancle) {
                    if (inSplashAdListener!=null)
                    inSplashAdListener.adRealDismiss();
                    return;
                }

                // When the bundle's convertorName equals the fixed name checked here, ignoring
                // case, no dialog is built and all three callbacks fire at once.
                if (model.getBundle() != null && "XIAOMI".equalsIgnoreCase(model.getBundle().getString("convertorName"))) {
                    dealWithSplashAdWithoutDialog();
                } else
                    createMultiDialog(getActivity(), model);

            }

            /**
             * 功能描述： cpc广告组请求失败
             * @param reason 失败的原因
             */
            @Override
            public void onLoadFailed(String reason) {

                // Unlike the single-slot failure path, nothing is reported here; only the two
                // dismiss callbacks fire.
                if (inSplashAdListener != null)
                    inSplashAdListener.showAdDismiss();

                if (inSplashAdListener != null)
                    inSplashAdListener.adRealDismiss();
            }
        }, true);
        // The bundle passes the adType value through to the request.
        Bundle bundle = new Bundle();
        Log.i("adType", "adType = 6");
        bundle.putInt("adType", 6);
        cpcADNativeModel.request(getActivity(), bundle);
    }


    /**
     * 功能描述：
     * 1.通过activity生成全屏的dialog，用作广告展现
     * 2.给SplashDialog设置dismiss、dismissToAdInformation、adRealDismiss等回调。
     * 3.触发beginShow的回调，意为开始展示开屏广告。
     *
     * @param activity 展示广告的activity
     * @param model    ADNativeModel 广告相关class
     */
    private void createCpcDialog(Activity activity, ADNativeModel model) {
        // beginShow fires before the Cancle check below, so a cancel in between gives the listener
        // beginShow followed only by adRealDismiss.
        if (inSplashAdListener != null)
            inSplashAdListener.beginShow();
        SplashDialog splashDialog = new SplashDialog(activity, model, splashAdConfigModel);
        // The dialog's dismiss and dismissToAdInformation both map to showAdDismiss and
        // adRealDismiss passes straight through; the dialog's own beginShow is ignored because it
        // has already fired.
        splashDialog.setOnSlashViewListener(new SplashDialog.OnSlashViewListener() {
            @Override
            public void beginShow() {
            }

            @Override
            public void dismiss() {
                if (inSplashAdListener != null)
                    inSplashAdListener.showAdDismiss();
            }

            @Override
            public void dismissToAdInformation() {
                if (inSplashAdListener != null)
                    inSplashAdListener.showAdDismiss();
            }

            @Override
            public void adRealDismiss() {
                if (inSplashAdListener != null)
                    inSplashAdListener.adRealDismiss();
            }


        });

        // initData runs before the dialog is stored and shown; storing it in mSplashDialog is what
        // lets setCancle dismiss it later.
        if (!Cancle) {
            splashDialog.initData();
            this.mSplashDialog = splashDialog;
            DialogManager.showDialog(activity, mSplashDialog);
        } else {
            if (inSplashAdListener != null)
                inSplashAdListener.adRealDismiss();
        }

    }

    /**
     * Same flow as createCpcDialog, using SplashMultiDialog and keeping it in mSplashMultiDialog
     * for setCancle.
     */
    private void createMultiDialog(Activity activity, ADNativeModel model) {
        if (inSplashAdListener != null)
            inSplashAdListener.beginShow();
        SplashMultiDialog splashMultiDialog = new SplashMultiDialog(activity, model, splashAdConfigModel);
        splashMultiDialog.setOnSlashViewListener(new SplashMultiDialog.OnSlashViewListener() {
            @Override
            public void beginShow() {

            }

            @Override
            public void dismiss() {
                if (inSplashAdListener != null)
                    inSplashAdListener.showAdDismiss();
            }

            @Override
            public void dismissToAdInformation() {
                if (inSplashAdListener != null)
                    inSplashAdListener.showAdDismiss();
            }

            @Override
            public void adRealDismiss() {
                if (inSplashAdListener != null)
                    inSplashAdListener.adRealDismiss();
            }
        });
        if (!Cancle) {
            splashMultiDialog.initData();
            this.mSplashMultiDialog = splashMultiDialog;
            DialogManager.showDialog(activity, mSplashMultiDialog);
        } else {
            if (inSplashAdListener != null)
                inSplashAdListener.adRealDismiss();
        }


    }

    /**
     * 功能描述： 小米广告时，不弹出dialog，直接依次触发展示和关闭回调
     */
    private void dealWithSplashAdWithoutDialog() {
        // Fires all three callbacks in their usual order inside one null check, so the caller
        // moves on as if an ad had been shown and closed.
        if (inSplashAdListener != null) {
            inSplashAdListener.beginShow();
            inSplashAdListener.showAdDismiss();
            inSplashAdListener.adRealDismiss();
        }
    }

    /**
     * @param activity
     * @param splashAdConfigModel
     * @param firstImageResId     第一张图片的默认资源
     * @param SecondImageResId    第二张图片的默认资源
     */
    @Deprecated
    public SplashAd(Activity activity, SplashAdConfig.SplashAdConfigModel splashAdConfigModel, @DrawableRes int firstImageResId, @DrawableRes int SecondImageResId) {
        this.activityWeak = new WeakReference<>(activity);
        this.splashAdConfigModel = splashAdConfigModel;
        // Each forwarding method reads outSplashAdListener when it is called, so a listener set
        // after construction still receives events; the two error callbacks are dropped.
        inSplashAdListener = new SplashAdListener() {
            @Override
            public void beginShow() {
                if (outSplashAdListener != null)
                    outSplashAdListener.beginShow();
            }

            @Override
            public void showAdDismiss() {
                if (outSplashAdListener != null)
                    outSplashAdListener.showAdDismiss();
            }

            @Override
            public void adRealDismiss() {
                if (outSplashAdListener != null)
                    outSplashAdListener.adRealDismiss();
            }

            @Override
            public void showAdErrorNeedRequestImage(String reason) {
            }

            @Override
            public void showAdErrorNotNeedRequestImage(String reason) {
            }
        };

    }


    /**
     * @param activity
     * @param splashAdConfigModel
     */
    public SplashAd(Activity activity, SplashAdConfig.SplashAdConfigModel splashAdConfigModel) {
        this.activityWeak = new WeakReference<>(activity);
        this.splashAdConfigModel = splashAdConfigModel;
        // Same forwarder as the deprecated constructor: lifecycle events pass to
        // outSplashAdListener when it is set, and errors are dropped.
        inSplashAdListener = new SplashAdListener() {
            @Override
            public void beginShow() {
                if (outSplashAdListener != null)
                    outSplashAdListener.beginShow();
            }

            @Override
            public void showAdDismiss() {
                if (outSplashAdListener != null)
                    outSplashAdListener.showAdDismiss();
            }

            @Override
            public void adRealDismiss() {
                if (outSplashAdListener != null)
                    outSplashAdListener.adRealDismiss();
            }

            @Override
            public void showAdErrorNeedRequestImage(String reason) {
            }

            @Override
            public void showAdErrorNotNeedRequestImage(String reason) {
            }
        };
    }


    @Nullable
    private Activity getActivity() {
        // Returns null when there is no reference, when setCancle has cleared it, or when the
        // activity has been collected.
        return activityWeak == null ? null : activityWeak.get();
    }
}
