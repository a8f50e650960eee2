/*
 * Shows bar rows with icon, name, score, per-person cost, address and a formatted distance,
 * optionally below a single header view. The header shifts every data row down by one:
 * getItemCount adds one, getItemViewType marks position 0, and onBindViewHolder subtracts one
 * before reading the list. The header view comes from the screen and is wrapped in a plain holder,
 * so nothing is bound into it per position.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.bumptech.glide.Glide;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.HomeBarBean;

/**
 * Bar list of the home tab and the bar searches, with an optional header at position 0.
 */
public class HomeAdapter extends RecyclerBaseAdapter<HomeBarBean> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * Null until setHeaderView is called. Whether it is set decides the item count, the view types
     * and the index offset.
     */
    private View mHeaderView;

    public HomeAdapter(Context context) {
        super(context);
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Signals one inserted row at position 0, matching the extra row getItemCount now reports.
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDataSet.size() : mDataSet.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The header gets full width and wrapped height before it is handed to RecyclerView
            // inside an empty anonymous holder.
            mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        return new ItemViewHolder(mInflater.inflate(R.layout.item_home_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders carry nothing to bind.
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        // With a header, position 1 maps to data index 0.
        HomeBarBean bean = mDataSet.get(mHeaderView == null ? position : position - 1);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        Glide.with(mContext)
                .load("https://upload.example" + bean.getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(viewHolder.iv_icon);
        viewHolder.tv_name.setText(bean.getName());
        viewHolder.tv_score.setText(String.format("%s分", bean.getScore()));
        viewHolder.tv_cpa.setText(String.format("¥%s/人", bean.getCpa()));
        viewHolder.tv_address.setText(bean.getAddress());
        // The server gives the distance in metres.
        double distance = bean.getDistance();
        // Below 1000 the metres are rounded to whole numbers, so 850.4 gives 850m. From 1000 up
        // the value is shown in kilometres to one decimal, so 1234 gives 1.2km.
        viewHolder.tv_distance.setText(distance < 1000 ? String.format("%.0fm", distance)
                : String.format("%.1fkm", distance / 1000));
    }

    class ItemViewHolder extends BaseViewHolder {

        ImageView iv_icon;
        TextView tv_name, tv_score, tv_cpa, tv_address, tv_distance;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_icon = itemView.findViewById(R.id.iv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_score = itemView.findViewById(R.id.tv_score);
            tv_cpa = itemView.findViewById(R.id.tv_cpa);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_distance = itemView.findViewById(R.id.tv_distance);
        }
    }
}
