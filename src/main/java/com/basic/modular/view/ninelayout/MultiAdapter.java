package com.basic.modular.view.ninelayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a MultiView: getView makes a cell, setData fills the cell just made, and a tapped
 * cell comes back to setOnItemClick with its position.
 */
public abstract class MultiAdapter<T> {

    protected Context mContext;
    private final List<T> data = new ArrayList<>();
    private MultiView multiView;

    public MultiAdapter(Context context) {
        mContext = context;
    }

    public abstract View getView(ViewGroup parent, int type);

    public abstract void setData(T item);

    public void setOnItemClick(View view, int position) {
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public void addAll(List<T> list) {
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void notifyDataSetChanged() {
        if (multiView != null) multiView.fill();
    }

    void attach(MultiView multiView) {
        this.multiView = multiView;
    }
}
