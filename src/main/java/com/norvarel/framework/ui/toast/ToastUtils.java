package com.norvarel.framework.ui.toast;

import com.norvarel.framework.core.utils.MsgUtil;

public class ToastUtils {

    /**
     * Short toast on the application context, from any thread.
     */
    public static void shortToast(String msg) {
        MsgUtil.shortToast(msg);
    }
}
