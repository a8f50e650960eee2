/*
 * Supplies list rows to a RecyclerView: subclasses create and bind the views, and this base keeps
 * the backing list and the two item listeners. Row views built through BaseViewHolder look up the
 * listeners at tap time, so listeners set after the rows exist still take effect.
 */
package com.basic.modular.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list; rows made with BaseViewHolder report taps and long presses to
 * the item listeners with their adapter position.
 */
public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Subclasses read this list directly when binding; every change made here is followed by
     * notifyDataSetChanged, which redraws all rows.
     */
    protected List<T> mDataSet = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public RecyclerBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the screen only after a
     * notify call.
     */
    public List<T> getDateSet() {
        return mDataSet;
    }

    /**
     * Replaces the rows; null empties the list.
     */
    public void setData(List<T> data) {
        // The list is cleared before copying, so passing this adapter's own list from getDateSet
        // leaves it empty.
        mDataSet.clear();
        if (data != null) mDataSet.addAll(data);
        notifyDataSetChanged();
    }

    public void addAll(List<T> data) {
        // Null or empty input returns early without a redraw.
        if (data == null || data.isEmpty()) return;
        mDataSet.addAll(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public int getItemCount() {
        return mDataSet.size();
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // A row has NO_POSITION while it is being removed or laid out again, so taps on it
                // are ignored.
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            });
            itemView.setOnLongClickListener(v -> {
                int position = getAdapterPosition();
                // Returning false when nothing handles the press lets the view go on with its
                // normal long-press handling.
                if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION) return false;
                onItemLongClickListener.onItemLongClick(v, position);
                return true;
            });
        }
    }
}
