package com.basic.modular;

/**
 * Values shared by every screen: the last location fix and the user's online state.
 */
public class Common {

    public static final String WX_MINI_ID = "gh_yetan_mini";

    public static boolean isLocation;
    public static double latitude;
    public static double longitude;
    public static String city;
    public static String cityCode;
    public static String address;
    public static String poiName;
    public static boolean isOnline;
}
