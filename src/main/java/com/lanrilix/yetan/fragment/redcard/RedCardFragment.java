/*
 * Lists coupons through a nested adapter, with an empty-state view and a tip. The data can arrive
 * before or after the views exist. setData stores it and shows it only when the adapter exists;
 * intData shows whatever was stored. isExpiring is read both by the adapter's constructor and by
 * showData. A subclass that overrides it therefore changes the card backgrounds, the expiry badge
 * and the empty tip together.
 */
package com.lanrilix.yetan.fragment.redcard;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.RedCardBean;

import java.util.List;

/**
 * My usable coupons (RedCardActivity's first tab). The list comes from the activity through
 * setData, which may arrive before this fragment's views exist.
 */
public class RedCardFragment extends BaseFragment<ModelPresenter> {

    private RecyclerView recycleView;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    private RedCardAdapter adapter;
    private List<RedCardBean.RedCardItem> data;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_red_card_layout;
    }

    @Override
    protected void initView(View v) {
        recycleView = findView(R.id.recycleView);
        ll_empty = findView(R.id.ll_empty);
        tv_tip = findView(R.id.tv_tip);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return null;
    }

    @Override
    protected void intData() {
        // The expiring flag is fixed per adapter when it is created and is not read again while
        // binding.
        adapter = new RedCardAdapter(mContext, isExpiring());
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);
        // Shows data passed to setData before the views existed; if none was passed, the empty
        // view shows.
        showData();
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    public void setData(List<RedCardBean.RedCardItem> data) {
        this.data = data;
        // The adapter is created in intData after the views, so a null adapter means the views are
        // not ready yet; intData will then show this data.
        if (adapter != null) {
            showData();
        }
    }

    /**
     * The cards of RedCardInvalidFragment say that they expire soon.
     */
    protected boolean isExpiring() {
        return false;
    }

    private void showData() {
        adapter.setData(data);
        // A null list and an empty list both count as empty and show the placeholder.
        boolean empty = data == null || data.isEmpty();
        ll_empty.setVisibility(empty ? View.VISIBLE : View.GONE);
        // The tip text says which of the two lists is empty.
        tv_tip.setText(isExpiring() ? "暂无即将失效的红包" : "暂无可用红包");
    }

    static class RedCardAdapter extends RecyclerBaseAdapter<RedCardBean.RedCardItem> {

        private final boolean expiring;

        RedCardAdapter(Context context, boolean expiring) {
            super(context);
            this.expiring = expiring;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(mInflater.inflate(R.layout.red_card_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RedCardBean.RedCardItem item = mDataSet.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.tv_price.setText(String.valueOf(item.getPrice()));
            // "directly" coupons get their own background and a fixed condition text; every other
            // type shows the minimum spend from getEnoughPrice. In the expiring list both kinds
            // share the third background.
            if ("directly".equals(item.getCouponsType())) {
                viewHolder.rl_container.setBackgroundResource(expiring ? R.mipmap.red_card_bg_three : R.mipmap.red_card_bg_two);
                viewHolder.tv_conditions.setText("直接抵用现金");
            } else {
                viewHolder.rl_container.setBackgroundResource(expiring ? R.mipmap.red_card_bg_three : R.mipmap.red_card_bg_one);
                viewHolder.tv_conditions.setText(String.format("满 %s 可用", item.getEnoughPrice()));
            }
            // A null rule leaves only the label.
            viewHolder.tv_rules.setText("使用规则：" + (item.getRules() == null ? "" : item.getRules()));
            // Start and end times are each parsed by TimeTransform.getDate, formatted by
            // getValidity and joined with a dash.
            viewHolder.tv_validity.setText(String.format("有效期：%s-%s",
                    TimeTransform.getValidity(TimeTransform.getDate(item.getStartTime())),
                    TimeTransform.getValidity(TimeTransform.getDate(item.getEndTime()))));
            // The badge text is the same on every card; only its visibility depends on which list
            // this is.
            viewHolder.tv_get.setText("即将失效");
            viewHolder.tv_get.setVisibility(expiring ? View.VISIBLE : View.GONE);
        }

        class ItemViewHolder extends BaseViewHolder {

            RelativeLayout rl_container;
            TextView tv_price, tv_conditions, tv_validity, tv_rules, tv_get;

            ItemViewHolder(View itemView) {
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
}
