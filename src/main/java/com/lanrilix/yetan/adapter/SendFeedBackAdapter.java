/*
 * Shows the feedback photos, each with a delete mark, and a trailing add cell while fewer than
 * MAX_COUNT are picked. The listener is kept twice: it is handed to the base adapter for cell taps
 * and stored here for delete taps. Each photo is loaded from its path as a local file.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.bumptech.glide.Glide;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.FeedBackResourceBean;

import java.io.File;

/**
 * The feedback screen's photos as square cells with a delete mark, then an add cell while fewer
 * than MAX_COUNT are picked (its position equals the number of photos).
 */
public class SendFeedBackAdapter extends RecyclerBaseAdapter<FeedBackResourceBean> {

    public static final int MAX_COUNT = 4;

    private OnItemClickListener listener;

    public SendFeedBackAdapter(Context context) {
        super(context);
    }

    /**
     * This overload takes the subtype and stores it for delete taps. A listener given only through
     * the base setter gets cell taps but no delete taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // For example, 2 photos give 3 cells, and at 4 photos there is no add cell.
        return mDataSet.size() < MAX_COUNT ? mDataSet.size() + 1 : mDataSet.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(mInflater.inflate(R.layout.item_send_feed_back, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView photo = holder.itemView.findViewById(R.id.iv_photo);
        View add = holder.itemView.findViewById(R.id.tv_add);
        View delete = holder.itemView.findViewById(R.id.tv_delete);
        boolean isAdd = position == mDataSet.size();
        add.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        // The add cell hides its delete mark, so it offers no delete.
        delete.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        if (isAdd) {
            Glide.with(mContext).clear(photo);
            photo.setImageDrawable(null);
        } else {
            String path = mDataSet.get(position).getPath();
            // The path is wrapped in a File without an existence check, so only local paths are
            // expected here.
            Glide.with(mContext).load(new File(path)).placeholder(R.color.color_eeeeee).into(photo);
        }
        // Set again on every bind, and reads the holder's position at tap time so it stays correct
        // after items move. Taps that report NO_POSITION are dropped.
        delete.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemDelete(v, pos);
            }
        });
    }

    /**
     * A tap on a cell, and a tap on a photo's delete mark.
     */
    public interface OnItemClickListener extends RecyclerBaseAdapter.OnItemClickListener {
        /**
         * Called with the delete mark's view and its row position.
         */
        void onItemDelete(View v, int position);
    }
}
