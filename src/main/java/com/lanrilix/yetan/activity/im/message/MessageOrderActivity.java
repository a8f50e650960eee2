/*
 * Lists the current account's order messages from the local ACache and opens the matching order
 * detail page on tap. Only reservation and product orders are kept. intData parses the cached
 * JSON, tags each kept bean with an item type from AdapterConstant, reverses the list, and shows
 * it or the empty view. bindEvent attaches the tap handler to the adapter built in intData, so
 * intData must run first.
 */
package com.lanrilix.yetan.activity.im.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.activity.mine.order.OrderGoodsDetailsActivity;
import com.lanrilix.yetan.adapter.AdapterConstant;
import com.lanrilix.yetan.adapter.MessageOrderListAdapter;
import com.lanrilix.yetan.bean.OrderMessageBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageOrderActivity extends BaseActivity<ModelPresenter> {
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private MessageOrderListAdapter adapter;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    /**
     * Starts as an empty list rather than null, so the size check in intData alone decides whether
     * the empty view shows.
     */
    private List<OrderMessageBean> data = new ArrayList<>();


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_order_layout);
    }

    @Override
    protected void initView() {
        layoutRefresh = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.recyclerView);
        ll_empty = findViewById(R.id.ll_empty);
        tv_tip = findViewById(R.id.tv_tip);
    }

    @Override
    protected void intData() {

        // The cache key ends with the account, so only this user's cached order messages are read.
        String orderStr = ACache.get(this).getAsString("orderJson" + Preferences.getUserAccount());

        if (!TextUtils.isEmpty(orderStr)) {
            List<OrderMessageBean> listData = JSON.parseArray(orderStr, OrderMessageBean.class);
            // Beans whose orderType is empty or not listed below are dropped. For example, entries
            // typed table, product and some other value keep only the first two.
            for (OrderMessageBean orderMessageBean : listData) {

                if (!TextUtils.isEmpty(orderMessageBean.getOrderType())) {
                    if (orderMessageBean.getOrderType().equals("table")
                            || orderMessageBean.getOrderType().equals("reserve")) {//台位订单
                        // table and reserve share one item type, which later decides which detail
                        // page a tap opens.
                        orderMessageBean.setItemType(AdapterConstant.ORDER_RESERVE);
                        data.add(orderMessageBean);
                    } else if (orderMessageBean.getOrderType().equals("product")) {//商品订单
                        orderMessageBean.setItemType(AdapterConstant.ORDER_PRODUCT);
                        data.add(orderMessageBean);
                    }
                }
            }
        }

        adapter = new MessageOrderListAdapter(data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Both gestures are off because the list comes only from the cache.
        layoutRefresh.setEnableRefresh(false);
        layoutRefresh.setEnableLoadMore(false);

        if (data != null && data.size() > 0) {
            ll_empty.setVisibility(View.GONE);
            // Reverses in place so the last cached order appears at the top.
            Collections.reverse(data);
            adapter.setNewData(data);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("暂无新消息通知");
        }


    }


    @Override
    protected void bindEvent() {
        findView(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });

        // Repeat taps within 1000 ms are ignored. this.adapter refers to the field, because the
        // lambda's adapter parameter shadows it.
        adapter.setOnItemClickListener((adapter, view, position) -> {

                    if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                        return;
                    }
                    // intData assigns only these two item types, so one branch sets the intent for
                    // every row loaded there.
                    Intent intent = null;
                    OrderMessageBean orderMessageBean = this.adapter.getData().get(position);
                    if (orderMessageBean.getItemType() == AdapterConstant.ORDER_RESERVE) {//台位订单
                        // Both detail pages receive the bean's orderPayId under the "id" extra.
                        intent = new Intent(this, OrderDetailsActivity.class)
                                .putExtra("id", this.adapter.getData().get(position).getOrderPayId());
                    } else if (orderMessageBean.getItemType() == AdapterConstant.ORDER_PRODUCT) {//商品订单
                        intent = new Intent(this, OrderGoodsDetailsActivity.class)
                                .putExtra("id", this.adapter.getData().get(position).getOrderPayId());
                    }
                    startActivity(intent);
                }
        );

    }


    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public int getBarColor() {
        return R.color.white;
    }
}
