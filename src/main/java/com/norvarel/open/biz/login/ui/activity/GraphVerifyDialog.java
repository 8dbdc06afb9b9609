/*
 * Shows a full-screen dialog where the user types an image captcha before an SMS code is requested
 * for a phone number. When it opens, it fetches a captcha image through LoginKit, decodes it from
 * Base64 and keeps its id. When the RoundPwdView reports complete input, the typed text and that
 * id go to the SMS request. Success hands the SMS captcha id to the Listener and closes the
 * dialog, while an API error clears the input, fetches a fresh image and shows the message in red.
 * A spinning refresh icon and a cycling verifying prompt mark the two requests in flight.
 */
package com.norvarel.open.biz.login.ui.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvarel.framework.core.utils.ImageUtil;
import com.norvarel.framework.core.utils.KeyboardUtil;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.model.ImageCaptchaModel;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.repository.LoginApiException;
import com.norvarel.open.biz.login.ui.R;
import com.norvarel.open.biz.login.ui.R2;
import com.norvarel.open.biz.login.ui.base.LoginForceDialog;
import com.norvarel.open.biz.login.ui.util.LoginKeyboardManager;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.biz.login.ui.widget.roundPwdView.RoundPwdView;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class GraphVerifyDialog extends LoginForceDialog {

    @BindView(R2.id.iv_verify_close)
    ImageView ivVerifyClose;
    @BindView(R2.id.rl_view_container)
    RelativeLayout rlViewContainer;
    @BindView(R2.id.iv_code)
    ImageView ivCode;
    @BindView(R2.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R2.id.rl_refresh)
    FrameLayout rlRefresh;
    @BindView(R2.id.ll_graph_verification)
    LinearLayout llGraphVerification;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.rpv_normal)
    RoundPwdView rpvNormal;
    @BindView(R2.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R2.id.sv_root)
    FrameLayout svRoot;

    private final String tel;
    private final int useWay;
    /**
     * Id of the captcha image now shown; it is 0 until a load succeeds and stays unchanged when a
     * later image fails to decode or ivCode has no size.
     */
    private int imgID;
    private Listener listener;
    /**
     * Four frames of the verifying prompt, each with one more trailing dot, cycled by
     * showPromptAnim.
     */
    private static String[] tips = {"正在验证中,请稍后", "正在验证中,请稍后.", "正在验证中,请稍后..", "正在验证中,请稍后..."};
    private ValueAnimator mPrompt;
    /**
     * Set only by registerKeyboardListener and cleared by unRegisterKbdListener.
     */
    private LoginKeyboardManager manager;
    private LoginKeyboardManager.SoftKeyboardStateListener kbdListener;
    private final Activity activity;

    public GraphVerifyDialog(Activity activity, String tel, int useWay, Listener listener) {
        super(activity, R.style.AlphaDialog);
        setContentView(R.layout.account_dialog_graph_verify);
        // The window fills the screen and resizes for the soft keyboard, so the input stays
        // reachable.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Binding must follow setContentView, because the views are looked up in the window's
        // content.
        ButterKnife.bind(this);

        this.tel = tel;
        this.useWay = useWay;
        this.listener = listener;
        this.activity = activity;

        setCancelable(true);
        rpvNormal.setPasswordVisibility(true);

        // Deferred through the view's message queue so the request starts after the constructor
        // returns; onSuccess drops the image while ivCode still measures zero.
        tvPrompt.post(new Runnable() {
            @Override
            public void run() {
                requestImageCode();
            }
        });

        rpvNormal.setOnPasswordChangedListener(new RoundPwdView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String text) {

            }

            @Override
            public void onInputFinish(String text) {
                // The prompt starts before the request so it shows while waiting; both SMS
                // callbacks stop it.
                showPromptAnim();
                getSMSVerifyCode(text);
            }
        });
    }

    @Override
    public void cancel() {
        // Both cancel and dismiss detach the keyboard listener, so either exit path leaves no
        // listener on svRoot.
        unRegisterKbdListener();
        super.cancel();
    }

    @Override
    public void dismiss() {
        unRegisterKbdListener();
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
    }

    private void unRegisterKbdListener() {
        if (manager == null) {
            return;
        }
        // Without a listener there is nothing to remove, but the manager reference is still
        // dropped.
        if (kbdListener == null) {
            manager = null;
            return;
        }
        manager.removeSoftKeyboardStateListener(kbdListener);
        manager = null;
    }

    private void registerKeyboardListener() {
        // Heights are read once here, so the layout must already be done; later size changes are
        // not seen by the listener.
        final int totalheight = svRoot.getHeight();
        final int viewheight = rlViewContainer.getHeight();
        manager = new LoginKeyboardManager(svRoot, totalheight);
        kbdListener = new LoginKeyboardManager.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeight) {

                // Example: total 1000 and container 600 give halfGap 200; a 500 px keyboard
                // scrolls svRoot up by 300, while one of 150 leaves it in place.
                int halfGap = (totalheight - viewheight) / 2;

                if (keyboardHeight > halfGap) {

                    svRoot.scrollTo(0, keyboardHeight - halfGap);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                svRoot.scrollTo(0, 0);
            }
        };

        manager.addSoftKeyboardStateListener(kbdListener);
    }

    @OnClick({R2.id.rl_refresh, R2.id.iv_code})
    public void getImageCode() {
        // Loads a new image and wipes the typed characters, since they belong to the old image.
        requestImageCode();
        rpvNormal.clearPassword();
    }

    @OnClick(R2.id.iv_verify_close)
    public void onViewClicked() {
        cancel();
    }

    private void requestImageCode() {
        // Hides any earlier verifying or error text before the new image loads.
        tvPrompt.setVisibility(View.INVISIBLE);
        showRefreshAnim();
        LoginKit.get().getImageCaptcha(activity, tel, useWay, new IRequestCallback<GeneralResponse<ImageCaptchaModel>>() {
            @Override
            public void onSuccess(GeneralResponse<ImageCaptchaModel> res) {
                ImageCaptchaModel model = res.data;
                // The spinner stops whatever happens next.
                closeRefreshAnim();
                Bitmap bitmap = bytes2Bitmap(Base64.decode(model.base64.getBytes(), Base64.DEFAULT));
                // An undecodable image leaves the old picture and imgID in place.
                if (bitmap == null) {
                    return;
                }

                if (ivCode == null || ivCode.getWidth() <= 0 || ivCode.getHeight() <= 0) {
                    return;
                }

                // Scaled to the view's current pixel size; imgID is updated only after the image
                // is actually shown.
                bitmap = ImageUtil.scaleBitmapWH(bitmap, ivCode.getWidth(), ivCode.getHeight());
                ivCode.setImageBitmap(bitmap);
                imgID = model.id;
            }

            @Override
            public void onFailed(Throwable e) {
                closeRefreshAnim();
                if (e instanceof LoginApiException) {
                    // For code -126 the login service's logout runs before the error toast.
                    if (((LoginApiException) e).code == -126) {
                        LoginUiUtils.getService().onLogout(activity);
                    }
                    LoginUiUtils.showToast(activity, e);
                } else {
                    LoginUiUtils.showToast(activity, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void showRefreshAnim() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.account_rotate_verify_refresh);
        ivRefresh.startAnimation(animation);
    }

    private void closeRefreshAnim() {
        ivRefresh.clearAnimation();
    }

    private Bitmap bytes2Bitmap(byte[] b) {
        // An empty array yields null without decoding; BitmapFactory also returns null for bytes
        // it cannot decode.
        return (b.length != 0) ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
    }

    /**
     * 显示验证码传递动画
     */
    private void showPromptAnim() {
        // ofInt(0, 4) produces values up to and including 4, which has no tip, so the guard below
        // skips it; each 1000 ms cycle shows the four frames in turn.
        mPrompt = ValueAnimator.ofInt(0, tips.length);
        mPrompt.setRepeatCount(ValueAnimator.INFINITE);
        mPrompt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int t = (int) animation.getAnimatedValue();
                if (t >= 0 && t < tips.length) {
                    // Green marks progress; the error path in getSMSVerifyCode turns the same view
                    // red.
                    tvPrompt.setTextColor(getContext().getResources().getColor(R.color.green_d));
                    tvPrompt.setText(tips[t]);
                    tvPrompt.setVisibility(View.VISIBLE);
                }
            }
        });
        mPrompt.setDuration(1000);
        mPrompt.start();
    }

    /**
     * 关闭验证码传递动画
     */
    private void closePromptAnim() {
        // Nulling the field makes a second call do nothing.
        if (mPrompt != null) {
            mPrompt.cancel();
            mPrompt = null;
        }
    }

    private void getSMSVerifyCode(String imgCode) {

        // imgID ties the typed text to the image it was read from.
        LoginKit.get().getSmsCaptcha(activity, tel, useWay, imgCode, imgID, new IRequestCallback<GeneralResponse<SmsCaptchaModel>>() {
            @Override
            public void onSuccess(GeneralResponse<SmsCaptchaModel> res) {
                SmsCaptchaModel model = res.data;
                closePromptAnim();
                // The toast and the callback need a listener, but the dialog closes either way.
                if (listener != null) {
                    LoginUiUtils.showToast(activity, "验证码已发送");
                    listener.onQueriedSmsCode(model.id);
                }

                cancel();
            }

            @Override
            public void onFailed(Throwable e) {
                closePromptAnim();
                if (e instanceof LoginApiException) {
                    LoginApiException be = (LoginApiException) e;
                    // Order matters here: getImageCode hides tvPrompt when it starts the new
                    // request, so the error text is set and shown only after that call.
                    rpvNormal.clearPassword();
                    //图片验证码验证失败，清理输入
                    getImageCode();
                    tvPrompt.setTextColor(getContext().getResources().getColor(R.color.red));
                    tvPrompt.setText(be.getMessage());
                    tvPrompt.setVisibility(View.VISIBLE);

                    // After 500 ms on the main thread, the keyboard reopens on the cleared input
                    // so the user can retype.
                    Scheduler.Worker worker = AndroidSchedulers.mainThread().createWorker();
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtil.openSoftKeyboard(rpvNormal);
                        }
                    }, 500, TimeUnit.MILLISECONDS);
                } else {
                    // Other failures leave the typed code and the image as they are.
                    LoginUiUtils.showToast(activity, "连接失败，请稍后重试");
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Receives the SMS captcha id once a code has been sent; it is called only on success and only
     * when a listener was given.
     */
    public interface Listener {
        void onQueriedSmsCode(int id);
    }
}
