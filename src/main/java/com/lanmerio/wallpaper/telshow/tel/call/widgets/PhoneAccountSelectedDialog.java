/*
 * Bottom-sheet fragment that lists up to two call-capable phone accounts, each as a label and a
 * number, and reports the chosen PhoneAccountHandle to a listener, or null on cancel.
 * onCreateDialog supplies the dialog that onStart then resizes to 30% of the screen height with a
 * transparent sheet background. onCreateView inflates the layout once and reuses it, detaching it
 * from any previous parent. Nothing here dismisses the sheet; that is left to the listener.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.tel.dialog.BaseBottomSheetDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneAccountSelectedDialog extends BottomSheetDialogFragment implements View.OnClickListener {


    private TextView mTvLabel1;
    private TextView mTvLabel2;
    private TextView mTvNum1;
    private TextView mTvNum2;
    private TextView mTvCancel;


    private List<PhoneAccountHandle> mPhoneAccounts;
    private View mRootView;

    /**
     * Set in onCreateDialog and read in onStart, which runs after the dialog exists.
     */
    private BaseBottomSheetDialog dialog;

    @Override
    public void onStart() {
        super.onStart();
        if (dialog != null) {
            // For example, a 2000 px screen gives a 600 px sheet height.
            int height = (int) (0.3 * ScreenUtil.getScreenHeight(getContext()));
            //这里需要获取到bottomsheet对应的FrameLayout,并设置：背景透明（这样看起来就是弹出效果，不是dialog，也可以用底部动画）
            FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet == null) {
                return;
            }
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = height;
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new BaseBottomSheetDialog(getContext(), R.style.munity_ShareDialogStyle);
        return dialog;
    }

    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is kept across view recreation; a reused view must be detached from its
        // old parent before being returned again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_phone_accout, container, false);
            initView();


        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    /**
     * Reads the accounts from TelecomManager, which needs API level M or later. Account 0 fills
     * the first row and account 1 fills the second, while later accounts are skipped. A null
     * PhoneAccount leaves its row unchanged.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView() {
        mTvLabel1 = (TextView) mRootView.findViewById(R.id.tv_label_one);
        mTvLabel2 = (TextView) mRootView.findViewById(R.id.tv_label_two);
        mTvNum1 = (TextView) mRootView.findViewById(R.id.tv_num_one);
        mTvNum2 = (TextView) mRootView.findViewById(R.id.tv_num_two);
        mTvCancel = (TextView) mRootView.findViewById(R.id.tv_cancel);

        mTvLabel1.setOnClickListener(this);
        mTvLabel2.setOnClickListener(this);
        mTvNum1.setOnClickListener(this);
        mTvNum2.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        TelecomManager telecomManager = (TelecomManager) getContext().getSystemService(Context.TELECOM_SERVICE);
        mPhoneAccounts = telecomManager.getCallCapablePhoneAccounts();

        if (mPhoneAccounts != null) {
            for (int i = 0; i < mPhoneAccounts.size(); i++) {
                PhoneAccount phoneAccount = telecomManager.getPhoneAccount(mPhoneAccounts.get(i));
                if (phoneAccount != null) {
                    if (i == 0) {
                        mTvLabel1.setText(phoneAccount.getLabel());
                        if (phoneAccount.getSubscriptionAddress() != null) {
                            // getSchemeSpecificPart drops the URI scheme, so "tel:12345" shows as
                            // "12345".
                            mTvNum1.setText(phoneAccount.getSubscriptionAddress().getSchemeSpecificPart());
                        }
                    } else if (i == 1) {
                        mTvLabel2.setText(phoneAccount.getLabel());
                        if (phoneAccount.getSubscriptionAddress() != null) {
                            mTvNum2.setText(phoneAccount.getSubscriptionAddress().getSchemeSpecificPart());
                        }
                    }
                }
            }
        }

    }

    /**
     * Removes any EventBus subscription; the isRegistered check makes this a no-op for an instance
     * that never registered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives the chosen account handle, or null when the user cancels.
     */
    public interface OnItemClickListener {
        void onItemClickListener(PhoneAccountHandle phoneAccountHandle);

    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Each row reports its handle only if that many accounts were loaded, so a click on row two
     * with a single account does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_label_one || v.getId() == R.id.tv_num_one) {
            if (mOnItemClickListener != null && mPhoneAccounts != null && mPhoneAccounts.size() > 0) {
                mOnItemClickListener.onItemClickListener(mPhoneAccounts.get(0));

            }
        } else if (v.getId() == R.id.tv_label_two || v.getId() == R.id.tv_num_two) {
            if (mOnItemClickListener != null && mPhoneAccounts != null && mPhoneAccounts.size() > 1) {
                mOnItemClickListener.onItemClickListener(mPhoneAccounts.get(1));
            }
        } else if (v.getId() == R.id.tv_cancel) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(null);
            }
        }
    }

}
