/*
 * onDraw scales all bars against the largest value of any group, so heights can be compared across
 * groups. It reserves one text line below the bars for group names and one above for values.
 * groupWidth splits the width after padding and gaps evenly among the groups; drawing and tap
 * lookup both use it.
 */
package com.basic.modular.view.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar chart of groups side by side, each with its bars and its name below; bar heights are to
 * scale with the largest value. A tap on a group reports its index.
 */
public class MultiGroupHistogramView extends View {

    public interface OnRangeBarItemClickListener {
        void onItemClick(int i);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<MultiGroupHistogramGroupData> dataList = new ArrayList<>();
    /**
     * Used in turn by bar index: bar c takes entry c modulo the length.
     */
    private int[][] histogramColor = {{Color.parseColor("#EC9B4A"), Color.parseColor("#EC9B4A")}};
    private OnRangeBarItemClickListener listener;
    private int groupInterval;
    private final float density;

    public MultiGroupHistogramView(Context context) {
        this(context, null);
    }

    public MultiGroupHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDataList(List<MultiGroupHistogramGroupData> dataList) {
        this.dataList = dataList == null ? new ArrayList<>() : dataList;
        notifyDataSetChanged();
    }

    /** Colours per bar index (gradient bottom, top), for bars without their own. */
    public void setHistogramColor(int[][] histogramColor) {
        this.histogramColor = histogramColor;
        invalidate();
    }

    /** The gap between neighbouring groups, in px. */
    public void setGroupInterval(int groupInterval) {
        this.groupInterval = groupInterval;
        invalidate();
    }

    public void setOnRangeBarItemClickListener(OnRangeBarItemClickListener listener) {
        this.listener = listener;
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    private float groupWidth() {
        int n = dataList.size();
        // With a 300 px width, no padding, a 20 px gap and 3 groups, each group is (300 - 40) / 3
        // = 86.67 px wide.
        return n == 0 ? 0 : Math.max(1f, (getWidth() - getPaddingLeft() - getPaddingRight() - groupInterval * (n - 1)) / (float) n);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null && !dataList.isEmpty()) {
            // A tap in the gap after a group counts as that group. In the 86.67 px example, x 100
            // gives 100 / 106.67 = 0.
            int index = (int) ((event.getX() - getPaddingLeft()) / (groupWidth() + groupInterval));
            if (index >= 0 && index < dataList.size()) listener.onItemClick(index);
        }
        // Taking every event, including the down, is what lets the up event arrive here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (dataList.isEmpty()) return;
        float max = 0;
        for (MultiGroupHistogramGroupData group : dataList) {
            if (group.getChildDataList() == null) continue;
            for (MultiGroupHistogramChildData child : group.getChildDataList()) max = Math.max(max, child.getValue());
        }
        float textH = textPaint.getTextSize() * 1.6f;
        float bottom = getHeight() - getPaddingBottom() - textH;
        // chartH leaves one text line above the tallest bar for its value.
        float chartH = bottom - getPaddingTop() - textH;
        float gw = groupWidth();
        for (int g = 0; g < dataList.size(); g++) {
            MultiGroupHistogramGroupData group = dataList.get(g);
            List<MultiGroupHistogramChildData> children = group.getChildDataList();
            int n = children == null ? 0 : children.size();
            float groupLeft = getPaddingLeft() + g * (gw + groupInterval);
            // Bars fill half the group width at most, capped at 24 dp each. Two bars in an 86.67
            // px group are 21.67 px each.
            float barW = Math.min(gw * 0.5f / Math.max(1, n), 24 * density);
            // The bars are centred in the group: (86.67 - 43.33) / 2 puts them 21.67 px in.
            float barsLeft = groupLeft + (gw - barW * n) / 2;
            for (int c = 0; c < n; c++) {
                MultiGroupHistogramChildData child = children.get(c);
                // When every value is 0 or less, max stays 0 and all bars are drawn with no
                // height.
                float h = max <= 0 ? 0 : chartH * child.getValue() / max;
                float left = barsLeft + c * barW, top = bottom - h;
                int[] color = child.getColor() != null ? child.getColor() : histogramColor[c % histogramColor.length];
                // The gradient runs from the first colour at the bottom of the bar to the last
                // colour at its top.
                barPaint.setShader(new LinearGradient(0, bottom, 0, top, color[0], color[color.length - 1], Shader.TileMode.CLAMP));
                // Each bar fills 0.8 of its slot, leaving a gap before the next bar. The circle
                // below is centred on the bar's top edge.
                canvas.drawRect(left, top, left + barW * 0.8f, bottom, barPaint);
                barPaint.setShader(null);
                // A circleColor of 0 counts as unset, and the bar's bottom colour is used instead.
                barPaint.setColor(child.getCircleColor() != 0 ? child.getCircleColor() : color[0]);
                canvas.drawCircle(left + barW * 0.4f, top, barW * 0.25f, barPaint);
                if (group.isSelect()) {
                    textPaint.setColor(Color.parseColor("#333333"));
                    // A float value is joined with its suffix, so 12 with "%" shows as "12.0%".
                    canvas.drawText(child.getValue() + (child.getSuffix() == null ? "" : child.getSuffix()),
                            left + barW * 0.4f, top - textH / 3, textPaint);
                }
            }
            textPaint.setColor(Color.parseColor(group.isSelect() ? "#333333" : "#999999"));
            canvas.drawText(group.getGroupName() == null ? "" : group.getGroupName(), groupLeft + gw / 2, bottom + textH * 0.8f, textPaint);
        }
    }
}
