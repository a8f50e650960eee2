/*
 * Maps times between absoluteMin and absoluteMax to x positions across the width, leaving a
 * thumbWidth margin at each side for the handle drawn outside its value. On touch down the handle
 * nearer the finger is picked. Down and move events then set that handle's value from x, clamped
 * to the absolute range and kept minCutTime away from the other handle. The listener always hears
 * down, up and cancel, and hears moves only when notifyWhileDragging is on.
 */
package com.basic.modular.view.videoRangeBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window over a video's frame strip: two handles choose a start and an end (ms) between
 * the absolute min and max, never closer than the minimum cut time.
 */
public class RangeSeekBar extends View {

    public enum Thumb {MIN, MAX}

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                         boolean isPressed, Thumb pressedThumb);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The max fields start at 1, giving a range of 0 to 1 until the setters run.
     */
    private long absoluteMin, absoluteMax = 1;
    private long selectedMin, selectedMax = 1;
    /**
     * This gap in ms is kept between the handles only while dragging; the setSelected setters only
     * keep min from passing max.
     */
    private long minCutTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private final float thumbWidth;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setAbsoluteMinValuePrim(long value) {
        absoluteMin = value;
        invalidate();
    }

    public void setAbsoluteMaxValuePrim(long value) {
        absoluteMax = value;
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        // Clamped to [absoluteMin, selectedMax]; set max before min when both change, or a new min
        // above the old max is cut down to the old max.
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    /**
     * Clamped to [selectedMin, absoluteMax].
     */
    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    public void setMin_cut_time(long minCutTime) {
        this.minCutTime = minCutTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float toX(long value) {
        // A span of at least 1 avoids dividing by zero when both ends are equal.
        long span = Math.max(1, absoluteMax - absoluteMin);
        // E.g. width 500, thumbWidth 24 and range 0 to 10000: value 5000 lies at 24 + 452 × 0.5 =
        // 250.
        return thumbWidth + (getWidth() - 2 * thumbWidth) * (value - absoluteMin) / span;
    }

    private long toValue(float x) {
        // The track is at least 1 px for a view narrower than its two margins; the ratio is
        // clamped so a finger beyond either end pins the value to that end.
        float track = Math.max(1, getWidth() - 2 * thumbWidth);
        float ratio = Math.max(0, Math.min(1, (x - thumbWidth) / track));
        return absoluteMin + (long) (ratio * (absoluteMax - absoluteMin));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        int action = event.getAction();
        float x = event.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            // Ties go to MIN, so with both handles together the left one moves first.
            pressedThumb = Math.abs(x - toX(selectedMin)) <= Math.abs(x - toX(selectedMax)) ? Thumb.MIN : Thumb.MAX;
            // Keeps a scrolling parent from taking over the drag.
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (pressedThumb != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            long value = toValue(x);
            // The min handle stops minCutTime before the max, e.g. max 8000 with a cut time of
            // 3000 stops it at 5000; where that falls below absoluteMin, absoluteMin wins.
            if (pressedThumb == Thumb.MIN) selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCutTime));
            else selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCutTime));
            invalidate();
        }
        boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (listener != null && (up || notifyWhileDragging || action == MotionEvent.ACTION_DOWN)) {
            // isPressed is false on up and cancel; pressedThumb is still set at this point and is
            // cleared just after.
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action, !up, pressedThumb);
        }
        if (up) pressedThumb = null;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = toX(selectedMin), right = toX(selectedMax), h = getHeight();
        paint.setColor(Color.parseColor("#99000000"));
        // Shades the areas outside the handles; each handle takes thumbWidth just outside its
        // selected position.
        canvas.drawRect(0, 0, left - thumbWidth, h, paint);
        canvas.drawRect(right + thumbWidth, 0, getWidth(), h, paint);
        paint.setColor(Color.parseColor("#F98A21"));
        canvas.drawRect(left - thumbWidth, 0, left, h, paint);
        canvas.drawRect(right, 0, right + thumbWidth, h, paint);
        // Thin bars, a thirtieth of the height, join the handles along the top and bottom.
        canvas.drawRect(left, 0, right, h / 30, paint);
        canvas.drawRect(left, h - h / 30, right, h, paint);
    }
}
