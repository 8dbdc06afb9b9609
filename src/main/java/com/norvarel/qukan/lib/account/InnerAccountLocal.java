package com.norvarel.qukan.lib.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.qukan.lib.account.model.UserModel;

/**
 * The account module's view of the signed-in user: the one UserInfoManager keeps for the login
 * pages, so signing in and out on either side is seen by both. getUser always hands out that same
 * copy, so changes made to it stay until the process ends or the user is replaced.
 */
class InnerAccountLocal {

    private static InnerAccountLocal INSTANCE;

    private final Gson gson = new Gson();

    static synchronized InnerAccountLocal get() {
        if (INSTANCE == null) {
            INSTANCE = new InnerAccountLocal();
        }
        return INSTANCE;
    }

    UserModel getUser(Context context) {
        return UserInfoManager.getUserInfo();
    }

    /**
     * Null signs the user out. A user without the profile part (from the member API or an old
     * version) is stored as the login pages' user with that part empty.
     */
    void setUser(Context context, UserModel userModel) {
        if (userModel == null) {
            UserInfoManager.logout();
        } else if (userModel instanceof com.norvarel.open.biz.account.UserModel) {
            UserInfoManager.updateUserInfo((com.norvarel.open.biz.account.UserModel) userModel);
        } else {
            UserInfoManager.updateUserInfo(gson.fromJson(gson.toJsonTree(userModel), com.norvarel.open.biz.account.UserModel.class));
        }
    }

    /**
     * Sets one field, named by its JSON key, and stores the result.
     */
    synchronized void updateUser(Context context, String infoKey, String infoValue) {
        JsonObject json = gson.toJsonTree(getUser(context)).getAsJsonObject();
        json.addProperty(infoKey, infoValue);
        setUser(context, gson.fromJson(json, com.norvarel.open.biz.account.UserModel.class));
    }
}
