/*
 * Binds each hot city's name into a single text cell, with one holder type and no selection state.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.CityBean;

/**
 * Grid of hot cities in the city picker's header.
 */
public class HotCityAdapter extends RecyclerBaseAdapter<CityBean> {

    public HotCityAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_hot_city, parent, false));
    }

    /**
     * Reads the name straight from the data list by position, since there is no header or extra
     * cell to offset it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).tv_city.setText(mDataSet.get(position).getName());
    }

    class ItemViewHolder extends BaseViewHolder {

        TextView tv_city;

        /**
         * Looks up the text view once per inflated layout, so binding only sets text.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_city = itemView.findViewById(R.id.tv_city);
        }
    }
}
