package com.basic.modular.view.videoRangeBar;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The frame strip's insets: space before the first frame and after the last of count. */
public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int left, right, count;

    public EditSpacingItemDecoration(int left, int right, int count) {
        this.left = left;
        this.right = right;
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = position == 0 ? left : 0;
        outRect.right = position == count - 1 ? right : 0;
    }
}
