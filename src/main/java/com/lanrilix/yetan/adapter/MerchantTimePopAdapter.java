/*
 * Lists date options as plain text rows, reusing the filter popup's row layout but binding only
 * the label, with no selection state.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;

/**
 * The days of the merchant order date filter.
 */
public class MerchantTimePopAdapter extends RecyclerBaseAdapter<String> {

    public MerchantTimePopAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_home_pop, parent, false));
    }

    /**
     * Only the label is set. The tick in the shared layout is never touched, so it keeps the
     * visibility the layout declares.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).tv_name.setText(mDataSet.get(position));
    }

    class ItemViewHolder extends BaseViewHolder {

        TextView tv_name;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }
}
