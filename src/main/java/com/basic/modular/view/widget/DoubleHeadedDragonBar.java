/*
 * Keeps two handle values in 0 to 22 and maps them to x positions across the width, inset by the
 * handle radius, which is half the view height. Dragging keeps minValue at or below maxValue. A
 * touch down picks the nearer handle, down and move set its value from x, and up or cancel pass
 * both values plus 18 to the callback. onDraw draws a grey track, the chosen span in colour and a
 * circle at each handle.
 */
package com.basic.modular.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two handles choosing an age range: handle values run from 0 to 22 over ages 18 to
 * 40 (getStartValue() is 18); letting go reports the chosen ages.
 */
public class DoubleHeadedDragonBar extends View {

    public interface DhdBarCallBack {
        void onEndTouch(int start, int end);
    }

    private static final int START_VALUE = 18;
    private static final int RANGE = 22;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int minValue;
    /**
     * Starts with the full range 0 to 22 chosen.
     */
    private int maxValue = RANGE;
    private boolean draggingMin;
    private DhdBarCallBack callBack;

    public DoubleHeadedDragonBar(Context context) {
        this(context, null);
    }

    public DoubleHeadedDragonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getStartValue() {
        return START_VALUE;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Clamped to 0..22 but not compared with maxValue; updateValue orders the pair.
     */
    public void setMinValue(int minValue) {
        this.minValue = clamp(minValue);
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = clamp(maxValue);
        invalidate();
    }

    public void updateValue(int minValue, int maxValue) {
        // Takes the arguments in either order: updateValue(30, 5) stores 5 and 22, since 30 is
        // clamped.
        this.minValue = clamp(Math.min(minValue, maxValue));
        this.maxValue = clamp(Math.max(minValue, maxValue));
        invalidate();
    }

    public void setCallBack(DhdBarCallBack callBack) {
        this.callBack = callBack;
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(RANGE, value));
    }

    private float radius() {
        return getHeight() / 2f;
    }

    private float xOf(int value) {
        // E.g. width 240 and height 24: the radius is 12 and the track 216, so value 11 lies at 12
        // + 108 = 120.
        return radius() + (getWidth() - 2 * radius()) * value / RANGE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (24 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float track = getWidth() - 2 * radius();
        // Rounds to the nearest value, e.g. track 216 and x 50 give 38 × 22 / 216 ≈ 3.87, so 4; a
        // zero track maps every touch to 0.
        int value = track <= 0 ? 0 : clamp(Math.round((event.getX() - radius()) * RANGE / track));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the min handle.
                draggingMin = Math.abs(event.getX() - xOf(minValue)) <= Math.abs(event.getX() - xOf(maxValue));
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                // A handle stops at the other handle instead of crossing it.
                if (draggingMin) minValue = Math.min(value, maxValue);
                else maxValue = Math.max(value, minValue);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports ages: values 0 and 22 give 18 and 40.
                if (callBack != null) callBack.onEndTouch(START_VALUE + minValue, START_VALUE + maxValue);
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = radius(), cy = getHeight() / 2f;
        // Line thickness is a third of the radius; handles are drawn at 0.8 of the radius so they
        // fit inside the view height.
        paint.setStrokeWidth(r / 3);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawLine(r, cy, getWidth() - r, cy, paint);
        paint.setColor(Color.parseColor("#FF3C7C"));
        canvas.drawLine(xOf(minValue), cy, xOf(maxValue), cy, paint);
        canvas.drawCircle(xOf(minValue), cy, r * 0.8f, paint);
        canvas.drawCircle(xOf(maxValue), cy, r * 0.8f, paint);
    }
}
