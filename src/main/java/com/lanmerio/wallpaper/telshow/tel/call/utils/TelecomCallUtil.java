package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;

import com.lanmerio.wallpaper.telshow.tel.call.ring.CallList;
import com.lanmerio.wallpaper.telshow.tel.call.ring.DialerCall;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.M)
public class TelecomCallUtil {

    /**
     * The mainland carrier that issued a mobile number, told by its 3-digit prefix; empty when
     * the number is not a mainland mobile number.
     */
    public static String getCarrierAndGeo(String phoneNumber) {
        if (phoneNumber == null) {
            return "";
        }
        String number = phoneNumber.replaceAll("[^0-9]", "");
        if (number.startsWith("86") && number.length() == 13) {
            number = number.substring(2);
        }
        if (number.length() != 11 || number.charAt(0) != '1') {
            return "";
        }
        String prefix = number.substring(0, 3);
        if (prefix.matches("13[4-9]|147|15[0-27-9]|178|18[2-47-8]|19[578]")) {
            return "中国移动";
        }
        if (prefix.matches("13[0-2]|145|15[56]|166|17[56]|18[56]|196")) {
            return "中国联通";
        }
        if (prefix.matches("133|149|153|17[37]|18[019]|19[0139]")) {
            return "中国电信";
        }
        return "";
    }

    /**
     * "卡1" or "卡2" for the SIM the current call with this number uses, on phones with more than
     * one active SIM; empty otherwise.
     */
    @SuppressLint("MissingPermission")
    public static String getCardNumber(Context context, String phoneNumber) {
        if (!PermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
        if (subscriptions == null || subscriptions.size() < 2) {
            return "";
        }
        PhoneAccountHandle handle = findAccount(phoneNumber);
        if (handle == null) {
            return "";
        }
        // The telephony account id is the SIM's subscription id or its ICCID.
        for (SubscriptionInfo info : subscriptions) {
            if (handle.getId().equals(String.valueOf(info.getSubscriptionId()))
                    || handle.getId().equals(info.getIccId())) {
                return "卡" + (info.getSimSlotIndex() + 1);
            }
        }
        return "";
    }

    private static PhoneAccountHandle findAccount(String phoneNumber) {
        DialerCall call = CallList.getInstance().getFirstCall();
        if (call == null) {
            return null;
        }
        Call.Details details = call.getTelecomCall().getDetails();
        if (details == null || details.getHandle() == null
                || !TextUtils.equals(details.getHandle().getSchemeSpecificPart(), phoneNumber)) {
            return null;
        }
        return details.getAccountHandle();
    }
}
