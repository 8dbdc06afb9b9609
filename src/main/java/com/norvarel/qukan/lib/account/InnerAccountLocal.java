package com.norvarel.qukan.lib.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.norvarel.qukan.lib.account.model.UserModel;

/**
 * Keeps the signed-in user as JSON in a private preferences file and holds the loaded copy in
 * memory. getUser always hands out that same copy, so changes made to it stay until the process
 * ends or the user is replaced.
 */
class InnerAccountLocal {

    private static final String PREF_NAME = "qk_account";
    private static final String KEY_USER = "user_model";

    private static InnerAccountLocal INSTANCE;

    private final Gson gson = new Gson();
    private UserModel user;

    static synchronized InnerAccountLocal get() {
        if (INSTANCE == null) {
            INSTANCE = new InnerAccountLocal();
        }
        return INSTANCE;
    }

    synchronized UserModel getUser(Context context) {
        if (user == null) {
            String json = prefs(context).getString(KEY_USER, null);
            try {
                user = json == null ? null : gson.fromJson(json, UserModel.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (user == null) {
                user = new UserModel();
            }
        }
        return user;
    }

    /**
     * Null signs the user out: the stored copy is removed and an empty user takes its place.
     */
    synchronized void setUser(Context context, UserModel userModel) {
        if (userModel == null) {
            user = new UserModel();
            prefs(context).edit().remove(KEY_USER).apply();
        } else {
            user = userModel;
            prefs(context).edit().putString(KEY_USER, gson.toJson(userModel)).apply();
        }
    }

    /**
     * Sets one field, named by its JSON key, and stores the result.
     */
    synchronized void updateUser(Context context, String infoKey, String infoValue) {
        JsonObject json = gson.toJsonTree(getUser(context)).getAsJsonObject();
        json.addProperty(infoKey, infoValue);
        setUser(context, gson.fromJson(json, UserModel.class));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
