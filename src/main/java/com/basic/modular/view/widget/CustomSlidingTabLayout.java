/*
 * Builds one text tab per adapter page in a horizontal row inside the scroll view, and keeps
 * currentTab in step with the pager through a page-change listener. select recolours the tabs,
 * scrolls the chosen one toward the centre and redraws. onDraw puts a 2 dp bar under the chosen
 * tab's text. A tapped tab turns the pager, which then calls select back through the listener.
 */
package com.basic.modular.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tabs over a ViewPager, titled by its adapter's page titles, the current one coloured and
 * underlined; a tapped tab turns the pager to its page.
 */
public class CustomSlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint indicator = new Paint();
    private ViewPager viewPager;
    private int currentTab;

    public CustomSlidingTabLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; the indicator needs it.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(Color.parseColor("#FF3C7C"));
    }

    /**
     * The pager's adapter has to be set first; the tab count is fixed when this runs.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // No adapter gives no tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Swipes reach select through this listener; taps go through setCurrentItem and come back
        // the same way.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current page at once, because no page-change event fires for it.
        select(viewPager.getCurrentItem());
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private void select(int position) {
        currentTab = position;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(Color.parseColor(i == position ? "#FF3C7C" : "#666666"));
        }
        View tab = tabs.getChildAt(position);
        // The scroll x that centres the tab, e.g. a tab at 300 with width 100 in a 400-wide view
        // gives 300 − 150 = 150; the scroll view clamps values outside its range.
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt gives null for an index outside the tabs, for example before any tabs exist.
        View tab = tabs.getChildAt(currentTab);
        if (tab == null) return;
        // 2 dp converted to pixels.
        float h = 2 * getResources().getDisplayMetrics().density;
        // The bar spans the tab minus its padding, which is the text's width, along the bottom
        // edge.
        canvas.drawRect(tab.getLeft() + tab.getPaddingLeft(), getHeight() - h, tab.getRight() - tab.getPaddingRight(), getHeight(), indicator);
    }
}
