// Stand-in for the NIM UIKit's time helper (UIKit not served).
package com.netease.nim.uikit.common.util.sys;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
