// Stand-in for the NIM UIKit's video-edit thumbnail strip (the UIKit is not served): one frame
// picture per cell, each itemWidth wide; the listener hears once every expected frame is in.
package com.netease.nim.uikit.imagePicker.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.basic.modular.view.videoRangeBar.VideoEditInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface EditAdapterListener {
        void enable(boolean enable);
    }

    private final Context context;
    private final int itemWidth;
    private final List<VideoEditInfo> infos = new ArrayList<>();
    private int thumbnailsCount;
    private EditAdapterListener listener;

    public VideoEditAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void setThumbnailsCount(int thumbnailsCount) {
        this.thumbnailsCount = thumbnailsCount;
    }

    public void setListener(EditAdapterListener listener) {
        this.listener = listener;
    }

    public void addItemVideoInfo(VideoEditInfo info) {
        infos.add(info);
        notifyItemInserted(infos.size() - 1);
        if (listener != null) listener.enable(infos.size() >= thumbnailsCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeFile(infos.get(position).path));
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }
}
