/*
 * Each layout pass detaches all views, then measures and places every item, not only the visible
 * ones, so scrolling only shifts the views already attached. scrollY holds the scroll offset
 * between passes, and contentHeight, the total height of the rows, limits how far scrolling can
 * go.
 */
package com.basic.modular.view.flowlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out left to right, starting a new row when one does not fit (tags); rows scroll
 * vertically.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    private int scrollY;
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            contentHeight = 0;
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child), h = getDecoratedMeasuredHeight(child);
            // A row breaks only when it already holds an item. In a 300 px row, items 120, 120 and
            // 100 wide put the third at x 240, and 340 > 300, so it starts row two. An item wider
            // than the row sits alone on its own row instead of leaving an empty row.
            if (x + w > width && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            // Subtracting scrollY keeps the current scroll position when the items are laid out
            // again.
            int left = getPaddingLeft() + x, top = getPaddingTop() + y - scrollY;
            layoutDecorated(child, left, top, left + w, top + h);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
        // The offset stays between 0 and the overflow. With 500 of content and 400 visible, max is
        // 100, so at 90 a dy of 30 moves only 10; returning 10 tells RecyclerView how much of the
        // scroll was used.
        int target = Math.max(0, Math.min(max, scrollY + dy));
        int moved = target - scrollY;
        scrollY = target;
        offsetChildrenVertical(-moved);
        return moved;
    }
}
