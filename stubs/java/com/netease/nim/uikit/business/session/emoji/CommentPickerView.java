// Stand-in for the NIM UIKit's emoticon picker (UIKit not served, its sticker art neither): a grid of emoji and a delete key.
package com.netease.nim.uikit.business.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommentPickerView extends LinearLayout {
    private static final int COLUMNS = 7;

    public CommentPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** There is no sticker art here, so the picker shows emoji only either way. */
    public void setWithSticker(boolean withSticker) {
    }

    public void show(IEmoticonSelectedListener listener) {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i <= EmojiManager.getDisplayCount(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            boolean delete = i == EmojiManager.getDisplayCount();
            String key = delete ? "/DEL" : EmojiManager.getDisplayText(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(22);
            cell.setPadding(0, 12, 0, 12);
            cell.setText(delete ? "删除" : EmojiManager.getEmoji(key));
            cell.setOnClickListener(v -> listener.onEmojiSelected(key));
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setVisibility(VISIBLE);
    }
}
