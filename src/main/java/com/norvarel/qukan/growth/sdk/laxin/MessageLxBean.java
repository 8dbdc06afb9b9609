package com.norvarel.qukan.growth.sdk.laxin;

import android.support.annotation.Keep;

/**
 * The invitation message handed to IMessageLxManagerService.sendSMS.
 */
@Keep
public class MessageLxBean {
}
