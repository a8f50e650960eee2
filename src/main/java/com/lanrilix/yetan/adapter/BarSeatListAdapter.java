/*
 * Shows one row per TitleBean seat type, with its name and capacity, its minimum spend and a
 * reservation button. The button is enabled for status 1 and is otherwise disabled and shown as
 * sold out. A tap passes the row's layout position to the SeatClickListener registered through
 * setOnSeatClickListener, when one is set.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TitleBean;

public class BarSeatListAdapter extends RecyclerBaseAdapter<TitleBean> {

    public BarSeatListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.bar_seat_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            TitleBean data = mDataSet.get(position);
            initItem(data, (ItemViewHolder) holder);
        }
    }

    private void initItem(TitleBean data, ItemViewHolder holder) {
        // A seat type name with max 6 yields "name (6人)". The price is turned into a string before
        // it is formatted.
        holder.tv_type.setText(String.format("%s (%s人)", data.getSeatTypeName(), data.getMaxNum()));
        holder.tv_price.setText(String.format("低消：%s", String.valueOf(data.getPrice())));
        // Both branches set the enabled state, the background and the text, so a reused holder
        // never keeps the look of the other state.
        if (data.getStatus() == 1) {
            holder.tv_reservation.setEnabled(true);
            holder.tv_reservation.setBackgroundResource(R.drawable.shape_gradient_r15f98a21_f15e1e);
            holder.tv_reservation.setText("订座");
        } else {
            holder.tv_reservation.setEnabled(false);
            holder.tv_reservation.setBackgroundResource(R.drawable.shape_gradient_r15eeeeee);
            holder.tv_reservation.setText("售罄");
        }

        // A new listener is attached on every bind. The position is read from the holder at tap
        // time, so it matches the row's current layout. A disabled view gets no clicks, so
        // sold-out rows never reach the listener.
        holder.tv_reservation.setOnClickListener(v -> {
            if (seatClickListener != null) {
                seatClickListener.onSeatClickListener(v, holder.getLayoutPosition());
            }
        });
    }


    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Stays null until setOnSeatClickListener is called; taps are ignored until then.
     */
    private SeatClickListener seatClickListener;

    public interface SeatClickListener {
        void onSeatClickListener(View view, int position);
    }

    public void setOnSeatClickListener(SeatClickListener seatClickListener) {
        this.seatClickListener = seatClickListener;
    }


    class ItemViewHolder extends BaseViewHolder {
        public TextView tv_type;
        public TextView tv_price;
        public TextView tv_reservation;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_reservation = itemView.findViewById(R.id.tv_reservation);
        }
    }

}
