/*
 * Shows a data-bound permission-tips dialog whose ViewModel is scoped to the host activity, so the
 * activity and the dialog share one `agreeState`. When `agreeState` becomes true the dialog is
 * dismissed, when it becomes false the dialog is cancelled, and null is ignored. `onStart` sizes
 * and centres the window and makes it non-cancelable.
 */
package com.lanmerio.wallpaper.main.splash;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseDialogFragment;
import com.lanmerio.wallpaper.databinding.DialogPermissionTipsBinding;
import com.lanmerio.wallpaper.main.splash.permission.PermissionTipsViewModel;

public class PermissionTipsDialog extends BaseDialogFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogPermissionTipsBinding dialogPermissionTipsBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_permission_tips, container, false);
        // Making the fragment the lifecycle owner lets LiveData bound in the layout update the
        // views while the dialog is alive.
        dialogPermissionTipsBinding.setLifecycleOwner(this);
        // Getting the ViewModel through `getActivity()` scopes it to the activity, so it outlives
        // this dialog and anything the activity observes sees the same values.
        PermissionTipsViewModel viewModel = ViewModelProviders.of(getActivity()).get(PermissionTipsViewModel.class);
        dialogPermissionTipsBinding.setViewModel(viewModel);
        viewModel.agreeState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean == null) {
                    return;
                }
                // `dismiss` and `cancel` take different paths: `cancel()` goes through the
                // dialog's cancel path (`DialogFragment.onCancel`) before dismissal, so agreeing
                // and refusing can be told apart.
                if (aBoolean) {
                    PermissionTipsDialog.this.dismiss();
                }else {
                    getDialog().cancel();
                }
            }
        });
        return dialogPermissionTipsBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is the screen width minus 88dp of side margins. For example, if `dip2px`
        // returns 264, a 1080px-wide screen gives a dialog 816px wide.
        int width = getResources().getDisplayMetrics().widthPixels;
        //除去leftMargin和rightMargin
        width = width-ScreenUtil.dip2px(getContext(),88);
        // Done in `onStart` because the dialog window exists and is being shown by then; the
        // height follows the content.
        getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }
}
