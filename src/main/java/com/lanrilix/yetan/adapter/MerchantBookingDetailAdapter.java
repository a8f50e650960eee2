/*
 * Lists each seat by name with a state line. Booked seats show the booked text in red, with the
 * contact name appended after a space when there is one. All other seats show the free text in
 * blue.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.MerchantBookingDetailBean;

/**
 * The bar's seats today: booked ones with their contact, the others shown as free.
 */
public class MerchantBookingDetailAdapter extends RecyclerBaseAdapter<MerchantBookingDetailBean.ListBean> {

    public MerchantBookingDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_merchant_booking_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        MerchantBookingDetailBean.ListBean item = mDataSet.get(position);
        viewHolder.tv_seat.setText(item.getSeatName());
        // Both branches set text and colour, so a recycled row never keeps the other state's
        // colour.
        if (item.isReserve()) {
            // An empty or null contact name gives the booked label alone. With a contact, the text
            // becomes the label, one space, then the name.
            viewHolder.tv_state.setText(TextUtils.isEmpty(item.getContactName()) ? "已预订" : "已预订 " + item.getContactName());
            viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_fd033a));
        } else {
            viewHolder.tv_state.setText("空闲");
            viewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_277FE3));
        }
    }

    class ItemViewHolder extends BaseViewHolder {

        TextView tv_seat, tv_state;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_seat = itemView.findViewById(R.id.tv_seat);
            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }
}
