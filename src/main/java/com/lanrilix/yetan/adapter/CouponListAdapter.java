/*
 * Lists coupons in red-card rows, with an optional header view at position 0 that shifts every
 * coupon down by one. Each row shows the price, plus a background and usage text chosen by coupon
 * type. It also shows a validity range built from the start and end times. getRealPosition maps a
 * holder's layout position back to the coupon index.
 */
package com.lanrilix.yetan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.CouponBean;

public class CouponListAdapter extends RecyclerBaseAdapter<CouponBean.CouponItem> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    private View mHeaderView;

    public CouponListAdapter(Context context) {
        super(context);
    }

    /**
     * Announces the header as an insertion at 0, because getItemCount now counts one extra row.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? mDataSet.size() : mDataSet.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The header instance comes from the caller, so its width and height params are set
            // here.
            mHeaderView.setLayoutParams(params);
            return new ItemViewHolder(mHeaderView);
        }

        if (viewType == TYPE_NORMAL) {
            return new ItemViewHolder(mInflater.inflate(R.layout.red_card_item, parent, false));
        }

        // Fallback that inflates the same row layout as TYPE_NORMAL.
        return new ItemViewHolder(mInflater.inflate(R.layout.red_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }

        if (holder instanceof ItemViewHolder) {
            // Uses the holder's layout position minus the header, not the raw position argument.
            initItem(mDataSet.get(getRealPosition(holder)), (ItemViewHolder) holder);
        }
    }

    private void initItem(CouponBean.CouponItem item, ItemViewHolder holder) {

        holder.tv_price.setText(String.valueOf(item.getCouponsInfo().getPrice()));
        // The directly type is a plain cash deduction with fixed text. Any other type is treated
        // as a threshold coupon and shows its enough-price value in the condition text.
        if (item.getCouponsInfo().getCouponsType().equals("directly")) {
            holder.rl_container.setBackgroundResource(R.mipmap.red_card_bg_two);
            holder.tv_conditions.setText("直接抵用现金");
            holder.tv_rules.setText("使用规则：本店全场可用");
        }else{
            holder.rl_container.setBackgroundResource(R.mipmap.red_card_bg_one);
            holder.tv_conditions.setText(String.format("满 %s 可用", item.getCouponsInfo().getEnoughPrice()));
            holder.tv_rules.setText("使用规则：本店全场可用、不找零");
        }

        // Both times pass through TimeTransform.getDate and then getValidity, and are joined into
        // one range string after a fixed label.
        holder.tv_validity.setText(String.format("有效期：%s-%s", TimeTransform.getValidity(TimeTransform.getDate(item.getCouponsInfo().getStartTime())), TimeTransform.getValidity(TimeTransform.getDate(item.getCouponsInfo().getEndTime()))));

    }

    //获取真实的position
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // With a header, layout position 1 is coupon index 0.
        return mHeaderView == null ? position : position - 1;
    }


    class ItemViewHolder extends BaseViewHolder {
        private RelativeLayout rl_container;
        public TextView tv_price, tv_conditions, tv_validity, tv_rules, tv_get;

        public ItemViewHolder(View view) {
            super(view);
            rl_container = view.findViewById(R.id.rl_container);
            tv_price = view.findViewById(R.id.tv_price);
            tv_conditions = view.findViewById(R.id.tv_conditions);
            tv_validity = view.findViewById(R.id.tv_validity);
            tv_rules = view.findViewById(R.id.tv_rules);
            tv_get = view.findViewById(R.id.tv_get);
        }
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

}
