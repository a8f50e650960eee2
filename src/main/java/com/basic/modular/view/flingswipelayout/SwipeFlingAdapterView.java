/*
 * Lays out at most three adapter items as a stack: the first item on top, and each lower card
 * scaled down by five percent and moved eight dp further down per level. Only the top card takes
 * touches. Dragging moves and tilts it and reports progress through onScroll. A release past a
 * third of the width flings it off that side, a release within touch slop counts as a click, and
 * any other release springs it back. After a fling ends, the listener is expected to remove item
 * 0, and the view lays out again with fresh views from the adapter.
 */
package com.basic.modular.view.flingswipelayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of cards from an adapter (item 0 on top). The top card is dragged sideways and, past a
 * third of the width, flies out: left is a pass, right a like; the listener then removes the item.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent, float v);
    }

    public interface OnItemClickListener {
        void onItemClicked(MotionEvent event, View v, Object dataObject);
    }

    /**
     * Items beyond the first three get no view until earlier items are removed.
     */
    private static final int MAX_VISIBLE = 3;

    private Adapter adapter;
    /**
     * Any adapter change triggers a new layout, which rebuilds every card.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };
    private onFlingListener flingListener;
    private OnItemClickListener clickListener;
    /**
     * When false, the top card still takes clicks but cannot be dragged or flung by touch.
     * swipeLeft and swipeRight still work.
     */
    private boolean needSwipe = true;
    /**
     * True from the start of a fly-out animation until it ends. While set, it blocks layout,
     * touches and a second fling.
     */
    private boolean flinging;
    private View topView;
    /**
     * Raw screen coordinates of the last ACTION_DOWN. Drag offsets are measured from these.
     */
    private float downX, downY;
    private final int touchSlop;

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFlingListener(onFlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setIsNeedSwipe(boolean needSwipe) {
        this.needSwipe = needSwipe;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return topView;
    }

    @Override
    public void setSelection(int position) {
        // the top card is always the first item
    }

    public void swipeLeft(int duration) {
        flingOut(false, duration);
    }

    public void swipeRight(int duration) {
        flingOut(true, duration);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Skipping layout here keeps the flying card from being removed while it is still
        // animating.
        if (flinging) return;
        // Each layout discards all children and asks the adapter for new views with no
        // convertView, so drag translation and rotation do not carry over.
        removeAllViewsInLayout();
        topView = null;
        int count = adapter == null ? 0 : adapter.getCount();
        int width = right - left, height = bottom - top;
        float offset = 8 * getResources().getDisplayMetrics().density;
        // Cards are added from the deepest up, so item 0 is added last and draws above the rest.
        // With five items, i runs 2, 1, 0, giving scales 0.90, 0.95 and 1.0 and downward offsets
        // of 16, 8 and 0 dp.
        for (int i = Math.min(count, MAX_VISIBLE) - 1; i >= 0; i--) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addViewInLayout(child, -1, lp, true);
            // The container's size goes in as an EXACTLY spec, so MATCH_PARENT fills it minus
            // padding.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), getPaddingTop() + getPaddingBottom(), lp.height));
            int childLeft = (width - child.getMeasuredWidth()) / 2;
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            float scale = 1 - 0.05f * i;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY(offset * i);
            if (i == 0) topView = child;
        }
        if (topView != null) topView.setOnTouchListener(this::onCardTouch);
        // This fires on every layout pass while three or fewer items remain, including none, so
        // the same count can arrive many times.
        if (flingListener != null && count <= MAX_VISIBLE) flingListener.onAdapterAboutToEmpty(count);
    }

    private boolean onCardTouch(View card, MotionEvent event) {
        if (flinging) return true;
        // These offsets are computed before the switch. On ACTION_DOWN they use the previous
        // origin and are not used.
        float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
        float threshold = getWidth() / 3f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Stops parents such as scrolling containers from intercepting the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (needSwipe) {
                    card.setTranslationX(dx);
                    card.setTranslationY(dy);
                    // The tilt grows with the drag: a drag of one full width gives 15 degrees.
                    card.setRotation(15 * dx / Math.max(1, getWidth()));
                    // v runs from -1 to 1 and reaches ±1 at the fling threshold. For example, a
                    // width of 900 gives a threshold of 300, and a 150 px drag to the right
                    // reports onScroll(0.5, 0.5).
                    float v = threshold <= 0 ? 0 : Math.max(-1f, Math.min(1f, dx / threshold));
                    if (flingListener != null) flingListener.onScroll(Math.abs(v), v);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A release within touch slop on both axes is a click on item 0, even when swiping
                // is off.
                if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
                    reset(card);
                    if (clickListener != null) clickListener.onItemClicked(event, card, adapter.getItem(0));
                } else if (needSwipe && Math.abs(dx) > threshold) {
                    // The card flies out on the side of the drag over 200 ms.
                    flingOut(dx > 0, 200);
                } else {
                    reset(card);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                reset(card);
                return true;
            default:
                return true;
        }
    }

    private void reset(View card) {
        // Animates the card back over 150 ms and reports zero progress.
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(150).start();
        if (flingListener != null) flingListener.onScroll(0, 0);
    }

    private void flingOut(boolean right, int duration) {
        // Ignored while another fling runs, or when there is no top card or no item.
        if (flinging || topView == null || adapter == null || adapter.getCount() == 0) return;
        flinging = true;
        // The item is taken now because the listener removes it from the adapter before the exit
        // callback receives it.
        Object item = adapter.getItem(0);
        // The card is at most the container's width and is centred, so moving it one and a half
        // widths carries it fully off screen.
        float distance = getWidth() * 1.5f;
        topView.animate().translationX(right ? distance : -distance).rotation(right ? 20 : -20)
                .setDuration(duration).withEndAction(() -> {
                    // Cleared before the callbacks so that the layout they trigger is not skipped.
                    flinging = false;
                    if (flingListener != null) {
                        // The removal comes before the exit callback, so by onLeftCardExit or
                        // onRightCardExit the adapter may already have the next item on top.
                        flingListener.removeFirstObjectInAdapter();
                        if (right) flingListener.onRightCardExit(item);
                        else flingListener.onLeftCardExit(item);
                    }
                    // The stack is rebuilt even if the adapter did not change. In that case the
                    // same item comes back on top.
                    requestLayout();
                }).start();
    }
}
