/*
 * Builds the location picker from two fixed rows plus the data list, and puts the check mark on
 * whichever row matches the current choice. The screen supplies the chosen location string and the
 * located city through setters, each of which redraws the whole list. Each place bean carries its
 * own select flag. Every row uses one layout, and the address line is hidden when it is empty.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.LocationBean;

/**
 * Places to pick from: row 0 hides the location, row 1 is the current city, and the places follow
 * from row 2 (data index position - 2). The current choice carries the check mark.
 */
public class LocationListAdapter extends RecyclerBaseAdapter<LocationBean> {

    /**
     * Empty or null means no location is shown, which checks row 0.
     */
    private String selectLocation;
    private String currentCity;

    public LocationListAdapter(Context context) {
        super(context);
    }

    public void setSelectLocation(String selectLocation) {
        this.selectLocation = selectLocation;
        notifyDataSetChanged();
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Two fixed rows come before the data, so an empty list still shows both.
        return mDataSet.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_location_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder item = (ItemViewHolder) holder;
        boolean select;
        // Stays null for the fixed rows, so their address line is hidden.
        String address = null;
        if (position == 0) {
            item.tv_title.setText("不显示位置");
            select = TextUtils.isEmpty(selectLocation);
        } else if (position == 1) {
            item.tv_title.setText(TextUtils.isEmpty(currentCity) ? "正在定位…" : currentCity);
            // Row 1 is checked only when a non-empty choice equals the located city text exactly.
            // While the city is still empty, this row stays unchecked.
            select = !TextUtils.isEmpty(selectLocation) && selectLocation.equals(currentCity);
        } else {
            LocationBean bean = mDataSet.get(position - 2);
            item.tv_title.setText(bean.getCity());
            address = bean.getLocation();
            // Place rows take the flag from their bean instead of comparing with selectLocation,
            // so the screen must keep those flags in step with the choice.
            select = bean.isSelect();
        }
        item.tv_address.setText(address);
        item.tv_address.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
        // INVISIBLE keeps the mark's space, so titles line up across rows.
        item.iv_select.setVisibility(select ? View.VISIBLE : View.INVISIBLE);
    }

    class ItemViewHolder extends BaseViewHolder {
        TextView tv_title;
        TextView tv_address;
        ImageView iv_select;

        ItemViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_address = itemView.findViewById(R.id.tv_address);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }
}
