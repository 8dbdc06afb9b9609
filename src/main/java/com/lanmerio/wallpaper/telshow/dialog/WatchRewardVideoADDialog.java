/*
 * Shows the prompt that appears before a reward video ad. It binds its layout to the WatchContext
 * held by the activity-scoped WatchRewardVideoADViewModel. When that context's closeDialog
 * LiveData emits, the dialog cancels itself. onStart then sizes the window and centers it on
 * screen.
 */
package com.lanmerio.wallpaper.telshow.dialog;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseDialogFragment;
import com.lanmerio.wallpaper.databinding.DialogWatchRewardVdeoAdBinding;

/**
 * 播放广告之前的提示框
 */
public class WatchRewardVideoADDialog extends BaseDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogWatchRewardVdeoAdBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_watch_reward_vdeo_ad, container, false);
        // The view model is scoped to the activity, not the fragment, so this is the same instance
        // whose watchVideoAD built the context. getWatchContext returns null if watchVideoAD has
        // not been called yet.
        WatchRewardVideoADViewModel watchRewardVideoADViewModel = ViewModelProviders.of(getActivity()).get(WatchRewardVideoADViewModel.class);
        binding.setWatchContext(watchRewardVideoADViewModel.getWatchContext());

        // Any emitted value, not only true, cancels the dialog. Observing with the fragment as
        // owner stops delivery once the fragment is destroyed.
        watchRewardVideoADViewModel.getWatchContext().closeDialog.observe(this, closeDialog -> {
            getDialog().cancel();
        });
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        Window dialogWindow = getDialog().getWindow();
        // The window can be absent, for example before the dialog is attached; in that case the
        // default size is kept.
        if (dialogWindow == null) {
            return;
        }
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The width is truncated toward zero; for example, a 1080 px wide screen gives 1080 × 0.77
        // = 831.6, so the dialog is 831 px wide. The height follows the content.
        dialogWindow.setLayout((int) (screenWidth * 0.77), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);
    }
}
