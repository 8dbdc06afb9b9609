/*
 * Requests the card with the user token under request code 10004 through HttpUtils. The response
 * is routed by request code to handleCardData, which calls either onFail or onCardData on the
 * callback.
 */
package com.lanmerio.wallpaper.telshow.tel.presenter;

import android.content.Context;

import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.lanmerio.wallpaper.telshow.tel.call.utils.HttpUtils;
import com.lanmerio.wallpaper.telshow.tel.model.RingCallEndCardModel;

public class RingCardRepository implements HttpUtils.ResponseListener {

    private RingEndCallCardCallback mCallback;

    public RingCardRepository(RingEndCallCardCallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * 获取卡片信息
     *
     * @param context
     */
    public void getCardData(Context context) {
        NameValueUtils param = NameValueUtils.init();
        param.append("token", UserInfoManager.getToken());
        com.lanmerio.wallpaper.telshow.tel.call.utils.HttpUtils.get(context, 10004, param.build(), this);
    }

    @Override
    public void onResponse(boolean isSuccess, int errorCode, int requestCode, String url, Object data) {
        // Responses carrying any other request code are ignored.
        switch (requestCode) {
            case 10004:
                handleCardData(isSuccess, errorCode, data);
                break;
        }
    }

    /**
     * 获取card 卡片数据
     *
     * @param isSuccess
     * @param errorCode
     * @param data
     */
    private void handleCardData(boolean isSuccess, int errorCode, Object data) {
        // The request counts as failed if any one of these holds: not successful, a non-zero error
        // code, or null data.
        if (!isSuccess || errorCode != 0 || data == null) {
            if (mCallback != null) {
                mCallback.onFail();
            }
            return;
        }
        //成功获取数据
        if (mCallback != null) {
            // The cast relies on data for request code 10004 being a RingCallEndCardModel.
            mCallback.onCardData((RingCallEndCardModel) data);
        }
    }


    //取消卡片请求
    public void release() {
        // Cancels by request code, the same 10004 used in getCardData.
        HttpUtils.cancel(10004);
    }
}
