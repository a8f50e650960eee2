/*
 * Extends CouponListAdapter: the superclass bind runs first, and then each non-header coupon row
 * gets a claim label and a tap listener. The header row is left as the superclass bound it. Taps
 * reach an OnItemChildClickListener with the coupon's data index.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

/**
 * A bar's coupons under a header of its activities, each with a claim button.
 */
public class BarCouponListAdapter extends CouponListAdapter {

    private OnItemChildClickListener onItemChildClickListener;

    public BarCouponListAdapter(Context context) {
        super(context);
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Header rows and holders of any other type return here, so only coupon rows get the claim
        // label.
        if (getItemViewType(position) == TYPE_HEADER || !(holder instanceof ItemViewHolder)) {
            return;
        }
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        // "1" is claimed; empty or "2" can still be claimed.
        String have = mDataSet.get(getRealPosition(holder)).getHave();
        // Any value other than empty or "2", not only "1", shows the claimed text.
        boolean claimable = TextUtils.isEmpty(have) || "2".equals(have);
        viewHolder.tv_get.setText(claimable ? "立即领取" : "已领取");
        viewHolder.tv_get.setOnClickListener(v -> {
            if (onItemChildClickListener != null) {
                // The index is computed at tap time with the same getRealPosition used to read
                // mDataSet above. The listener fires for claimed coupons too.
                onItemChildClickListener.onItemChildClick(v, getRealPosition(viewHolder));
            }
        });
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }
}
