/*
 * Holds one mark and redraws from it. setStarMark clamps the mark to 0..5 and invalidates, a touch
 * turns the x position into a whole mark, and onDraw paints five stars, each filled by its share
 * of the mark.
 */
package com.basic.modular.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars filled up to a mark (0 to 5, fractions shown in part); when clickable, a touch sets
 * the mark.
 */
public class StarBar extends View {

    private static final int COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float starMark;
    private boolean clickAble = true;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        starMark = Math.max(0, Math.min(COUNT, mark));
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is five 16dp stars with quarter-star gaps between them. At density 2
        // that is 5 × 32 + 4 × 8 = 192px wide and 32px tall, then fitted to the parent specs.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * COUNT + size / 4 * (COUNT - 1), widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickAble) return super.onTouchEvent(event);
        float step = getWidth() / (float) COUNT;
        // Each fifth of the width maps to one star, and the mark rounds up: width 200 gives a step
        // of 40, so x = 85 gives ceil(2.125) = 3. Every event, moves included, is consumed, so
        // dragging keeps updating the mark.
        setStarMark((float) Math.ceil(event.getX() / step));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight();
        float step = getWidth() / (float) COUNT;
        for (int i = 0; i < COUNT; i++) {
            float left = i * step + (step - size) / 2;
            buildStar(left, size);
            paint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(star, paint);
            // Star i gets the mark minus i, clamped to 0..1. A mark of 3.5 fills stars 0 to 2,
            // fills the left half of star 3 through the clip, and fills nothing of star 4. Save
            // and restore keep each clip to its own star.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, 0, left + size * fill, size);
                paint.setColor(Color.parseColor("#F98A21"));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        star.reset();
        float cx = left + size / 2, cy = size / 2, outer = size / 2, inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten vertices, 36 degrees apart and starting from the top, alternate between the
            // outer radius and an inner one at 0.4 of it.
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (k == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }
}
