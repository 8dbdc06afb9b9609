package com.norvarel.qukan.lib.account;

import com.google.gson.Gson;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.qukan.http.HttpHelper;
import com.norvarel.qukan.http.RequestParams;
import com.norvarel.qukan.lib.account.model.UserModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member API calls behind the account module. Each call posts to the app host and reads the
 * standard reply {code, message, data}; a code other than 0 fails with the server's message.
 */
class InnerAccountRemote {

    private static final String URL_LOGIN_TEL = "/member/strictLogin";
    private static final String URL_LOGIN_ACCOUNT = "/member/loginV2";
    private static final String URL_BIND_UNIQ = "/member/bindUniq";
    private static final String URL_LOGOUT = "/member/logout";
    private static final String URL_MODIFY_INFO = "/member/modifyInfo";
    private static final String URL_MODIFY_PWD = "/member/modifyPwd";
    private static final String URL_FIND_PWD = "/member/findPwd";
    private static final String URL_MEMBER_INFO = "/member/getMemberInfo";

    private static InnerAccountRemote INSTANCE;

    private final Gson gson = new Gson();

    static synchronized InnerAccountRemote get() {
        if (INSTANCE == null) {
            INSTANCE = new InnerAccountRemote();
        }
        return INSTANCE;
    }

    Completable logout(String token, String tk) {
        return Completable.fromCallable(() -> post(URL_LOGOUT, params("token", token, "tk", tk)));
    }

    Completable modifyUserInfo(String token, String infoKey, String infoValue, String tk) {
        return Completable.fromCallable(() -> modifyUserInfoNew(token, infoKey, infoValue, tk));
    }

    /**
     * Blocking; returns the data of the reply as text.
     */
    String modifyUserInfoNew(String token, String infoKey, String infoValue, String tk) throws IOException {
        return post(URL_MODIFY_INFO, params("token", token, "tk", tk, "key", infoKey, "value", infoValue));
    }

    Completable modifyPwd(String smsCaptcha, String tel, String newPwd, String token, String tk) {
        return Completable.fromCallable(() -> post(URL_MODIFY_PWD,
                params("captcha", smsCaptcha, "telephone", tel, "password", newPwd, "token", token, "tk", tk)));
    }

    Completable findPwd(String pwd, String newPwd, String tel, String tk) {
        return Completable.fromCallable(() -> post(URL_FIND_PWD,
                params("password", pwd, "new_password", newPwd, "telephone", tel, "tk", tk)));
    }

    Single<UserModel> loginInternalTel(List<NameValueUtils.NameValuePair> params) {
        return Single.fromCallable(() -> toUser(post(URL_LOGIN_TEL, params)));
    }

    Single<UserModel> loginInternalAccount(List<NameValueUtils.NameValuePair> params) {
        return Single.fromCallable(() -> toUser(post(URL_LOGIN_ACCOUNT, params)));
    }

    Single<UserModel> forceBindUni(int provider, List<NameValueUtils.NameValuePair> params) {
        return Single.fromCallable(() -> {
            List<NameValueUtils.NameValuePair> all = new ArrayList<>();
            if (params != null) {
                all.addAll(params);
            }
            all.add(new NameValueUtils.NameValuePair("provider", String.valueOf(provider)));
            return toUser(post(URL_BIND_UNIQ, all));
        });
    }

    /**
     * Blocking; null when the request fails.
     */
    UserModel tryRetrieveIntegratedUserInfoSync(String token, String tk) {
        try {
            return toUser(post(URL_MEMBER_INFO, params("token", token, "tk", tk)));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private UserModel toUser(String data) throws IOException {
        UserModel user = gson.fromJson(data, UserModel.class);
        if (user == null) {
            throw new IOException("empty member data");
        }
        return user;
    }

    private String post(String path, List<NameValueUtils.NameValuePair> params) throws IOException {
        RequestParams request = RequestParams.Builder.post(path)
                .addParams(params)
                .setResponseToClass(String.class)
                .setIsParseOriginJson(true)
                .build();
        String body = HttpHelper.requestSync(App.get(), request);
        if (body == null) {
            throw new IOException("no reply from " + path);
        }
        try {
            JSONObject json = new JSONObject(body);
            int code = json.optInt("code", -1);
            if (code != 0) {
                throw new IOException(json.optString("message", "code " + code));
            }
            Object data = json.opt("data");
            return data == null ? "" : data.toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static List<NameValueUtils.NameValuePair> params(String... namesAndValues) {
        List<NameValueUtils.NameValuePair> list = new ArrayList<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            list.add(new NameValueUtils.NameValuePair(namesAndValues[i], namesAndValues[i + 1]));
        }
        return list;
    }
}
