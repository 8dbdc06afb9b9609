/*
 * Declares a service contract with a bridge setter that takes an IWrapScrollWebView and two
 * methods that send SMS from an Activity with a MessageLxBean and a Bundle. It holds only
 * signatures and one constant.
 */
package com.norvarel.qukan.growth.sdk.laxin;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qkbase.web.view.wrap.IWrapScrollWebView;

@QKServiceInterfaceDeclare
@Keep
@SdkClass
public interface IMessageLxManagerService {
    /**
     * Interface fields are implicitly public static final, so this string is a shared constant for
     * implementers and callers.
     */
    static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";

    void setBridge(IWrapScrollWebView wrapScrollWebView);

    /**
     * 发送短信
     *
     * @param activity
     * @param messageLxBean
     * @param extra
     */
    public void sendSMS(Activity activity, MessageLxBean messageLxBean, Bundle extra);

    void sendSMSAfterPermistion(Activity activity, MessageLxBean messageLxBean, Bundle extra);
}
