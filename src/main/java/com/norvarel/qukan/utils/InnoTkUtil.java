package com.norvarel.qukan.utils;

import android.content.Context;

import com.norvarel.open.manager.JFIdentifierManager;
import com.sylelix.innosdk.pb.InnoMain;

/**
 * The device ids sent with requests.
 */
public class InnoTkUtil {

    public static String getTk(Context context) {
        return InnoMain.loadInfo(context);
    }

    public static String getTuid(Context context) {
        return InnoMain.loadTuid(context);
    }

    public static String getOaid(Context context) {
        return JFIdentifierManager.getInstance().getOaid();
    }
}
