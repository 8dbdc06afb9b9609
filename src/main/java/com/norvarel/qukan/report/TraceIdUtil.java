/*
 * Produces a trace id for reports and caches it in a static field. The id is the MD5 of the
 * current time, the cold start time, a time-seeded random long, InnoMain.loadInfo and, for a
 * non-null context, the device code. resetFrameTraceId sets it to an empty string, so the next
 * call computes a new id.
 */
package com.norvarel.qukan.report;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.utils.DeviceUtil;

import java.util.Random;

public class TraceIdUtil {

    private static String mFrameTraceId;
    public static boolean isColdStart = false;
    public static long appColdStartTime = 0L;

    public static String getTraceId(@NonNull Context context) {
        return getFrameTraceId(context);
    }

    //获得Trace
    public static String getFrameTraceId(@NonNull Context context) {
        if (TextUtils.isEmpty(mFrameTraceId)) {
            Random random = new Random(System.currentTimeMillis());
            mFrameTraceId = MD5Utils.getMD5Code(String.valueOf(System.currentTimeMillis()) + appColdStartTime + random.nextLong() +
                    InnoMain.loadInfo(context) + (context != null ? DeviceUtil.getDeviceCode(context) : ""));
        }
        return mFrameTraceId;
    }

    public static void resetFrameTraceId() {
        mFrameTraceId = "";
    }
}
