package com.basic.modular.view.ninelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The picture grid of a post: up to nine cells, three a row (two a row for four, one larger for a
 * single picture), square, with a small gap.
 */
public class MultiView extends ViewGroup {

    private static final int MAX = 9;
    private MultiAdapter<?> adapter;
    private final int gap;

    public MultiView(Context context) {
        this(context, null);
    }

    public MultiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public void setAdapter(MultiAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        fill();
    }

    void fill() {
        removeAllViews();
        if (adapter == null) return;
        for (int i = 0; i < Math.min(MAX, adapter.getCount()); i++) {
            addView(cell(adapter, i));
        }
    }

    private <T> View cell(MultiAdapter<T> adapter, int position) {
        View cell = adapter.getView(this, adapter.getItemViewType(position));
        adapter.setData(adapter.getItem(position));
        cell.setOnClickListener(v -> adapter.setOnItemClick(v, position));
        return cell;
    }

    private int columns() {
        int n = getChildCount();
        return n == 1 ? 1 : n == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int n = getChildCount();
        if (n == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int cell = cellSize(width);
        int rows = (n + columns() - 1) / columns();
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < n; i++) getChildAt(i).measure(spec, spec);
        setMeasuredDimension(width, rows * cell + (rows - 1) * gap);
    }

    private int cellSize(int width) {
        int third = (width - 2 * gap) / 3;
        return getChildCount() == 1 ? third * 2 + gap : third;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % columns) * (cell + gap);
            int top = (i / columns) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
