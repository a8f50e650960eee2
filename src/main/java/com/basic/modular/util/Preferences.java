/*
 * Keeps the account, token, sign and agreement flag in one private SharedPreferences file, fetched
 * from the application each call. Writes use apply, so they take effect in memory at once and
 * reach disk in the background. A missing string reads as null, and a missing agreement reads as
 * false. The protected keys and helpers are reachable from subclasses.
 */
package com.basic.modular.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.basic.modular.BaseApplication;

/**
 * The user's session and settings, kept in one preferences file.
 */
public class Preferences {

    protected static final String KEY_USER_ACCOUNT = "account";
    protected static final String KEY_USER_TOKEN = "token";
    protected static final String KEY_USER_SIGN = "user_sign";
    protected static final String KEY_USER_AGREEMENT = "user_agreement";

    protected static SharedPreferences getSharedPreferences() {
        // Using the application context keeps the file independent of any single activity.
        return BaseApplication.getApplication().getSharedPreferences("yetan", Context.MODE_PRIVATE);
    }

    protected static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    protected static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    protected static void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    /**
     * Removes token and sign together; the account and the agreement flag stay.
     */
    public static void clearToken() {
        remove(KEY_USER_TOKEN);
        remove(KEY_USER_SIGN);
    }

    public static void saveUserSign(String sign) {
        saveString(KEY_USER_SIGN, sign);
    }

    public static String getUserSign() {
        return getString(KEY_USER_SIGN);
    }

    public static void saveUserAgreement(boolean agreed) {
        getSharedPreferences().edit().putBoolean(KEY_USER_AGREEMENT, agreed).apply();
    }

    public static boolean getUserAgreement() {
        return getSharedPreferences().getBoolean(KEY_USER_AGREEMENT, false);
    }
}
