/*
 * Card dialog asking the user to grant a permission, with its icon, texts and button label chosen
 * by the PermissionIcon it is built with. initWidgets fills description, tip and button text for
 * each value, and for PHONE_SETTING and PHONE_CUSTOM it also moves the card and close button
 * through changeLayout. Confirm either opens the system settings for PHONE_STORAGE and
 * PHONE_NUMBER or starts RingSetManager's permission check, then dismisses. Close clears
 * RingSetManager's isCheckPrivtePermission flag. onStart reports a show event, and every dismiss
 * reports either a confirm or a cancel click depending on mIsClickConfirm.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.dialog.BaseCardDialog;
import com.lanmerio.wallpaper.telshow.tel.ring.RingSetManager;

/**
 * 插屏可关闭
 */

public class RingPermissionDialog extends BaseCardDialog {
    public static final String TAG = "RingPermissionDialog";

    private ConstraintLayout mRootView;
    private ImageView mPermissionIcon;
    private TextView mPermissionDesc;
    private TextView mPermissionTips;
    private PermissionIcon mWhichPermission;
    private String mDes;
    private String mTips;
    /**
     * Set by onClickConfirm before it calls dismiss, so that reportClickEvent sends a confirm
     * event instead of a cancel. It is reset to false after each report.
     */
    private boolean mIsClickConfirm;

    public RingPermissionDialog(@NonNull Context context, PermissionIcon which) {
        super(context);
        this.mWhichPermission = which;
    }

    /**
     * The des and tips strings are read only for PHONE_CUSTOM. With the two-argument constructor
     * they stay null.
     */
    public RingPermissionDialog(@NonNull Context ctx, PermissionIcon which, String des, String tips) {
        super(ctx);
        this.mWhichPermission = which;
        this.mDes = des;
        this.mTips = tips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and outside touches cannot close the dialog, so it leaves only through the
        // close or confirm handlers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ReportUtils.onShow("ring_recommend", "card_window", MapUtils.init().put("type", "authority_setting").build());
    }

    @Override
    protected Object[] getBgImageParams() {
        return new Object[0];
    }

    @Override
    protected boolean setBgParamsEnable() {
        return false;
    }

    @Override
    protected void onClickClose() {
        super.onClickClose();
        RingSetManager.getInstance().isCheckPrivtePermission = false;
        dismiss();
    }

    @Override
    protected void onClickConfirm() {
        super.onClickConfirm();
        mIsClickConfirm = true;
        //这里是需要跳转到设置中解决的case
        if (mWhichPermission == PermissionIcon.PHONE_STORAGE || mWhichPermission == PermissionIcon.PHONE_NUMBER) {
            RingSetManager.getInstance().goToSetting(getOwnerActivity());
            // The Handler is bound to the calling thread's looper. isCheckPrivtePermission becomes
            // true one second after the settings screen is requested, not immediately.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RingSetManager.getInstance().isCheckPrivtePermission = true;
                }
            }, 1000);
        } else {
            RingSetManager.getInstance().startCheckPermission(getOwnerActivity());
        }
        // dismiss is reached on both branches. Because mIsClickConfirm is already true, it reports
        // a confirm click.
        dismiss();
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, then exactly one click event is reported for this call.
        super.dismiss();
        reportClickEvent();
    }

    private void reportClickEvent() {
        if (mIsClickConfirm) {
            reportClickConfirm();
        } else {
            reportClickCancel();
        }
        // The reset means a later dismiss with no confirm press reports cancel.
        mIsClickConfirm = false;
    }

    private void reportClickCancel() {
        if (!mIsClickConfirm) {
            ReportUtils.onClick("ring_recommend", "card_window", MapUtils.init().put("type", "cancel").put("context", "authority_setting").build());
        }

    }

    private void reportClickConfirm() {
        ReportUtils.onClick("ring_recommend", "card_window", MapUtils.init().put("type", "confirm").put("context", "authority_setting").build());
        mIsClickConfirm = true;
    }

    @Override
    public int getPriority() {
        return 3;
    }

    @Override
    public int fightOther(DialogConstraintImp o) {
        return 2;
    }

    @Override
    public int getPriorityLevel() {
        return 3;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ring_dialog_request_permission;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        Log.d(TAG, "initWidgets: ");
        mRootView = findViewById(R.id.root_view);
        mPermissionIcon = findViewById(R.id.iv_permission_icon);
        mPermissionDesc = findViewById(R.id.tv_permission_description);
        mPermissionTips = findViewById(R.id.tv_permission_tips);

        // These defaults stay in effect for PHONE_BOOK, PHONE_VIDEO, PHONE_NUMBER and
        // PHONE_STORAGE, which change only the description.
        String des = "";
        String tip1 = "立即开启";
        String tips = "开启权限后才能完整体验哦";
        // A switch on a null enum throws NullPointerException, so the constructor's PermissionIcon
        // argument must be non-null.
        switch (mWhichPermission) {

            case PHONE_BOOK:
                des = getContext().getResources().getString(R.string.ring_permission_dialog_desc_phone_book);
                break;

            case PHONE_VIDEO:
                des = getContext().getResources().getString(R.string.ring_permission_dialog_desc_phone_video);
                break;

            case PHONE_NUMBER: {
                des = getContext().getResources().getString(R.string.ring_permission_dialog_desc_phone_number);
            }
            break;
            case PHONE_SETTING: {
                des = getContext().getResources().getString(R.string.ring_permission_dialog_desc_phone_setting);
                tip1 = "去修复";
                tips = getContext().getResources().getString(R.string.ring_permission_dialog_tips_phone_setting);
                changeLayout();
            }
            break;

            case PHONE_CUSTOM: {
                // PHONE_CUSTOM takes both texts from the four-argument constructor instead of from
                // resources.
                des = mDes;
                tips = mTips;
                tip1 = "去设置";
                changeLayout();
            }
            break;
            case PHONE_STORAGE: {
                // PHONE_STORAGE reuses the video description string.
                des = getContext().getResources().getString(R.string.ring_permission_dialog_desc_phone_video);
            }
            break;
            default:
                break;
        }

        // mBgView and mConfirm come from BaseCardDialog. mConfirm is cast to TextView to set the
        // button label chosen above.
        mBgView.setImage(R.drawable.munity_square_item_bg);
        // The icon comes straight from the enum's resId, so PHONE_CUSTOM shows the same icon as
        // PHONE_SETTING.
        mPermissionIcon.setBackgroundResource(mWhichPermission.resId);
        mPermissionDesc.setText(des);
        mPermissionTips.setText(tips);
        ((TextView) mConfirm).setText(tip1);
    }

    /**
     * Takes the root's current constraints and clears every constraint on the background card and
     * close button. It then places the card at a fixed 288x351dp, tied to the parent's top, left
     * and right, with its bottom resting on the close button. The close button becomes a 36dp
     * square 44dp below the card, centered under it and tied to the parent's bottom. It needs
     * mRootView and mPermissionTips to be assigned already, which initWidgets does before the
     * switch.
     */
    private void changeLayout() {
        ConstraintSet set = new ConstraintSet();
        set.clone(mRootView);
        set.clear(R.id.base_card_dialog_bg);
        set.connect(R.id.base_card_dialog_bg, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        set.connect(R.id.base_card_dialog_bg, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        set.connect(R.id.base_card_dialog_bg, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        set.connect(R.id.base_card_dialog_bg, ConstraintSet.BOTTOM, R.id.base_card_dialog_close, ConstraintSet.TOP);
        set.constrainWidth(R.id.base_card_dialog_bg, ScreenUtil.dip2px(288));
        set.constrainHeight(R.id.base_card_dialog_bg, ScreenUtil.dip2px(351));

        // The card's bottom links to the close button's top and the button's top links to the
        // card's bottom, which forms a vertical chain. Packed style keeps the pair together and
        // centers them between the parent's top and bottom.
        set.setVerticalChainStyle(R.id.base_card_dialog_bg, ConstraintSet.CHAIN_PACKED);
        set.setMargin(R.id.tv_permission_tips, ConstraintSet.TOP, ScreenUtil.dip2px(16));

        set.clear(R.id.base_card_dialog_close);
        set.connect(R.id.base_card_dialog_close, ConstraintSet.LEFT, R.id.base_card_dialog_bg, ConstraintSet.LEFT);
        set.connect(R.id.base_card_dialog_close, ConstraintSet.RIGHT, R.id.base_card_dialog_bg, ConstraintSet.RIGHT);
        set.connect(R.id.base_card_dialog_close, ConstraintSet.TOP, R.id.base_card_dialog_bg, ConstraintSet.BOTTOM);
        set.connect(R.id.base_card_dialog_close, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

        set.setMargin(R.id.base_card_dialog_close, ConstraintSet.TOP, ScreenUtil.dip2px(44));
        set.constrainWidth(R.id.base_card_dialog_close, ScreenUtil.dip2px(36));
        set.constrainHeight(R.id.base_card_dialog_close, ScreenUtil.dip2px(36));

        ((ImageView) mClose).setImageResource(R.mipmap.account_icon_close_white);

        mPermissionTips.setGravity(Gravity.LEFT);
        // None of the ConstraintSet edits take effect until applyTo, so it comes last.
        set.applyTo(mRootView);
    }

    /**
     * Maps each permission case to its icon drawable. PHONE_CUSTOM and PHONE_SETTING share one
     * icon.
     */
    public enum PermissionIcon {
        PHONE_BOOK(R.mipmap.ring_ic_phone_book),
        PHONE_VIDEO(R.mipmap.ring_ic_phone_video),
        PHONE_NUMBER(R.mipmap.ring_ic_phone_number),
        PHONE_SETTING(R.mipmap.ring_ic_phone_setting),
        PHONE_CUSTOM(R.mipmap.ring_ic_phone_setting),
        PHONE_STORAGE(R.mipmap.ring_ic_phone_ring);

        @DrawableRes
        public int resId;

        PermissionIcon(@DrawableRes int resId) {
            this.resId = resId;
        }

    }
}
