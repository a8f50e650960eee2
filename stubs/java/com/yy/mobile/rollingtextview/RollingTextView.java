// Stand-in for RollingTextView: a line of text whose changed characters roll through the char order to the new text.
package com.yy.mobile.rollingtextview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;

import com.yy.mobile.rollingtextview.strategy.Direction;
import com.yy.mobile.rollingtextview.strategy.Strategy;

/**
 * Text size and color are set only from XML here; the library's view also lets code set them,
 * along with typeface, gravity and letter spacing.
 */
public class RollingTextView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final StringBuilder charOrder = new StringBuilder();
    private Direction direction = Direction.SCROLL_UP;
    private CharSequence text = "";
    private CharSequence previous = "";
    private float progress = 1f;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.BLACK));
        a.recycle();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        setText(text, true);
    }

    public void setText(CharSequence text, boolean animate) {
        CharSequence next = text == null ? "" : text;
        animator.cancel();
        previous = this.text;
        this.text = next;
        requestLayout();
        if (animate && !previous.toString().equals(next.toString())) {
            progress = 0f;
            animator.start();
        } else {
            progress = 1f;
            invalidate();
        }
    }

    public void addCharOrder(CharSequence order) {
        charOrder.append(order);
    }

    /**
     * Here the strategy sets only the roll direction; the library's strategies also choose the
     * path of characters each column passes through.
     */
    public void setCharStrategy(Strategy strategy) {
        direction = strategy.getDirection();
    }

    public void setAnimationDuration(long duration) {
        animator.setDuration(duration);
    }

    public void setAnimationInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(Math.max(paint.measureText(text.toString()), paint.measureText(previous.toString())));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int height = (int) Math.ceil(fm.descent - fm.ascent);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float baseline = getPaddingTop() - fm.ascent;
        canvas.save();
        canvas.clipRect(0, getPaddingTop(), getWidth(), getPaddingTop() + lineHeight);
        String to = text.toString();
        String from = previous.toString();
        int length = Math.max(to.length(), from.length());
        float x = getPaddingLeft();
        for (int i = 0; i < length; i++) {
            // Right-aligned: the last characters of both texts share a column.
            int ti = to.length() - length + i;
            int fi = from.length() - length + i;
            String path = rollPath(fi >= 0 ? from.charAt(fi) : 0, ti >= 0 ? to.charAt(ti) : 0);
            float offset = progress * (path.length() - 1);
            float sign = direction == Direction.SCROLL_UP ? 1 : -1;
            float width = 0;
            for (int k = 0; k < path.length(); k++) {
                float y = baseline + sign * (k - offset) * lineHeight;
                if (Math.abs(y - baseline) < lineHeight && path.charAt(k) != 0) {
                    canvas.drawText(String.valueOf(path.charAt(k)), x, y, paint);
                }
                if (path.charAt(k) != 0) {
                    width = Math.max(width, paint.measureText(String.valueOf(path.charAt(k))));
                }
            }
            x += width;
        }
        canvas.restore();
    }

    /** The characters a column shows on its way from one character to the other. */
    private String rollPath(char from, char to) {
        if (progress >= 1f || from == to) {
            return String.valueOf(to);
        }
        String order = charOrder.toString();
        int a = order.indexOf(from);
        int b = order.indexOf(to);
        if (a < 0 || b < 0) {
            return new String(new char[]{from, to});
        }
        StringBuilder path = new StringBuilder();
        int step = direction == Direction.SCROLL_UP ? 1 : -1;
        for (int i = a; ; i = (i + step + order.length()) % order.length()) {
            path.append(order.charAt(i));
            if (i == b) {
                return path.toString();
            }
        }
    }
}
