/*
 * Runs a guest session for users without a real login token. initCheck fetches a remote switch;
 * when it is enabled, guestLogin requests a guest token, and setGuestModel writes it into the
 * account module's UserModel. Guest state lives only in that UserModel, as a non-empty guest token
 * plus the guest flag, and every check reads it back through the account module. Results reach
 * GuestLoginCallback as 1 for success and 0 for failure.
 */
package com.norvarel.qukan.guest;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.qukan.http.HttpHelper;
import com.norvarel.qukan.http.RequestParams;
import com.norvarel.qukan.lib.Modules;
import com.norvarel.qukan.lib.account.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class GuestLoginMnager {


    public static final String URL_C_START_GUEST_CONFIG = "/app/cStart/guestConfig";  //游客登录开关拉取接口
    public static final String URL_GUEST_LOGIN = "/member/guestLogin";                //游客登录接口

    /**
     * The JVM creates INSTANCE the first time getInstance touches this holder class, which gives
     * lazy, thread-safe creation without locking.
     */
    private static class SINGLE {
        public static final GuestLoginMnager INSTANCE = new GuestLoginMnager();
    }

    /**
     * Static, so it persists across calls. initCheck replaces it with any non-null callback and
     * uses it to decide whether to send is_callback.
     */
    private static GuestLoginCallback sCallback;

    public static void setCallback(GuestLoginCallback callback) {
        sCallback = callback;
    }

    /**
     * 游客登录开关接口返回的原始数据
     */
    public String guestConfig = "";


    /**
     * 游客模式 tab集合
     */
    public List<String> mGuestTabList = new ArrayList<>();

    public GuestLoginMnager() {
        mGuestTabList.add("red_dot_navigation");
        mGuestTabList.add("my");
    }





    /**
     * True only when the user is currently a guest and tabName is in mGuestTabList. With the
     * default list, "my" gives true for a guest and false for anyone else, and a null tabName
     * never matches.
     */
    public boolean tabGuest(Context ctx, String tabName) {
        if (!isGuestLogin(ctx) || mGuestTabList == null || mGuestTabList.size() <= 0) {
            return false;
        } else {
            for (String tab : mGuestTabList) {
                if (tab.equals(tabName)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static GuestLoginMnager getInstance() {
        return SINGLE.INSTANCE;
    }


    /**
     * 游客登录拉取开关
     * @param callback 游客登录回调：1：成功 0：失败
     */
    public void initCheck(GuestLoginCallback callback) {
        // Users holding a real token skip the guest flow entirely, and no callback fires.
        if (isLogin(App.get())) {
            return;
        }
        if (callback != null){
            sCallback = callback;
        }
        NameValueUtils nameValueUtils = NameValueUtils.init();
        if (sCallback != null){
            nameValueUtils.append("is_callback",1);
        }
        RequestParams requestParams = RequestParams.Builder
            .get(URL_C_START_GUEST_CONFIG)
            .addParams(nameValueUtils.build())
            .setListener((success, code, message, data) -> {
                // Failure reports 0 to the callback passed in, not to the static one.
                if (!success || code != 0 || data == null) {
                    if (callback != null) {
                        callback.onGuestLoginCallback(0,null);
                    }
                    return;
                }
                boolean enable = JSONUtils.getBoolean(data.toString(), "enable");
                guestConfig = data.toString();
                if (enable) {
                    guestLogin(callback);
                } else {
                    // With the switch off, guest state is cleared. If a callback was passed, the
                    // static callback (set to it above unless replaced since) receives 0. A call
                    // without a callback while a static one exists changes nothing and notifies
                    // nobody.
                    if (callback == null && sCallback == null) {
                        setGuestModel(null);
                    } else {
                        if (callback != null){
                            setGuestModel(null);
                            sCallback.onGuestLoginCallback(0,null);
                        }
                    }
                }
            })
            .build();
        HttpHelper.request(App.get(), requestParams);
    }

    /**
     * 游客登录
     * @param callback 游客登录回调：1：成功或已是游客 0：失败
     */
    public void guestLogin(GuestLoginCallback callback) {
        // An existing guest session counts as success without a network call.
        if (isGuestLogin(App.get())) {
            if (callback != null) {
                callback.onGuestLoginCallback(1,null);
            }
            return;
        }
        NameValueUtils nameValueUtils = NameValueUtils.init();
        RequestParams requestParams = RequestParams.Builder
            .post(URL_GUEST_LOGIN)
            .addParams(nameValueUtils.build())
            .setIsNewEncode(true)
            .setResponseToClass(GuestLoginModel.class)
            .setListener((success, code, message, data) -> {
                if (!success || code != 0 || data == null) {
                    if (callback != null) {
                        callback.onGuestLoginCallback(0,null);
                    }
                    return;
                }
                GuestLoginModel model = (GuestLoginModel) data;
                // Only the callback passed in is told of success; the static one is not called
                // here.
                setGuestModel(model);
                if (callback != null || sCallback != null){
                    if (callback != null){
                        callback.onGuestLoginCallback(1,null);
                    }
                }
            })
            .build();
        HttpHelper.request(App.get(), requestParams);
    }


    /**
     * @param model 设置游客Model
     */
    public void setGuestModel(GuestLoginModel model){
        UserModel userModel = Modules.account().getUser(App.get());
        if (userModel == null){
            return;
        }
        // A null model clears the guest token and flag, and clears the member id only when no real
        // token is present.
        if (model == null){
            userModel.setGuestToken("");
            if (!isLogin(App.get())) {
                userModel.setMemberId("");
            }
            userModel.setIsGuest(false);
        } else {
            userModel.setGuestToken(model.getGuest_token());
            userModel.setMemberId(model.getMember_id());
            userModel.setIsGuest(true);
        }
    }


    /**
     * 是否有token并且是游客身份即token是游客
     */
    public boolean isGuestLogin(Context context) {
        if (context == null) {
            return false;
        }
        UserModel userModel = Modules.account().getUser(context);
        if (userModel == null) {
            return false;
        }
        if (!TextUtils.isEmpty(userModel.getGuestToken()) && userModel.getIsGuest()){
            return true;
        }
        return false;
    }

    /**
     * 获取游客token
     */
    public String getGuestToken(Context context) {
        if (context == null) {
            return "";
        }
        UserModel userModel = Modules.account().getUser(context);
        if (userModel == null) {
            return "";
        }
        // Returns the stored guest token as is, unlike getToken, which maps null to an empty
        // string.
        return userModel.getGuestToken();
    }


    /**
     * 是否登录即有token有token就是登录过了
     */
    public boolean isLogin(final Context context) {
        // Only the real token counts, so a guest session alone yields false.
        return !TextUtils.isEmpty(getToken(context));
    }

    /**
     * 获取token值，不包括游客token
     */
    public String getToken(final Context context) {
        if (context == null) {
            return "";
        }
        UserModel account = Modules.account().getUser(context);
        if (account == null) {
            return "";
        }
        if (account.getToken() == null) {
            return "";
        }
        return account.getToken();
    }

    /**
     * 清除游客token和游客身份
     */
    public void login(final Context context){
        // Clears guest state through setGuestModel, which also drops the member id when no real
        // token is present. It then resets the token and flag again on the same UserModel.
        setGuestModel(null);
        UserModel userModel = Modules.account().getUser(App.get());
        if (userModel != null){
            userModel.setGuestToken("");
            userModel.setIsGuest(false);
        }
    }



}
