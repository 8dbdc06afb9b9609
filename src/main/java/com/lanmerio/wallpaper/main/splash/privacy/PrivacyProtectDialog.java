/*
 * Shows the privacy agreement as a dialog fragment whose layout is data-bound to a
 * PrivacyProtectViewModel scoped to the host activity, so the dialog shares that instance with the
 * activity. Creating the view also reports a view event. onStart then sizes and centres the window
 * and makes it non-cancelable. setOnClickListener lets the host attach the agree button's handler
 * once the view exists.
 */
package com.lanmerio.wallpaper.main.splash.privacy;

import android.arch.lifecycle.ViewModelProviders;
import android.databinding.DataBindingUtil;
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
import com.lanmerio.wallpaper.databinding.DialogPrivacyProtectBinding;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;

public class PrivacyProtectDialog extends BaseDialogFragment {

    DialogPrivacyProtectBinding dataBinding = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_privacy_protect, container, false);
        // Lets LiveData bound in the layout refresh the views while the fragment is alive.
        dataBinding.setLifecycleOwner(this);

        // Activity scope returns the same instance that other code in this activity gets.
        PrivacyProtectViewModel viewModel = ViewModelProviders.of(getActivity()).get(PrivacyProtectViewModel.class);
        dataBinding.setViewModel(viewModel);

        ReportUtils.onEvent(PrivacyProtectDialog.class.getSimpleName(), "card_window", "view",
                MapUtils.init().put("type", "agreement").build());

        return dataBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The width is the screen width less 88dp, a 44dp margin per side; on a 1080px screen at
        // 3x density that is 1080 - 264 = 816px.
        int widthPixels = getResources().getDisplayMetrics().widthPixels - ScreenUtil.dip2px(getContext(), 88);
        getDialog().getWindow().setLayout(widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Neither an outside touch nor back closes it, so the user must act through the dialog's
        // own controls.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        // There is no view before onCreateView has returned, and then the call does nothing, so
        // call it only after the dialog's view is created.
        if (getView() != null) {
            getView().findViewById(R.id.bt_agree).setOnClickListener(listener);
        }
    }

}
