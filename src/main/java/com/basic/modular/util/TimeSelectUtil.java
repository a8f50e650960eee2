/*
 * Builds a dialog that holds either a 24-hour time picker or a date picker limited to start and
 * end, and presets it from a text time. On confirm it hands a Date to the listener. A time pick
 * takes its calendar day from start and its seconds become zero. A date pick clears every field
 * below the day, so the result is local midnight. Cancel closes the dialog without calling the
 * listener.
 */
package com.basic.modular.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A date or time picker between a start and an end; the picked time goes to the listener.
 */
public class TimeSelectUtil {

    public static final int Year_Month_Day = 1;
    public static final int Hour_Minute = 2;

    public interface OnTimeSelectListener {
        void onTimeSelect(View view, Date date);
    }

    private final Context context;
    private final Date start;
    private final Date end;

    public TimeSelectUtil(Context context, Date start, Date end) {
        this.context = context;
        this.start = start;
        this.end = end;
    }

    /** Opens the picker at current (read with pattern; else the end of the range). */
    public void showPickerView(String current, String pattern, int type, OnTimeSelectListener listener) {
        Calendar cal = Calendar.getInstance();
        Date date = TextUtils.isEmpty(current) ? null : TimeTransform.getDate(current, pattern);
        // A bare time such as "14:05" fails against a full date pattern, so it is tried again with
        // start's day put in front and read as yyyy-MM-dd HH:mm.
        if (date == null && type == Hour_Minute && !TextUtils.isEmpty(current)) {
            date = TimeTransform.getDate(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(start) + " " + current, "yyyy-MM-dd HH:mm");
        }
        // If current is empty or does not parse, a time pick falls back to the present moment and
        // a date pick falls back to end.
        cal.setTime(date != null ? date : (type == Hour_Minute ? new Date() : end));
        View picker;
        if (type == Hour_Minute) {
            TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
            picker = timePicker;
        } else {
            DatePicker datePicker = new DatePicker(context);
            // start and end must be non-null for a date pick, because their millisecond values
            // become the picker's limits.
            datePicker.setMinDate(start.getTime());
            datePicker.setMaxDate(end.getTime());
            datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            picker = datePicker;
        }
        new AlertDialog.Builder(context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    Calendar picked = Calendar.getInstance();
                    if (picker instanceof TimePicker) {
                        // Starting from start gives the chosen hour and minute start's calendar
                        // day, whatever day it is now.
                        picked.setTime(start);
                        picked.set(Calendar.HOUR_OF_DAY, ((TimePicker) picker).getCurrentHour());
                        picked.set(Calendar.MINUTE, ((TimePicker) picker).getCurrentMinute());
                        picked.set(Calendar.SECOND, 0);
                    } else {
                        DatePicker dp = (DatePicker) picker;
                        // clear() resets the hour, minute, second and millisecond too, so the date
                        // pick yields 00:00:00.000 of the chosen day in the default zone.
                        picked.clear();
                        picked.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                    }
                    listener.onTimeSelect(picker, picked.getTime());
                })
                .show();
    }
}
