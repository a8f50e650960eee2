/*
 * Draws a column of index letters and maps touches on it to those letters. notifyDataChanged
 * rebuilds the letter list as either the full fixed alphabet or "↑" plus each distinct letter of
 * the data in first-seen order. onDraw and dispatchTouchEvent compute the same row height and top
 * offset from that list, so a touch falls on the row drawn there. A touch reports a letter only
 * when the row under the finger changes; lifting or cancelling clears the highlight and hides the
 * hint view.
 */
package com.basic.modular.view.sortListview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * The letter index beside a sorted list: touching a letter reports it and shows it in the hint
 * view. With the real index on, only "↑" and the letters the data holds are listed.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] ALL = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Letters shown now; rebuilt by notifyDataChanged and read by both drawing and touch handling.
     */
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private List<String> data;
    private boolean needRealIndex;
    /**
     * Index of the highlighted row in letters, or -1 when no finger is down.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp scaled by the user's font setting; the row height is capped at 1.6 times this size.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        notifyDataChanged();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        notifyDataChanged();
    }

    /** The sort letters of the list; the list is read again on each notifyDataChanged. */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        letters.clear();
        // The real index applies only once data is set; before that, or with it off, the full
        // alphabet shows.
        if (needRealIndex && data != null) {
            letters.add(ALL[0]);
            // LinkedHashSet drops repeats but keeps the data's order, e.g. [A, A, C, B, C] gives
            // ↑, A, C, B; nothing is sorted here.
            letters.addAll(new LinkedHashSet<>(data));
        } else {
            for (String s : ALL) letters.add(s);
        }
        requestLayout();
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        // Rows are at most 1.6 times the text size, so with few letters the column is shorter than
        // the view and is centred by top; e.g. height 1000 with 5 letters and 12px text gives rows
        // of 19.2 and a top of 452.
        float itemHeight = Math.min(getHeight() / (float) letters.size(), paint.getTextSize() * 1.6f);
        float top = (getHeight() - itemHeight * letters.size()) / 2;
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#F98A21") : Color.parseColor("#666666"));
            // The baseline sits a quarter of a row above each row's bottom.
            canvas.drawText(letters.get(i), getWidth() / 2f, top + itemHeight * (i + 1) - itemHeight / 4, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters the touch is not consumed.
        if (letters.isEmpty()) return false;
        float itemHeight = Math.min(getHeight() / (float) letters.size(), paint.getTextSize() * 1.6f);
        float top = (getHeight() - itemHeight * letters.size()) / 2;
        // Same geometry as onDraw; the int cast truncates toward zero, so a touch less than one
        // row above the column still gives index 0.
        int index = (int) ((event.getY() - top) / itemHeight);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) textView.setVisibility(View.GONE);
        } else if (index >= 0 && index < letters.size() && index != choose) {
            choose = index;
            if (listener != null) listener.onTouchingLetterChanged(letters.get(index));
            if (textView != null) {
                textView.setText(letters.get(index));
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true keeps the whole gesture here, including the up that resets the highlight.
        return true;
    }
}
