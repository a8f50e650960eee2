/*
 * Static holders, set once and read from anywhere. Storing the application context instead of the
 * one passed in keeps no activity alive. clear drops only the account, and getContext returns null
 * until setContext runs.
 */
package com.lanrilix.yetan;

import android.content.Context;

/**
 * The application context and the signed-in IM account.
 */
public class DemoCache {

    private static Context context;
    private static String account;

    public static void setContext(Context context) {
        DemoCache.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    public static String getAccount() {
        return account;
    }

    public static void clear() {
        account = null;
    }
}
