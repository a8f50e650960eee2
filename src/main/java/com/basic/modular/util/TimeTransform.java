/*
 * Turns server time strings into Dates or epoch milliseconds and renders epoch times as Chinese
 * relative or calendar labels. Each parse uses a fresh SimpleDateFormat with Locale.CHINA and
 * gives null or 0 for empty or unparsable text. Every label method counts days through daysBefore,
 * which compares local midnights rather than 24-hour spans: 23:00 of one day counts as one day
 * back at 01:00 of the next. Whether a time is in "this year" is judged in the default time zone.
 */
package com.basic.modular.util;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parsing of the server's "yyyy-MM-dd HH:mm:ss" times and the labels the lists show for them.
 */
public class TimeTransform {

    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from Sunday = 1 to
     * Saturday = 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static long stringToTimeMsg(String time) {
        return stringToTimeMsg(time, SERVER_PATTERN);
    }

    /** Milliseconds of time read with pattern; 0 when it is empty or does not parse. */
    public static long stringToTimeMsg(String time, String pattern) {
        Date date = getDate(time, pattern);
        return date == null ? 0 : date.getTime();
    }

    public static Date getDate(String time) {
        return getDate(time, SERVER_PATTERN);
    }

    public static Date getDate(String time, String pattern) {
        if (TextUtils.isEmpty(time)) return null;
        try {
            // DateFormat.parse(String) needs a match only at the start of the text, so extra
            // characters after the pattern still parse.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // a date without its time part
            if (time.length() == 10 && pattern.length() > 10) return getDate(time, pattern.substring(0, 10));
            return null;
        }
    }

    public static String timestamp_custom(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** "刚刚", "5分钟前", "3小时前", "昨天", "3天前", then the date (with the time when showTime). */
    public static String formatTime(Context context, long millis, boolean showTime) {
        long diff = System.currentTimeMillis() - millis;
        // Future times give a negative diff, so they also land here and show "刚刚".
        if (diff < 60 * 1000L) return "刚刚";
        if (diff < 60 * 60 * 1000L) return diff / (60 * 1000L) + "分钟前";
        int days = daysBefore(millis);
        // Anything under an hour has already returned, so a same-day time here is at least an hour
        // old. For example, 150 minutes gives "2小时前" by integer division.
        if (days == 0) return diff / (60 * 60 * 1000L) + "小时前";
        if (days == 1) return showTime ? "昨天 " + timestamp_custom(millis, "HH:mm") : "昨天";
        // This covers 2 to 6 days back. A week or more, and any future day, falls through to a
        // date label.
        if (days < 7) return days + "天前";
        String pattern = isThisYear(millis) ? "MM-dd" : "yyyy-MM-dd";
        // With showTime, a time from this year gives "MM-dd HH:mm" and one from another year gives
        // "yyyy-MM-dd HH:mm".
        return timestamp_custom(millis, showTime ? pattern + " HH:mm" : pattern);
    }

    /** The day of the time: "今天", "昨天", "05月20日", or with the year when not this year. */
    public static String formatTimeNowaday(long millis) {
        int days = daysBefore(millis);
        if (days == 0) return "今天";
        if (days == 1) return "昨天";
        // Days before yesterday, and future days with a negative count, both show the calendar
        // date.
        return timestamp_custom(millis, isThisYear(millis) ? "MM月dd日" : "yyyy年MM月dd日");
    }

    /** A message time: "14:05" today, "昨天 14:05", "05-20 14:05", "2019-05-20 14:05". */
    public static String formatTimeIM(long millis) {
        int days = daysBefore(millis);
        if (days == 0) return timestamp_custom(millis, "HH:mm");
        if (days == 1) return "昨天 " + timestamp_custom(millis, "HH:mm");
        // Any day other than today or yesterday shows the date with the time. The year is added
        // only when the time is not from this year.
        return timestamp_custom(millis, isThisYear(millis) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /** A message list time: "14:05" today, "昨天", "05-20", "2019-05-20". */
    public static String formatTimeNowadayIM(long millis) {
        int days = daysBefore(millis);
        if (days == 0) return timestamp_custom(millis, "HH:mm");
        if (days == 1) return "昨天";
        return timestamp_custom(millis, isThisYear(millis) ? "MM-dd" : "yyyy-MM-dd");
    }

    public static int getAgeByBirthday(Date birthday) {
        if (birthday == null) return 0;
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        // One year comes off when this year's birthday is still ahead, checked by month and then
        // by day. Someone born on the 20th of the current month counts a year younger until that
        // day.
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) age--;
        // A birthday in the future would give a negative age, so it is clamped to 0.
        return Math.max(age, 0);
    }

    /** "2019.05.20", as coupon validities show it. */
    public static String getValidity(Date date) {
        return date == null ? "" : new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(date);
    }

    public static String getWeekOfDate(Date date) {
        Calendar cal = Calendar.getInstance();
        // A null date yields today's weekday.
        if (date != null) cal.setTime(date);
        return WEEK[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "mm:ss" of a count-down. */
    public static String getMinuteSecond(long millis) {
        // Negative input clamps to "00:00". Minutes are not capped at 59, so 3725000 ms gives
        // "62:05".
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Today moved by years (negative: in the past). */
    public static Date getYearDistance(int years) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, years);
        return cal.getTime();
    }

    /** Calendar days from date1 to date2 (negative when date2 is earlier). */
    public static int differentDays(Date date1, Date date2) {
        // Both dates must be non-null. Each is moved to local midnight before dividing, so 23:59
        // of one day to 00:01 of the next counts as 1.
        return (int) ((startOfDay(date2.getTime()) - startOfDay(date1.getTime())) / (24 * 60 * 60 * 1000L));
    }

    /**
     * Gives 0 for today, 1 for yesterday, and a negative number for days after today.
     */
    private static int daysBefore(long millis) {
        return (int) ((startOfDay(System.currentTimeMillis()) - startOfDay(millis)) / (24 * 60 * 60 * 1000L));
    }

    /**
     * Returns the local midnight of the day containing millis, in the default time zone.
     */
    private static long startOfDay(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static boolean isThisYear(long millis) {
        Calendar cal = Calendar.getInstance();
        // The current year is read before setTimeInMillis overwrites the calendar.
        int year = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(millis);
        return cal.get(Calendar.YEAR) == year;
    }
}
