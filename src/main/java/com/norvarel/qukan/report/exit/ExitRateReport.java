/*
 * Tracks which exit-related targets are currently shown and keeps one pending report payload in
 * preferences. Callers record targets with onTargetShow and onTargetDismiss, needReport tells
 * whether any is still shown, and getTargetKey joins the shown targets into one comma-separated
 * string. The payload stored under KEY_REPORT_EXTRA outlives the process, so retryReport can find
 * one saved by an earlier run until clearReportExtra overwrites it.
 */
package com.norvarel.qukan.report.exit;

import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ExitRateReport {
    static final String KEY_REPORT_EXTRA = "key.exit.rate.report.extra";

    /**
     * Shared across threads; each access locks the set. A target shown twice is stored once, so a single
     * dismiss clears it. HashSet order is unspecified, so getTargetKey may list targets in any
     * order.
     */
    static Set<String> showSet = Collections.synchronizedSet(new HashSet<String>());

    public static boolean needReport(){
        return showSet != null && !showSet.isEmpty();
    }

    /**
     * True while the stored payload is non-empty; clearReportExtra writes an empty string, which
     * makes this false.
     */
    public static boolean retryReport(){
        return !TextUtils.isEmpty(getReportExtra());
    }

    public static String getReportExtra(){
        return PreferenceUtil.getString(App.get(), KEY_REPORT_EXTRA, "");
    }

    public static void setReportExtra(String json){
        PreferenceUtil.putString(App.get(), KEY_REPORT_EXTRA, json);
    }

    public static void clearReportExtra(){
        PreferenceUtil.putString(App.get(), KEY_REPORT_EXTRA, "");
    }

    public static String getTargetKey(){
        if (showSet == null || showSet.isEmpty())
            return null;
        StringBuilder keyBuilder = new StringBuilder();
        // Iterates over a copy so concurrent show or dismiss calls cannot change the set mid-loop;
        // with the set {"a","b"} the result is "a,b" or "b,a".
        Iterator<String> iterator = new ArrayList<>(showSet).iterator();
        while (iterator.hasNext()){
            String item = iterator.next();
            if (TextUtils.isEmpty(item))
                continue;
            keyBuilder.append(item);
            if (iterator.hasNext())
                keyBuilder.append(",");
        }
        return keyBuilder.toString();
    }

    public static void onTargetShow(String target){
        if (showSet == null || TextUtils.isEmpty(target))
            return;
        showSet.add(target);
    }

    public static void onTargetDismiss(String target){
        if (showSet == null || TextUtils.isEmpty(target))
            return;
        showSet.remove(target);
    }
}
