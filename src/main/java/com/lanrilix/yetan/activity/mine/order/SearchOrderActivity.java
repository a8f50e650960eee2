/*
 * Searches the user's orders by keyword and pages the results into an OrderListAdapter. The IME
 * search action resets paging and calls getData. The presenter answers in getOrderListResult,
 * where the isRefresh and isLoadMoreData flags decide whether rows are replaced or appended and
 * how index moves. conformityData maps the server's type strings to adapter item types and drops
 * rows it cannot map. Pull-to-refresh, load-more and RxBus events all query again with the stored
 * keyword. balancePayOrderResult posts the status-update tag that onEventUpdate listens for.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.AdapterConstant;
import com.lanrilix.yetan.adapter.OrderListAdapter;
import com.lanrilix.yetan.bean.OrderListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchOrderActivity extends BaseActivity<ModelPresenter> implements PresenterView.BalancePayOrderView, PresenterView.MyOrderListView {
    private SmartRefreshLayout layoutRefresh;
    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private TextView tvSearchResult;
    private EditText edtSearch;

    /**
     * Page index sent with each request. It is 0 for a new query and set to 1 once the first page
     * arrives, then raised by one for each non-empty page appended. For example: search requests
     * 0, the result sets 1, load more requests 1, and a non-empty reply sets 2.
     */
    private int index = 0;
    private int pageSize = 20;

    /**
     * These two flags record what kind of request is outstanding, and getOrderListResult reads
     * them to choose between replacing and appending rows.
     */
    private boolean isRefresh = false;
    private boolean isLoadMoreData = false;

    /**
     * Last submitted keyword. Refresh, load more and event reloads reuse it even if the text in
     * the edit field has changed since.
     */
    String searchContent;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_order_layout);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        layoutRefresh = (SmartRefreshLayout) findViewById(R.id.layout_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvSearchResult = findViewById(R.id.tv_search_result);
        edtSearch = (EditText) findViewById(R.id.edt_search);

        tvSearchResult.setVisibility(View.GONE);

    }

    @Override
    protected void intData() {
        adapter = new OrderListAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);

        // Refresh and load more stay off until a keyword is submitted, so no page request goes out
        // before searchContent is set.
        layoutRefresh.setEnableLoadMore(false);
        layoutRefresh.setEnableRefresh(false);
    }

    private void submitOrderData(String orderId, String password) {
        DialogLoadingManager.showProgressDialog(this, "正在支付");
        presenter.balancePayOrder(orderId, password);
    }

    @Override
    protected void bindEvent() {
        // The keyboard opens on entry so the user can type a keyword at once.
        showKeyboardDelayed(edtSearch);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            closeKeyboard(this);
            finish();
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            OrderListBean.ListBean listBean = this.adapter.getData().get(position);
            String orderStatus = listBean.getPayStatus();
            // Cancelled, timed-out and failed orders open no detail screen.
            if (orderStatus.equals("Cancle") || orderStatus.equals("OverTime") || orderStatus.equals("Fail")) {
                return;
            }
            // Reserve and table orders share one detail screen, and product orders use another.
            // Rows of any other type are already removed by conformityData.
            if (listBean.itemType == AdapterConstant.ORDER_RESERVE || listBean.itemType == AdapterConstant.ORDER_TABLE) {
                startActivity(new Intent(SearchOrderActivity.this, OrderDetailsActivity.class).putExtra("id", listBean.getId()));
            } else if (listBean.itemType == AdapterConstant.ORDER_PRODUCT) {
                startActivity(new Intent(SearchOrderActivity.this, OrderGoodsDetailsActivity.class).putExtra("id", listBean.getId()));
            }
        });

        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            OrderListBean.ListBean listBean = this.adapter.getData().get(position);
            String orderStatus = listBean.getPayStatus();
            switch (view.getId()) {
            }
        });

        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is consumed; returning false for other actions leaves them to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = edtSearch.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showLongToast(this, "请输入搜索内容");
                } else {
                    // Clearing the old rows first keeps earlier results from showing under the new
                    // ones. It also lets a null list in the result show the no-results text.
                    adapter.setNewData(null);
                    layoutRefresh.setEnableLoadMore(true);
                    layoutRefresh.setEnableRefresh(true);
                    index = 0;
                    isLoadMoreData = false;
                    isRefresh = true;
                    closeKeyboard(this);
                    searchContent = keyword;
                    getData();
                }
                return true;
            }
            return false;
        });

        //加载更多
        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //加载更多
                isLoadMoreData = true;
                isRefresh = false;
                // Sends a synthetic ACTION_CANCEL to the list, which ends any touch gesture it is
                // tracking before new rows are appended.
                recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // Closes the footer after at most 2000 ms even if no result comes back;
                // getOrderListResult closes it sooner when the reply arrives.
                layoutRefresh.finishLoadMore(2000);
                getData();
                closeKeyboard(SearchOrderActivity.this);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //刷新
                index = 0;
                isLoadMoreData = false;
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                //获取数据
                getData();
                closeKeyboard(SearchOrderActivity.this);
            }
        });
    }

    private void getData() {
        presenter.myOrderList(index, pageSize, "", searchContent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter can run timers, which are stopped here; the null check covers a destroy that
        // happens before intData created the adapter.
        if (null != adapter)
            adapter.cancelAllTimers();
    }

    @Override
    public void balancePayOrderResult(Object data, Object object, String message) {
        // Posted before the outcome is checked, so the list reloads after both a successful and a
        // failed payment.
        RxBus.get().post("mine_order_status_update", "");
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, message);
            return;
        }
        ToastUtil.showToast(this, "支付成功");
    }

    @Override
    public void getOrderListResult(OrderListBean data, Object object, String message) {
        DialogLoadingManager.dismissProgressDialog();

        // Both indicators are closed because the result does not say which one started the
        // request.
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        if (data == null) {
            ToastUtil.showToast(this, message);
            return;
        }
        // A non-null list, even an empty one, keeps the result list visible; only a null list can
        // lead to the no-results message.
        if (data.getList() != null) {
            tvSearchResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (isLoadMoreData) {
                // An empty page leaves index unchanged, so the next load more asks for the same
                // page again.
                if (!data.getList().isEmpty()) {
                    index++;
                    adapter.addData(conformityData(data.getList()));
                }
            } else if (isRefresh) {
                // After the first page, index becomes 1 so that the next load more asks for page
                // 1.
                index = 1;
                adapter.setNewData(conformityData(data.getList()));
            } else {
                index = 1;
                adapter.setNewData(conformityData(data.getList()));
            }
        } else {
            // The no-results text appears only when no rows are shown; on a load more with a null
            // list, the existing rows stay visible.
            if (adapter.getData().isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                tvSearchResult.setVisibility(View.VISIBLE);
                tvSearchResult.setText(String.format("没有找到“%s”", edtSearch.getText().toString().trim()));
            }

        }
        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Sets itemType on each incoming bean and keeps only the rows with a known type. For example,
     * types "reserve", "other" and "product" produce a two-item list.
     */
    private List<OrderListBean.ListBean> conformityData(List<OrderListBean.ListBean> original) {
        List<OrderListBean.ListBean> temp = new ArrayList<>();

        for (OrderListBean.ListBean listBean : original) {
            int type;
            switch (listBean.getType()) {
                case "reserve":
                    type = AdapterConstant.ORDER_RESERVE;
                    break;
                case "product":
                    type = AdapterConstant.ORDER_PRODUCT;
                    break;
                case "table":
                    type = AdapterConstant.ORDER_TABLE;
                    break;
                default:
                    type = 0;
                    break;
            }
            listBean.itemType = type;
            //不展示类型异常的数据
            if (listBean.itemType != 0)
                temp.add(listBean);
        }

        return temp;
    }

    /**
     * Refund and appraise events wait 200 ms, then call autoRefresh, which runs onRefresh and
     * reloads page 0 with the stored keyword.
     */
    @Subscribe(tags = {@Tag("mine_order_refund"), @Tag("mine_order_appraise")}, thread = EventThread.MAIN_THREAD)
    public void onEventReceive(String type) {
        // The timer result is delivered on the main thread through ioMain, and the subscription is
        // registered with addDisposable.
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain())
                .subscribe(aLong -> {
                    layoutRefresh.autoRefresh();
                }));
    }

    @Subscribe(tags = {@Tag("mine_order_status_update")}, thread = EventThread.MAIN_THREAD)
    public void onEventUpdate(Object object) {
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain())
                .subscribe(aLong -> {
                    // Status updates reload page 0 with both flags false, so the result goes to
                    // the replace branch and no refresh animation is shown.
                    index = 0;
                    isLoadMoreData = false;
                    isRefresh = false;
                    getData();
                }));
    }

}
