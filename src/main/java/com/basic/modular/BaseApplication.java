/*
 * Keeps the logged-in user in memory and as Gson JSON in private shared preferences, so it
 * survives restarts; getUser_2 loads the stored copy on first use and setUser writes to both
 * places.
 */
package com.basic.modular;

import android.app.Application;
import android.content.Context;

import com.basic.modular.bean.AccountLoginBean;
import com.google.gson.Gson;

/**
 * The application: holds the logged-in user (kept across starts) for every screen.
 */
public class BaseApplication extends Application {

    private static final String KEY_USER = "login_user";
    private static BaseApplication application;
    private AccountLoginBean user;

    public static BaseApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /**
     * The logged-in user, or null for a guest.
     */
    public AccountLoginBean getUser_2() {
        // A cached user is returned without reading preferences again; while none is stored, every
        // call reads them again.
        if (user == null) {
            String json = getSharedPreferences("yetan", Context.MODE_PRIVATE).getString(KEY_USER, null);
            if (json != null) user = new Gson().fromJson(json, AccountLoginBean.class);
        }
        return user;
    }

    public void setUser(AccountLoginBean user) {
        this.user = user;
        // A null user writes null, which removes the key, so after clearUser a later getUser_2
        // finds nothing and reports a guest.
        getSharedPreferences("yetan", Context.MODE_PRIVATE).edit()
                .putString(KEY_USER, user == null ? null : new Gson().toJson(user)).apply();
    }

    public String getUserPin() {
        AccountLoginBean bean = getUser_2();
        // Empty string for a guest; a stored user without a pin gives null.
        return bean == null ? "" : bean.getPin();
    }

    public void clearUser() {
        setUser(null);
    }
}
