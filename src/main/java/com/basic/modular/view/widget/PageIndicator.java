/*
 * Builds one ImageView per page inside the given container, after clearing whatever it held, and
 * keeps them in an array indexed by page. As a ViewPager.OnPageChangeListener it reacts only to
 * page selection. Each selection marks the dot at that index selected and every other dot
 * unselected, and the constructor selects the first dot.
 */
package com.basic.modular.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.basic.modular.R;

/**
 * A row of dots, one per page, with the current page's dot lit. Type 0 draws light dots for dark
 * panels, any other type dark dots.
 */
public class PageIndicator implements ViewPager.OnPageChangeListener {

    private final ImageView[] dots;

    public PageIndicator(Context context, LinearLayout container, int count, int type) {
        container.removeAllViews();
        dots = new ImageView[count];
        // A dot is 6dp wide in pixels, with half of that as margin on each side; at density 2 that
        // gives a 12px dot with 6px on its left and right.
        int size = (int) (6 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            dot.setLayoutParams(params);
            dot.setImageResource(type == 0 ? R.drawable.page_indicator_dot_light : R.drawable.page_indicator_dot_dark);
            container.addView(dot);
            dots[i] = dot;
        }
        onPageSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < dots.length; i++) {
            dots[i].setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
