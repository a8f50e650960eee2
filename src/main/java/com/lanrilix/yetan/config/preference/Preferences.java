package com.lanrilix.yetan.config.preference;

/**
 * The app's side of the user preferences: the IM account and token, the role, the online status
 * and the gift catalogue version, in the core library's preferences file.
 */
public class Preferences extends com.basic.modular.util.Preferences {

    private static final String KEY_USER_IM_TOKEN = "im_token";
    private static final String KEY_USER_ROLE = "role";
    private static final String KEY_ONLINE_STATUS = "online_status";
    private static final String KEY_GIFT_VERSION = "gift_version";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static void clearUserAccount() {
        remove(KEY_USER_ACCOUNT);
    }

    public static void saveUserImToken(String token) {
        saveString(KEY_USER_IM_TOKEN, token);
    }

    public static String getUserImToken() {
        return getString(KEY_USER_IM_TOKEN);
    }

    public static void clearUserImToken() {
        remove(KEY_USER_IM_TOKEN);
    }

    public static void saveUserRole(String role) {
        saveString(KEY_USER_ROLE, role);
    }

    public static String getUserRole() {
        return getString(KEY_USER_ROLE);
    }

    public static void clearUserRole() {
        remove(KEY_USER_ROLE);
    }

    public static void saveOnlineStatus(String status) {
        saveString(KEY_ONLINE_STATUS, status);
    }

    public static String getOnlineStatus() {
        return getString(KEY_ONLINE_STATUS);
    }

    public static void clearOnlineStatus() {
        remove(KEY_ONLINE_STATUS);
    }

    public static void saveGiftVersion(int version) {
        getSharedPreferences().edit().putInt(KEY_GIFT_VERSION, version).apply();
    }

    public static int getGiftVersion() {
        return getSharedPreferences().getInt(KEY_GIFT_VERSION, 0);
    }
}
