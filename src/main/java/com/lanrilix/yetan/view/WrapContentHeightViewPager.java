/*
 * Sizes the pager to one page's height instead of filling its parent. onMeasure finds the page for
 * the remembered position, measures it with unbounded height and fixes the pager's height to the
 * result. resetHeight stores a new position and requests a layout, which reruns this measurement.
 */
package com.lanrilix.yetan.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager as tall as its current page: resetHeight(position) measures that page again.
 */
public class WrapContentHeightViewPager extends ViewPager {

    /**
     * Position of the page whose height is used; it starts at 0.
     */
    private int current;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    /**
     * Prefers the view of the fragment from the adapter's getItem and otherwise falls back to the
     * child at the same index. Returns null when the fragment has no view yet and the position is
     * not below the child count.
     */
    private View pageView(int position) {
        PagerAdapter adapter = getAdapter();
        Fragment fragment = null;
        if (adapter instanceof FragmentPagerAdapter && position < adapter.getCount()) {
            fragment = ((FragmentPagerAdapter) adapter).getItem(position);
        } else if (adapter instanceof FragmentStatePagerAdapter && position < adapter.getCount()) {
            fragment = ((FragmentStatePagerAdapter) adapter).getItem(position);
        }
        if (fragment != null && fragment.getView() != null) return fragment.getView();
        return position < getChildCount() ? getChildAt(position) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pageView(current);
        if (page != null) {
            // An UNSPECIFIED height lets the page report its full content height. For example, a
            // page measuring 800px yields an EXACTLY 800 spec below.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        // When no page is found, the parent's original height spec is used unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
