// Stand-in for XBanner's XBannerViewPager: a ViewPager whose user swiping can be turned off.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XBannerViewPager extends ViewPager {

    private boolean allowUserScroll = true;

    public XBannerViewPager(Context context) {
        super(context);
    }

    public XBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsAllowUserScroll(boolean allowUserScroll) {
        this.allowUserScroll = allowUserScroll;
    }

    public void setBannerCurrentItemInternal(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return allowUserScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowUserScroll && super.onTouchEvent(ev);
    }
}
