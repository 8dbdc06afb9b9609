/*
 * Base parser for responses of the older HTTP layer: getObj takes the raw body, reads the code,
 * message and server time, and returns the data payload as a JSON string or null. Along the way it
 * passes the server time to LocaleTimeTask, shows an error toast for codes isErrorToast does not
 * exempt, and logs the user out on -126. Subclasses can override ignoreErrorToast to suppress the
 * toast.
 */
package com.norvarel.qukan.http;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.http.old.Response;
import com.norvarel.qukan.basic.LocaleTimeTask;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.norvarel.qukan.utils.http.response.IIgnoreErrorToast;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseResponse implements Response, IIgnoreErrorToast {
    public BaseResponse()
    {

    }
    protected String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public Object getObj(String responseBody) {
        String data = null;
        // A null or empty body skips parsing and returns null.
        if (responseBody != null && !(responseBody.length() <= 0)) {
            try {
                JSONObject json = new JSONObject(responseBody); //TODO 服务器差错处理
                // getInt and getString throw when code or message is missing, which lands in the
                // catch below and yields null.
                int code = json.getInt("code");
                String message = json.getString("message");
                // optLong gives 0 when currentTime is absent, and that 0 is still passed to
                // initTime.
                long currentTime = json.optLong("currentTime");
                LocaleTimeTask.getInstance().initTime(currentTime);
                // A toasted error returns null without reading the data field. Example: code -5
                // shows its message and returns null, while -1204 is exempt and falls through to
                // the data extraction.
                if (ignoreErrorToast() == false && isErrorToast(code)) {
                    /**错误提示*/
                    MsgUtils.showToast(App.get(), message, MsgUtils.Type.ERROR);
                    return data;
                }
                //-126 用户登录token过期
                if (code == -126) {
                    // -126 is exempt in isErrorToast, so it skips the toast and arrives here; the
                    // logout runs and the caller gets null.
                    ILogoutService logoutService1 = QKServiceManager.get(ILogoutService.class);
                    logoutService1.logout();
                    return data;
                }
                // The data field may be an object, an array or a scalar: an object or array comes
                // back as its JSON text, anything else through optString, which yields an empty
                // string when data is missing. Example: {"code":0,"message":"ok","data":[1,2]}
                // returns "[1,2]".
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj == null) {
                    JSONArray datas = json.optJSONArray("data");
                    if (datas != null) {
                        return datas.toString();
                    }
                }
                data = dataObj == null ? json.optString("data") : dataObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Returns true for every code except those listed below, which include success (0) and -126.
     */
    public static boolean isErrorToast(int code) {

        if (code == 0) {//成功
            return false;
        }else if (code == -1204) {//密码错误
            return false;
        }else if ((code == -132)) {//手机验证过
            return false;
        }else if ((code == -1604)) {//签到时间未到
            return false;
        }else if ((code == -1000000)) {//未实现的action,未添加新密码前toast
            return false;
        }else if ((code == -122)) {//该页面的分享方式未开启，会给到指定错误提示
            return false;
        }else if ((code == -171)) {//标记已读错误自行处理
            return false;
        }else if ((code == -105)) {//今日已阅读
            return false;
        }else if ((code == -121)) {//该页面的分享方式未开启，会给到指定错误提示
            return false;
        }else if ((code == -151)) {//share
            return false;
        }else if ((code == -301)) {//重新报名
            return false;
        }else if ((code == -304)) {//消息订阅密码错误
            return false;
        }else if ((code == -2)) {//sina Authorization
            return false;
        }else if ((code == -126)) {//token过期
            return false;
        }
        return true;
    }

    /**
     * Returns false so the toast check applies by default; a subclass returns true to silence
     * toasts for its own request.
     */
    @Override
    public boolean ignoreErrorToast() {
        return false;
    }
}
