/*
 * Renders individual seats (SeatItemBean) as name cells whose selected state and background come
 * from each item's status and select flag. Each holder keeps the background its cell was inflated
 * with. A cell that was greyed out for one seat can then get its original drawable back when it is
 * rebound to a bookable seat.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.SeatItemBean;

public class TableSeatListAdapter extends RecyclerBaseAdapter<SeatItemBean> {

    public TableSeatListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.table_seat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            initItem(mDataSet.get(position), (ItemViewHolder) holder);
        }
    }

    private void initItem(SeatItemBean item, ItemViewHolder holder) {
        // Only status 1 drives the selected state, and with it the drawable state of the name.
        // Other statuses swap in a grey background instead. The available branch restores
        // the background the view was inflated with.
        if (item.getStatus() == 1) {
            ViewCompat.setBackground(holder.tv_name, holder.defaultBackground);
            holder.tv_name.setSelected(item.isSelect());
        } else {
            // Selection is cleared before the grey background goes on, so a recycled cell never
            // keeps a selected state from a bookable seat.
            holder.tv_name.setSelected(false);
            holder.tv_name.setBackgroundResource(R.drawable.shape_solid_r4eeeeee);
        }
        holder.tv_name.setText(item.getSeatName());
    }

    class ItemViewHolder extends BaseViewHolder {

        public TextView tv_name;
        /**
         * Read once in the constructor, before any bind changes the background, so it holds the
         * drawable from the inflated layout.
         */
        Drawable defaultBackground;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            defaultBackground = tv_name.getBackground();
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

}
