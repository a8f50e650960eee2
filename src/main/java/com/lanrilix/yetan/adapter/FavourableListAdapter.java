/*
 * Binds each claimable platform coupon to a red_card_item card showing amount, condition, rules,
 * validity and a claim label. The background and condition text depend on the coupon type, and the
 * label depends on have. Taps on the label go to an onButtonClickListener with the row position
 * read at tap time.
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
import com.lanrilix.yetan.bean.FavourableListBean;

/**
 * The platform's coupons that a user can claim. have 1 is claimed, 2 not yet.
 */
public class FavourableListAdapter extends RecyclerBaseAdapter<FavourableListBean.FavourableListItem> {

    /**
     * Optional, and read at tap time, so taps are ignored until it is set.
     */
    private onButtonClickListener buttonClickListener;

    public FavourableListAdapter(Context context) {
        super(context);
    }

    public void setButtonClickListener(onButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.red_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavourableListBean.FavourableListItem item = mDataSet.get(position);
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.tv_price.setText(String.valueOf(item.getPrice()));
        // Only couponsType "directly" gets background two and the direct-cash text. Any other
        // type, null included, gets background one and a threshold from getEnoughPrice.
        if ("directly".equals(item.getCouponsType())) {
            viewHolder.rl_container.setBackgroundResource(R.mipmap.red_card_bg_two);
            viewHolder.tv_conditions.setText("直接抵用现金");
        } else {
            viewHolder.rl_container.setBackgroundResource(R.mipmap.red_card_bg_one);
            viewHolder.tv_conditions.setText(String.format("满 %s 可用", item.getEnoughPrice()));
        }
        viewHolder.tv_rules.setText(String.format("使用规则：%s", item.getRules()));
        // Start and end times each go through getDate and then getValidity, and are joined by a
        // hyphen into one range.
        viewHolder.tv_validity.setText(String.format("有效期：%s-%s",
                TimeTransform.getValidity(TimeTransform.getDate(item.getStartTime())),
                TimeTransform.getValidity(TimeTransform.getDate(item.getEndTime()))));
        // tv_get is made visible on every bind, so no row keeps a hidden claim label.
        viewHolder.tv_get.setVisibility(View.VISIBLE);
        // Only have 1 shows the claimed text; 2 or any other value shows the claim text.
        viewHolder.tv_get.setText(item.getHave() == 1 ? "已领取" : "立即领取");
        // The listener fires for claimed coupons too. The position is read at tap time, so a moved
        // row reports its current index.
        viewHolder.tv_get.setOnClickListener(v -> {
            if (buttonClickListener != null) {
                buttonClickListener.buttonClick(viewHolder.getAdapterPosition());
            }
        });
    }

    public interface onButtonClickListener {
        void buttonClick(int position);
    }

    class ItemViewHolder extends BaseViewHolder {

        RelativeLayout rl_container;
        TextView tv_price, tv_conditions, tv_validity, tv_rules, tv_get;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rl_container = itemView.findViewById(R.id.rl_container);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_conditions = itemView.findViewById(R.id.tv_conditions);
            tv_validity = itemView.findViewById(R.id.tv_validity);
            tv_rules = itemView.findViewById(R.id.tv_rules);
            tv_get = itemView.findViewById(R.id.tv_get);
        }
    }
}
