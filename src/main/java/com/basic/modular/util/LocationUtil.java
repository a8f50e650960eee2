package com.basic.modular.util;

import java.util.Locale;

public class LocationUtil {

    /** A distance in metres as "850m" below a kilometre, else "1.25km". */
    public static String distanceKMFormat(double meters) {
        if (meters < 1000) {
            return String.format(Locale.CHINA, "%dm", Math.round(Math.max(0, meters)));
        }
        return String.format(Locale.CHINA, "%.2fkm", meters / 1000);
    }
}
