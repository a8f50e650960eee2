/*
 * Shows the picked photos and, while fewer than MAX_COUNT are picked, one extra add cell at the
 * end. Every cell uses the same layout and base holder and switches between showing the add marker
 * and showing the image. Each path is loaded as a local file when one exists there; otherwise the
 * string is passed to Glide as it is.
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

import java.io.File;

/**
 * The picked photos of the publish and report screens as square cells, then an add cell while
 * fewer than MAX_COUNT are picked (its position equals the number of photos).
 */
public class SendDynamicAdapter extends RecyclerBaseAdapter<String> {

    public static final int MAX_COUNT = 9;

    public SendDynamicAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        // For example, 3 photos give 4 cells and 9 photos give 9, so the add cell disappears at
        // the limit.
        return mDataSet.size() < MAX_COUNT ? mDataSet.size() + 1 : mDataSet.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(mInflater.inflate(R.layout.item_send_dynamic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView photo = holder.itemView.findViewById(R.id.iv_photo);
        View add = holder.itemView.findViewById(R.id.tv_add);
        boolean isAdd = position == mDataSet.size();
        add.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        if (isAdd) {
            // Clearing the pending request first stops a recycled photo load from landing on the
            // add cell after it has been blanked.
            Glide.with(mContext).clear(photo);
            photo.setImageDrawable(null);
        } else {
            String path = mDataSet.get(position);
            // Checks the disk so that local picks load as files, while any other string goes to
            // Glide unchanged.
            Glide.with(mContext).load(new File(path).exists() ? new File(path) : path).placeholder(R.color.color_eeeeee).into(photo);
        }
    }
}
