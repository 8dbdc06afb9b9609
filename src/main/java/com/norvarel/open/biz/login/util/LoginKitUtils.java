/*
 * Static helpers for the login flow. A device token comes straight from InnoMain, and request
 * bodies are built by putting name/value pairs into a JSON object. That JSON is secured through
 * InnoSecureCoreUtils using the resource package name, cid and optional Base64 key from
 * LoginConfig, then Base64-encoded. The string checks are plain scans, and parseInt relies on
 * isNumber so that only all-digit strings ever reach Integer.parseInt.
 */
package com.norvarel.open.biz.login.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.InnoSecureCoreUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.biz.login.config.LoginConfig;

import java.util.List;

import org.json.JSONObject;

public class LoginKitUtils {

    public static String getTk(Context context) {
        if (context == null) {
            // A null context yields the fixed "0" without calling the SDK.
            return "0";
        }
        return InnoMain.loadInfo(context);
    }

    public static String buildNewEncode(Context context, List<NameValueUtils.NameValuePair> pairList, boolean isNewProtocolBody) {
        final JSONObject object = new JSONObject();
        try {
            for (NameValueUtils.NameValuePair pair : pairList) {
                object.put(pair.getName(), pair.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = object.toString();
        byte[] secureBytes;
        String resName = LoginConfig.get().getResPackageName();
        String cid = LoginConfig.get().getInnoSecureCid();
        String b64Key = LoginConfig.get().getInnoSecureB64Key();
        // An empty or null key selects the secureSo overload that takes no key.
        if (TextUtils.isEmpty(b64Key)) {
            secureBytes = InnoSecureCoreUtils.secureSo(context, cid, resName, json);
        } else {
            secureBytes = InnoSecureCoreUtils.secureSo(context, cid, b64Key, resName, json);
        }
        if (secureBytes == null) {
            // A null result from secureSo is returned as an empty string rather than null.
            return "";
        }


        // NO_WRAP keeps the encoded body on a single line with no newline characters.
        return Base64.encodeToString(secureBytes, Base64.NO_WRAP);
    }


    /**
     * 是否含有空白字符
     */
    public static boolean hasWhiteSpace(@NonNull String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(Character.codePointAt(s, i))) {
                return true;
            }
        }
        return false;
    }


    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int i = str.length();
        // Scans from the last character back to the first; the empty and null cases were already
        // rejected above.
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    public static int parseInt(String str) {
        try {
            if (isNumber(str)) {
                // isNumber admits strings such as "9999999999" that exceed int range; parseInt
                // then throws, which is caught and gives -1, and "-5" gives -1 because the sign is
                // not a digit.
                return Integer.parseInt(str);
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

}
