/*
 * Fills its data once, in the constructor, with every EmojiManager display text in index order,
 * then binds each cell to the emoji EmojiManager returns for that text. Position i stays aligned
 * with display index i as long as nothing else edits mDataSet.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.netease.nim.uikit.business.session.emoji.EmojiManager;

/**
 * The emoji grid of the room input; position i is EmojiManager's display text i.
 */
public class ExpressionAdapter extends RecyclerBaseAdapter<String> {

    public ExpressionAdapter(Context context) {
        super(context);
        // The grid holds as many cells as EmojiManager reports display entries when the adapter is
        // built.
        for (int i = 0; i < EmojiManager.getDisplayCount(); i++) {
            mDataSet.add(EmojiManager.getDisplayText(i));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.expression_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            String tag = mDataSet.get(position);
            // When getEmoji returns null for a tag, the tag text itself is shown instead.
            String emoji = EmojiManager.getEmoji(tag);
            ((ItemViewHolder) holder).tv_expression.setText(emoji == null ? tag : emoji);
        }
    }

    class ItemViewHolder extends BaseViewHolder {
        private TextView tv_expression;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_expression = itemView.findViewById(R.id.tv_expression);
        }
    }
}
