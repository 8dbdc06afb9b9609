/*
 * A dialog shown after the user declines the privacy terms, offering two ways out. Reject finishes
 * the activity and kills the process. Agree sets showDialog on the shared activity-scoped
 * PrivacyProtectViewModel, so SplashFragment shows the consent dialog again, and then closes
 * itself.
 */
package com.lanmerio.wallpaper.main.splash;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseDialogFragment;
import com.lanmerio.wallpaper.main.splash.privacy.PrivacyProtectViewModel;

public class StayUserDialog extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_stay_user, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        //Dialog的宽为屏幕宽度减去88dp
        int dialogWidth = getResources().getDisplayMetrics().widthPixels - ScreenUtil.dip2px(getContext(), 88);
        getDialog().getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Back presses and touches outside cannot close it, so the user must pick one of the two
        // buttons.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bt_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                // The process is killed right after finishing the activity, so nothing of the app
                // keeps running after a refusal.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        view.findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same activity-scoped instance that SplashFragment observes; a true showDialog
                // makes it create a new consent dialog.
                PrivacyProtectViewModel privacyProtectViewModel = ViewModelProviders.of(getActivity()).get(PrivacyProtectViewModel.class);
                privacyProtectViewModel.showDialog.setValue(true);
                // Allowing state loss keeps the dismiss from failing if the activity has already
                // saved its state.
                dismissAllowingStateLoss();
            }
        });
    }


}
