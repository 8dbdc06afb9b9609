package com.norvarel.open.biz.login.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.biz.login.ui.ILoginUiBridge;
import com.norvarel.open.biz.login.ui.ILoginUiProvider;

public class LoginUiUtils {

    public static ILoginUiProvider getProvider() {
        return QKServiceManager.get(ILoginUiProvider.class);
    }

    public static ILoginUiBridge getService() {
        return QKServiceManager.get(ILoginUiBridge.class);
    }

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the error's message, e.g. a LoginApiException's text from the service.
     */
    public static void showToast(Context context, Throwable throwable) {
        showToast(context, throwable.getMessage());
    }
}
