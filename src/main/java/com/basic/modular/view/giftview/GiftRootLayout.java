/*
 * The rows stack vertically, at most two at a time. Each row carries a Row tag with its merge key,
 * its count view, its running count and its pending removal. loadGift is the only entry point: it
 * either counts up a matching row or adds a new one, and either way it restarts that row's timer.
 */
package com.basic.modular.view.giftview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * The gift banners of a room: each gift slides in as a row ("sender 送给 receiver gift xN") for a
 * few seconds, a repeat of the same gift by the same sender counts up on its row, and a gift with
 * an animation queues its SVGA file on the room's animation list.
 */
public class GiftRootLayout extends LinearLayout {

    /**
     * A new row beyond this limit drops the oldest one, at index 0.
     */
    private static final int MAX_ROWS = 2;
    /**
     * A row is removed this many milliseconds after its last update.
     */
    private static final long SHOW_MILLIS = 3000;
    private List<String> giftList;

    public GiftRootLayout(Context context) {
        this(context, null);
    }

    public GiftRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The room's queue of SVGA files to play, shared with its screen. */
    public void setGiftList(List<String> giftList) {
        this.giftList = giftList;
    }

    public void loadGift(GiftAnimationBean bean) {
        // The file is queued before any merge, so a repeat gift queues its animation again even
        // when it only counts up a row.
        if (bean.isAnimation() && giftList != null && !TextUtils.isEmpty(bean.getGiftSvgUrl())) {
            giftList.add(bean.getGiftSvgUrl());
        }
        // Rows are matched on display names and gift code, so the same names sending the same gift
        // share one row.
        String key = bean.getUserName() + "|" + bean.getReceiveName() + "|" + bean.getSortNum();
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            Row tag = (Row) row.getTag();
            if (key.equals(tag.key)) {
                // The group count is added, with 1 as the least. A row at x3 that gets a group of
                // 5 shows x8.
                tag.count += Math.max(1, bean.getGroup());
                tag.countView.setText("x" + tag.count);
                restartTimer(row);
                return;
            }
        }
        if (getChildCount() >= MAX_ROWS) removeViewAt(0);
        View row = row(bean, key);
        addView(row);
        // The row starts one screen width to the left and slides into place over 300 ms.
        row.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
        row.animate().translationX(0).setDuration(300).start();
        restartTimer(row);
    }

    private void restartTimer(View row) {
        Row tag = (Row) row.getTag();
        // Cancelling the earlier removal means only the newest timer removes the row, so each
        // update extends its display by the full time.
        if (tag.remove != null) removeCallbacks(tag.remove);
        tag.remove = () -> removeView(row);
        postDelayed(tag.remove, SHOW_MILLIS);
    }

    private static class Row {
        final String key;
        final TextView countView;
        int count;
        Runnable remove;

        Row(String key, TextView countView, int count) {
            this.key = key;
            this.countView = countView;
            this.count = count;
        }
    }

    private View row(GiftAnimationBean bean, String key) {
        Context context = getContext();
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(4 * dp, 2 * dp, 10 * dp, 2 * dp);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(20 * dp);
        row.setBackground(background);

        ImageView avatar = new ImageView(context);
        row.addView(avatar, new LayoutParams(32 * dp, 32 * dp));
        Glide.with(context).load(bean.getUserAvatar()).into(avatar);

        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setText(String.format("%s 送给 %s\n%s", bean.getUserName(), bean.getReceiveName(), bean.getGiftName()));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = 6 * dp;
        row.addView(text, textParams);

        ImageView gift = new ImageView(context);
        row.addView(gift, new LayoutParams(36 * dp, 36 * dp));
        if (!TextUtils.isEmpty(bean.getGiftUrl())) {
            Object source = new File(bean.getGiftUrl()).exists() ? new File(bean.getGiftUrl()) : bean.getGiftUrl();
            Glide.with(context).load(source).into(gift);
        }

        TextView count = new TextView(context);
        int n = Math.max(1, bean.getGroup());
        // The tag is set before the row is added, so loadGift can find it for merging.
        row.setTag(new Row(key, count, n));
        count.setText("x" + n);
        count.setTextColor(Color.parseColor("#F98A21"));
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.addView(count);

        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = 6 * dp;
        row.setLayoutParams(rowParams);
        return row;
    }
}
