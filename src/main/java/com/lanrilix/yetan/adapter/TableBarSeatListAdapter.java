/*
 * Renders seat types (TitleBean) as rows that show the type name with its maximum head count, the
 * minimum spend, and a reservation button. The button's look depends on the item's status and
 * select flag. The adapter only displays the state it is given. Changing the selection is left to
 * the listener set through setOnSeatClickListener, which gets the tapped button and the row's
 * layout position.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.TitleBean;

public class TableBarSeatListAdapter extends RecyclerBaseAdapter<TitleBean> {

    public TableBarSeatListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.bar_seat_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder) holder);
        }
    }

    private void initItem(TitleBean item, ItemViewHolder holder) {
        // Both values go through %s, so a type named A with maxNum 6 renders as "A (6人)".
        holder.tv_type.setText(String.format("%s (%s人)", item.getSeatTypeName(), item.getMaxNum()));
        holder.tv_price.setText(String.format("低消：%s", String.valueOf(item.getPrice())));
        // Status 1 is the only bookable state, and any other status shows the disabled sold-out
        // look. setEnabled is written in both branches because a recycled row may carry the other
        // state.
        if (item.getStatus() == 1) {
            holder.tv_reservation.setEnabled(true);
            if (item.isSelect()) {
                holder.tv_reservation.setBackgroundResource(R.drawable.shape_gradient_r15f98a21_f15e1e);
                holder.tv_reservation.setText("已选");
            } else {
                holder.tv_reservation.setBackgroundResource(R.drawable.shape_solid_r157f99e8);
                holder.tv_reservation.setText("拼桌");
            }
        } else {
            holder.tv_reservation.setEnabled(false);
            holder.tv_reservation.setBackgroundResource(R.drawable.shape_gradient_r15eeeeee);
            holder.tv_reservation.setText("售罄");
        }
        // A fresh listener is set on every bind. The position is read with getLayoutPosition when
        // the tap happens, not when the row is bound. With no listener registered, taps do
        // nothing.
        holder.tv_reservation.setOnClickListener(v -> {
            if (seatClickListener != null)
                seatClickListener.onSeatClickListener(v, holder.getLayoutPosition());
        });
    }

    class ItemViewHolder extends BaseViewHolder{

        public TextView tv_type;
        public TextView tv_price;
        public TextView tv_reservation;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_type = itemView.findViewById(R.id.tv_type);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_reservation = itemView.findViewById(R.id.tv_reservation);
        }
    }

    /**
     * Returns null, so this adapter supplies no item decoration.
     */
    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    public interface SeatClickListener{
        void onSeatClickListener(View v, int position);
    }

    /**
     * Single receiver of button taps. Setting it again replaces the earlier one.
     */
    private SeatClickListener seatClickListener;
    public void setOnSeatClickListener(SeatClickListener seatClickListener){
        this.seatClickListener = seatClickListener;
    }

}
