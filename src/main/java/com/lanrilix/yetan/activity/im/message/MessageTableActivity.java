/*
 * Shows a read-only list of table notifications that were saved earlier as a JSON array in ACache
 * under a key tied to the current account. A tapped notification opens another screen chosen by
 * its type. intData reads and parses the cache, fills the adapter and shows the empty view when
 * nothing was parsed. bindEvent relies on the adapter that intData creates. The refresh layout is
 * kept only for its layout, with both gestures switched off.
 */
package com.lanrilix.yetan.activity.im.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.activity.room.ApplyTableMessageListActivity;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.bean.TableMessageBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.Collections;
import java.util.List;

public class MessageTableActivity extends BaseActivity<ModelPresenter> {
    private TextView tv_tip, tv_title;
    private LinearLayout ll_empty;
    private RecyclerViewAdapter adapter;
    /**
     * Parsed cache contents; stays null when the cache entry is missing or empty, which the size
     * check in intData treats the same as an empty list.
     */
    private List<TableMessageBean> data;

    private RecyclerView recyclerView;

    private SmartRefreshLayout layoutRefresh;

    @Override
    public int getBarColor() {
        return R.color.white;
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_table_layout);
    }


    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tv_title = findViewById(R.id.tv_title);
        layoutRefresh = findViewById(R.id.layout_refresh);
        recyclerView = findViewById(R.id.recyclerView);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        // The key appends the current account, so each account reads its own saved notifications.
        String message_table_message = ACache.get(this).getAsString("tableJson" + Preferences.getUserAccount());
        LogUtil.e("aaa", message_table_message);
        if (!TextUtils.isEmpty(message_table_message)) {
            data = JSON.parseArray(message_table_message, TableMessageBean.class);
        }
        String title = getIntent().getStringExtra("title");

        tv_title.setText(title);

        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if (data != null && data.size() > 0) {
            ll_empty.setVisibility(View.GONE);
            // Reverses the parsed list in place so the last element of the cached array shows at
            // the top; a cached [a, b, c] is shown as c, b, a.
            Collections.reverse(data);
            adapter.setNewData(data);
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("暂无新消息通知");
        }

        // Nothing here reloads the cache, so pull-to-refresh and load-more are both switched off.
        layoutRefresh.setEnableRefresh(false);
        layoutRefresh.setEnableLoadMore(false);
    }

    @Override
    protected void bindEvent() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());

        adapter.setOnItemClickListener((a, view, i) -> {

            // A second tap on the same view within 1000 ms is dropped, so one notification cannot
            // open its target screen twice.
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }

            String type = adapter.getData().get(i).getType();
            // Type "1" opens order details, and only when the item carries a non-empty pay id.
            if (type.equals("1")) {
                if (!TextUtils.isEmpty(adapter.getData().get(i).getOrderPayId())) {
                    startActivity(new Intent(this, OrderDetailsActivity.class).putExtra("id", adapter.getData().get(i).getOrderPayId()));
                }
            } else if (type.equals("agreeToPay") || type.equals("reject") || type.equals("kickUser") || type.equals("complete") || type.equals("paySuccess")) {
                // These room events open the audio room and pass the order id as the table id; if
                // either id is empty the tap does nothing.
                if (!TextUtils.isEmpty(adapter.getData().get(i).getRoomId()) && !TextUtils.isEmpty(adapter.getData().get(i).getOrderId())) {
                    startActivity(new Intent(this, RoomAudioActivity.class)
                            .putExtra("roomId", adapter.getData().get(i).getRoomId())
                            .putExtra("tableId", adapter.getData().get(i).getOrderId()));
                }

            } else if (type.equals("agreeToJoin")) {
                if (!TextUtils.isEmpty(adapter.getData().get(i).getRoomId()) && !TextUtils.isEmpty(adapter.getData().get(i).getOrderId())) {
                    startActivity(new Intent(this, RoomAudioActivity.class)
                            .putExtra("roomId", adapter.getData().get(i).getRoomId())
                            .putExtra("tableId", adapter.getData().get(i).getOrderId()));
                }
            } else if (type.equals("apply")) {
                // Join requests open the request list for the room, passing room id and name
                // without checking them.
                startActivity(new Intent(this, ApplyTableMessageListActivity.class)
                        .putExtra("roomId", adapter.getData().get(i).getRoomId())
                        .putExtra("roomName", adapter.getData().get(i).getRoomName()));
            }
        });
    }

    /**
     * Binds one notification row to its formatted time and content text.
     */
    static class RecyclerViewAdapter extends BaseQuickAdapter<TableMessageBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_message_table);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TableMessageBean item) {
            // setGone shows the spacer only on the last row, where position equals item count
            // minus one, and hides it on every other row.
            helper.setGone(R.id.view_placeholder, helper.getAdapterPosition() == getItemCount() - 1)
                    .setText(R.id.tv_date, TimeTransform.formatTimeIM(item.getTime()))
                    .setText(R.id.tv_content, item.getContent());
        }
    }
}
