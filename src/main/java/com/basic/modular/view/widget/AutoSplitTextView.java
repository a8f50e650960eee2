/*
 * Keeps the last plain text set from outside and, each time the view is measured at a known width,
 * rebuilds that text with its own line breaks. Each line is walked one code point at a time, and a
 * newline is inserted before any character that would pass the width. The rebuilt text goes
 * through setText with a flag set, so it does not replace the kept original. Spanned text, such as
 * setSpan produces, leaves the original null and is not split again.
 */
package com.basic.modular.view.widget;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * A TextView that breaks plain text itself, character by character at the full width, so mixed
 * Chinese, digits and Latin words fill each line instead of wrapping early at word ends.
 */
public class AutoSplitTextView extends AppCompatTextView {

    /**
     * True only while onMeasure sets the split text, so setText leaves original alone.
     */
    private boolean splitting;
    /**
     * Plain text last set by callers; null for null or styled text, which turns splitting off.
     */
    private String original;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!splitting) original = text == null || text instanceof Spanned ? null : text.toString();
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width gives no limit to split at, so the text is left as set.
        if (original != null && width > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            String split = split(original, width);
            // Setting text requests another layout; comparing first stops that loop once the text
            // is already split.
            if (!split.contentEquals(getText())) {
                splitting = true;
                setText(split);
                splitting = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws the characters [start, end) in the colour, underlined or not, and reports taps on
     * them to the listener.
     */
    public void setSpan(int start, int end, final int color, final boolean underline, final View.OnClickListener listener) {
        // Spans the current, already split text, so start and end count the inserted newlines.
        SpannableString text = new SpannableString(getText());
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(underline);
            }
        }, start, Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
        // LinkMovementMethod lets taps reach the ClickableSpan.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private String split(String text, int width) {
        Paint paint = getPaint();
        StringBuilder sb = new StringBuilder();
        int count = 0;
        // Limit -1 keeps trailing empty lines; carriage returns are dropped first, so "a\r\nb"
        // splits into two lines.
        for (String line : text.replace("\r", "").split("\n", -1)) {
            if (count++ > 0) sb.append('\n');
            float lineWidth = 0;
            for (int i = 0, n; i < line.length(); i += n) {
                // Stepping by code point keeps a surrogate pair together, so it is measured and
                // placed as one character.
                n = Character.charCount(line.codePointAt(i));
                String c = line.substring(i, i + n);
                float w = paint.measureText(c);
                // The lineWidth > 0 check puts a character wider than the whole line on a line of
                // its own instead of adding an empty line before it. E.g. width 100 with 30px
                // characters: the fourth would reach 120, so a newline goes before it.
                if (lineWidth + w > width && lineWidth > 0) {
                    sb.append('\n');
                    lineWidth = 0;
                }
                sb.append(c);
                lineWidth += w;
            }
        }
        return sb.toString();
    }
}
