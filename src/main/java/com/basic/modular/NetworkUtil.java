/*
 * Answers whether the device has a connected network and which kind it is, both read from the
 * active network of the system connectivity service.
 */
package com.basic.modular;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtil {

    public static boolean isConnectInternet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The network type as {code, name}: 0 none, 1 WIFI, 2 mobile (with its generation as name).
     */
    public static String[] getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A missing connectivity service or no active network counts as no connection.
        if (info == null || !info.isConnected()) return new String[]{"0", "NONE"};
        // Any connected network other than WIFI falls through to the mobile subtypes below, so it
        // is reported with code 2.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return new String[]{"1", "WIFI"};
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return new String[]{"2", "4G"};
            case TelephonyManager.NETWORK_TYPE_NR:
                return new String[]{"2", "5G"};
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return new String[]{"2", "2G"};
            // Every subtype not listed, including an unknown one, is reported as 3G; for example
            // HSPA gives {"2", "3G"}.
            default:
                return new String[]{"2", "3G"};
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
