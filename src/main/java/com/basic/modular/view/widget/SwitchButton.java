/*
 * Keeps the checked flag and draws from it. A finished touch goes through performClick, which runs
 * the standard click listener first and then the touch listener. Unless click intercept is on, it
 * then flips the flag and reports the change. setChecked only stores and redraws, so changes made
 * from code reach no listener.
 */
package com.basic.modular.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch. A tap toggles it and tells the checked listener; with click intercept on, a
 * tap only tells the touch listener, and the screen sets the state itself (after the server agreed).
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public interface OnTouchListener {
        void onTouch(SwitchButton view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private boolean clickIntercept;
    private OnCheckedChangeListener checkedListener;
    private OnTouchListener touchListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setClickIntercept(boolean clickIntercept) {
        this.clickIntercept = clickIntercept;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    /**
     * This takes the class's own listener type, so it overloads View's setOnTouchListener rather
     * than replacing it, and both can be set.
     */
    public void setOnTouchListener(OnTouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the view is enabled, every event is consumed so that the up event arrives. The
        // click then fires on any up event.
        if (!isEnabled()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (touchListener != null) touchListener.onTouch(this);
        if (!clickIntercept) {
            setChecked(!checked);
            if (checkedListener != null) checkedListener.onCheckedChanged(this, checked);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), r = h / 2;
        rect.set(0, 0, w, h);
        // Disabled takes precedence over checked when the track colour is picked.
        paint.setColor(!isEnabled() ? Color.parseColor("#EEEEEE") : checked ? Color.parseColor("#FF3C7C") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The track is a pill with radius h / 2. The thumb sits at either end, inset by h / 12: at
        // h = 60 it has radius 25 and is centred 30px from the left or right edge.
        canvas.drawCircle(checked ? w - r : r, r, r - h / 12, paint);
    }
}
