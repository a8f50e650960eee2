/*
 * Supplies the grid of chosen local files for a review, plus one add cell after them while fewer
 * than nine are chosen. getItemCount decides whether that cell exists. onBindViewHolder treats the
 * position equal to the data size as the add cell and shows tv_add there instead of a picture.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.view.widget.SquareImageView;
import com.bumptech.glide.Glide;
import com.lanrilix.yetan.R;

/**
 * The local pictures or video of a review being written, with a trailing add cell while fewer
 * than 9 are chosen. Each cell is a SquareRelativeLayout whose first child is its picture.
 */
public class AppraiseAdapter extends RecyclerBaseAdapter<String> {

    private static final int MAX_COUNT = 9;

    public AppraiseAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // For example, 3 chosen files give 4 cells with the add cell at position 3, while 9 files
        // give exactly 9 cells and no add cell.
        return mDataSet.size() < MAX_COUNT ? mDataSet.size() + 1 : mDataSet.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_appraise_pic, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // Reachable only while fewer than MAX_COUNT files are chosen, because getItemCount adds
        // the extra cell only then.
        if (position == mDataSet.size()) {
            viewHolder.iv_image.setVisibility(View.GONE);
            viewHolder.iv_play.setVisibility(View.GONE);
            viewHolder.tv_add.setVisibility(View.VISIBLE);
            return;
        }
        String path = mDataSet.get(position);
        // Each view's visibility is set on both branches, because a recycled holder may have been
        // the add cell or a picture before.
        viewHolder.tv_add.setVisibility(View.GONE);
        viewHolder.iv_image.setVisibility(View.VISIBLE);
        // Only a path ending in .mp4 or .MP4 gets the play icon; mixed case such as .Mp4 counts as
        // a picture.
        viewHolder.iv_play.setVisibility(path.endsWith(".mp4") || path.endsWith(".MP4") ? View.VISIBLE : View.GONE);
        // Glide loads the local path directly, and color_eeeeee fills the cell while loading and
        // on failure.
        Glide.with(mContext).load(path).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(viewHolder.iv_image);
    }

    class ItemViewHolder extends BaseViewHolder {

        SquareImageView iv_image;
        ImageView iv_play;
        View tv_add;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_play = itemView.findViewById(R.id.iv_play);
            tv_add = itemView.findViewById(R.id.tv_add);
        }
    }
}
