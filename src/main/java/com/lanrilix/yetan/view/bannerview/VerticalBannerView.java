/*
 * Builds one child view per entry from a layout, and ViewFlipper cycles through them with a
 * half-second upward slide. setBannerData rebuilds the children and resumes flipping only if the
 * view was flipping before. startViewAnimator starts only when there are two or more entries. Each
 * entry's click handler reads the listener field when tapped, so a listener set later still
 * reaches existing entries.
 */
package com.lanrilix.yetan.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanrilix.yetan.R;

import java.util.List;

/**
 * Entries scrolling up one at a time (name, date, content in the item layout's tv_name, tv_date,
 * tv_content); a tap reports the entry shown.
 */
public class VerticalBannerView extends ViewFlipper {

    /**
     * Milliseconds between flips.
     */
    private static final int INTERVAL = 3000;
    private IBannerItemClickListener listener;

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming entry slides from one own-height below to its place, and the outgoing one
        // slides up by its own height.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float from, float to) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
        animation.setDuration(500);
        return animation;
    }

    /** One entry per name; dates and contents fill the entries they reach. */
    public void setBannerData(int layoutId, List<String> names, List<String> dates, List<String> contents) {
        // Flipping state is read before stopping, so a rebuild restarts only a banner that was
        // already running.
        boolean flipping = isFlipping();
        stopFlipping();
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // names sets the entry count. Shorter dates or contents lists leave blanks, for example 3
        // names and 1 date leave the last two dates empty, and extra items in longer lists are
        // ignored.
        for (int i = 0; i < names.size(); i++) {
            // attachToRoot is false so that addView adds the item exactly once.
            View item = inflater.inflate(layoutId, this, false);
            setText(item, R.id.tv_name, names.get(i));
            setText(item, R.id.tv_date, i < dates.size() ? dates.get(i) : "");
            setText(item, R.id.tv_content, i < contents.size() ? contents.get(i) : "");
            // A final copy of i that the lambda can capture.
            int position = i;
            item.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(v, position);
            });
            addView(item);
        }
        if (flipping) startViewAnimator();
    }

    private static void setText(View item, int id, String text) {
        // Layouts lacking one of the ids are skipped without error.
        TextView view = item.findViewById(id);
        if (view != null) view.setText(text);
    }

    public void setItemOnClickListener(IBannerItemClickListener listener) {
        this.listener = listener;
    }

    public void startViewAnimator() {
        // With zero or one entry, flipping never starts.
        if (getChildCount() > 1) startFlipping();
    }

    public void stopViewAnimator() {
        stopFlipping();
    }
}
