package com.brinotia.innotechpush.sdk;

import com.norvarel.framework.commonutil.android.CommonSystemProp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HuaweiSDK {

    /**
     * Whether the phone runs EMUI 4.1 or later, from a value like "EmotionUI_4.1".
     */
    public static boolean isUpEMUI41() {
        Matcher m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(CommonSystemProp.getSystemProp("ro.build.version.emui"));
        if (!m.find()) {
            return false;
        }
        int major = Integer.parseInt(m.group(1));
        int minor = Integer.parseInt(m.group(2));
        return major > 4 || (major == 4 && minor >= 1);
    }
}
