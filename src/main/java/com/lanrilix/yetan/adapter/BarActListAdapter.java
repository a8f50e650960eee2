/*
 * Binds each activity item of a bar to one item_bar_activity row, whose only view is a text line
 * holding the item's content.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BarActivitiesBean;

/**
 * A bar's current activities, one line each.
 */
public class BarActListAdapter extends RecyclerBaseAdapter<BarActivitiesBean.ActivityItem> {

    public BarActListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_bar_activity, parent, false));
    }

    /**
     * The cast is safe only because onCreateViewHolder creates nothing but ItemViewHolder. A
     * second view type would need its own branch here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).tv_content.setText(mDataSet.get(position).getContent());
    }

    class ItemViewHolder extends BaseViewHolder {

        TextView tv_content;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_content = itemView.findViewById(R.id.tv_content);
        }
    }
}
