/*
 * Shows a paged list of the user's orders, filtered by the "type" argument, and lets the user open
 * an order, rate it or pay what is owed on it. Pages are requested through the presenter, and the
 * replies come back in getOrderListResult. The index, isRefresh and isLoadMoreData fields are set
 * before each request and read when its reply arrives. Payment goes by balance (password), WeChat
 * or quick pay (SMS code, then pay), and each path ends in its own result callback. RxBus events
 * either reload the list or patch a single row in place.
 */
package com.lanrilix.yetan.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.pay.WxPayUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.PayPassCommonUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.order.AppraiseActivity;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.activity.mine.order.OrderGoodsDetailsActivity;
import com.lanrilix.yetan.adapter.AdapterConstant;
import com.lanrilix.yetan.adapter.OrderListAdapter;
import com.lanrilix.yetan.bean.OrderListBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.BottomPayPopup;
import com.lanrilix.yetan.view.PayStatusDialog;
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

public class OrderFragment extends BaseFragment<ModelPresenter> implements PresenterView.MyOrderListView, PresenterView.BalancePayOrderView, PresenterView.QuickSendPayView, PresenterView.WxAppPayView {

    private RecyclerView recycleView;
    private SmartRefreshLayout layoutRefresh;
    private LinearLayout ll_empty;
    private TextView tv_tip;
    /**
     * Page counter. The first load requests page 0 and its reply sets this to 1; a load-more then
     * requests page 1 and, if that page is non-empty, raises this to 2.
     */
    private int index = 0;
    private int pageSize = 20;
    private OrderListAdapter adapter;
    private boolean isRefresh = false;          //是否下拉刷新
    private boolean isLoadMoreData = false;         //是否为加载更多
    private String type;
    /**
     * The order whose action button was tapped last. The pay popup's callbacks and quickPayResult
     * read this field, so tapping another row before a reply arrives changes which order the reply
     * is applied to.
     */
    private OrderListBean.ListBean bean;

    private PayPassCommonUtil payPassCommonUtil = PayPassCommonUtil.getInstance();        //支付密码

    /**
     * The type travels in the arguments under "type", and intData reads it back, using "" when the
     * key is absent.
     */
    public static OrderFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_order_layout;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView(View view) {
        recycleView = (RecyclerView) findView(R.id.recycleView);
        layoutRefresh = (SmartRefreshLayout) findView(R.id.layout_refresh);
        ll_empty = (LinearLayout) findView(R.id.ll_empty);
        tv_tip = (TextView) findView(R.id.tv_tip);
    }

    @Override
    protected void intData() {
        type = getArguments().getString("type", "");
        adapter = new OrderListAdapter(new ArrayList<>());
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setAdapter(adapter);

        // getOrderListResult closes this loading dialog for every reply, whether it succeeded or
        // failed.
        SvgDialogLoadingManager.showProgressDialog(mContext);
        getData();
    }

    /**
     * 获取我的订单列表
     */
    private void getData() {
        // A refresh always asks for page 0 whatever index holds; otherwise the current index is
        // sent as the page.
        presenter.myOrderList(isRefresh ? 0 : index, pageSize, type, "");
    }

    /**
     * 支付余额
     */
    private void submitOrderData(String id, String pass) {
        // Each progress dialog opened by these submit helpers is closed in the matching result
        // callback.
        DialogLoadingManager.showProgressDialog(mContext, "正在支付");
        presenter.balancePayOrder(id, pass);
    }

    /**
     * 取微信支付信息
     */
    private void submitWXData(String id) {
        DialogLoadingManager.showProgressDialog(mContext, "正在请求");
        presenter.wxAppPay(id);
    }

    /**
     * 获取验证码
     */
    private void getSendCodeData(String orderId, String cardId, double amount) {
        DialogLoadingManager.showProgressDialog(mContext, "正在发送短信");
        presenter.quickSendCode(orderId, cardId, amount);
    }

    /**
     * 获取快捷支付信息
     */
    private void getQuickPayData(String orderId, String cardId, String code) {
        DialogLoadingManager.showProgressDialog(mContext, "正在验证", false);
        presenter.quickPay(orderId, cardId, code);
    }

    @Override
    protected void bindEvent() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Taps on the same view within 1000 ms are ignored, so one tap cannot open two
            // screens.
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            OrderListBean.ListBean bean = this.adapter.getData().get(position);
            String status = bean.getPayStatus();
            // Cancelled, timed-out and failed orders do not open, and the status is compared by
            // these exact strings.
            if (status.equals("Cancle") || status.equals("OverTime") || status.equals("Fail")) {
                return;
            }
            // itemType was set by conformityData, so every row in the adapter falls into one of
            // these three cases.
            switch (bean.itemType) {
                case AdapterConstant.ORDER_RESERVE:
                case AdapterConstant.ORDER_TABLE:
                    mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("id", bean.getId()));
                    break;
                case AdapterConstant.ORDER_PRODUCT:
                    mContext.startActivity(new Intent(mContext, OrderGoodsDetailsActivity.class).putExtra("id", bean.getId()));
                    break;
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            // This assigns the field, not a local, so the later payment callbacks see this order.
            bean = this.adapter.getData().get(position);
            String status = bean.getPayStatus();
            switch (view.getId()) {
                case R.id.tv_state:
                    if (status.equals("Cancle") || status.equals("OverTime") || status.equals("Fail")) {
                        return;
                    }
                    TextView tv_state = (TextView) view;
                    // The action is chosen by the button's label text, so a label change in the
                    // adapter changes this behaviour.
                    if (tv_state.getText().toString().equals("去评价")) {
                        startActivity(new Intent(mContext, AppraiseActivity.class).putExtra("id", bean.getId())
                                .putExtra("barId", bean.getBarId()).putExtra("barName", bean.getBarName()));
                    } else if (tv_state.getText().toString().equals("去支付")) {
                        new BottomPayPopup(mContext, 0, null, bean.getLastAmount(), false, (payItemView, v, extraId, payPrice, quickPayBean) -> {
                            // With nothing left to pay, the password flow runs whatever method v
                            // names. For example, lastAmount 0 with WeChat chosen still calls
                            // submitOrderData.
                            if (bean.getLastAmount() == 0) {
                                payPassCommonUtil.init(mContext, bean.getLastAmount(), payPass -> {
                                    submitOrderData(bean.getId(), payPass);
                                    return true;
                                });
                            } else {
                                // 0: 余额支付, 1: 微信支付, 3: 快捷支付
                                if (v == 0) {
                                    payPassCommonUtil.init(mContext, bean.getLastAmount(), payPass -> {
                                        submitOrderData(bean.getId(), payPass);
                                        return true;
                                    });
                                } else if (v == 1) {
                                    submitWXData(bean.getId());
                                } else if (v == 3) {
                                    // Quick pay sends an SMS code first, using the card id from
                                    // quickPayBean; the actual payment starts only in
                                    // quickSendCodeResult.
                                    getSendCodeData(bean.getId(), quickPayBean.getId(), bean.getLastAmount());
                                }
                            }
                        }).showPopupWindow();
                    }
                    break;
            }
        });

        layoutRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = true;
                isRefresh = false;
                // Sending a synthetic ACTION_CANCEL ends any touch gesture on the list that is
                // still in progress before more data is loaded.
                recycleView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                // The footer closes after 2000 ms at the latest, and getOrderListResult closes it
                // sooner if the reply arrives first.
                layoutRefresh.finishLoadMore(2000);
                getData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isLoadMoreData = false;
                // This flag makes getData request page 0, and the reply then replaces the list.
                isRefresh = true;
                layoutRefresh.finishRefresh(2000);
                getData();
            }
        });
    }

    @Override
    public void balancePayOrderResult(Object data, Object o, String s) {
        // The update is posted whether the payment succeeded or failed. onEventUpdate then reloads
        // the list from page 0.
        RxBus.get().post("mine_order_status_update", "");
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(mContext, s);
            // After a failed payment the entered password is cleared so the user can type it
            // again.
            payPassCommonUtil.clearPassword();
        } else {
            ToastUtil.showToast(mContext, "支付成功");
        }
    }

    @Override
    public void wxAppPayResult(WxPayOrderBean wxPayOrderBean, Object o, String s) {
        DialogLoadingManager.dismissProgressDialog();
        if (wxPayOrderBean == null) {
            ToastUtil.showToast(mContext, s);
        } else {
            // The mini-program opens with the returned result and user name. Completion arrives
            // later as the im_wx_pay_success event.
            WxPayUtil.presentToMiniProgram(mContext, wxPayOrderBean.getRc_result(), wxPayOrderBean.getUserName());
        }
    }

    @Override
    public void quickSendCodeResult(Object data, String orderId, String payItemId, double amount, Object o, String s) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(mContext, s);
        } else {
            // The password dialog is reused in mode 1 to collect the SMS code, and the code goes
            // straight to getQuickPayData.
            payPassCommonUtil.init(mContext, amount, 1, code -> {
                getQuickPayData(orderId, payItemId, code);
                return true;
            });
        }
    }

    @Override
    public void quickPayResult(Object data, Object o, String s) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(mContext, s);
            payPassCommonUtil.clearPassword();
        } else {
            // The order type maps to a mode: reserve gives 1, table gives 2, product gives 3, and
            // any other type keeps 0. It is read from the bean field, meaning the row tapped last.
            int payMode = 0;
            if (bean.getType().equals("reserve")) {
                payMode = 1;
            } else if (bean.getType().equals("table")) {
                payMode = 2;
            } else if (bean.getType().equals("product")) {
                payMode = 3;
            }
            PayStatusDialog dialog = new PayStatusDialog(mContext, bean.getId(), payMode);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Returning true for the back key consumes it, so back cannot close the dialog;
            // together with setCanceledOnTouchOutside(false), only the dialog's own controls can.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        }
    }

    @Override
    public void getOrderListResult(OrderListBean data, Object o, String s) {
        // Both indicators and the loading dialog are closed first, for every kind of reply.
        SvgDialogLoadingManager.dismissProgressDialog();
        layoutRefresh.finishRefresh();
        layoutRefresh.finishLoadMore();

        // A failed request shows the empty view and the message but leaves the rows already loaded
        // in place.
        if (data == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
            ToastUtil.showToast(mContext, s);
            isLoadMoreData = false;
            isRefresh = false;
            return;
        }

        // A null list shows the empty view without touching the adapter's data or index.
        if (data.getList() == null) {
            ll_empty.setVisibility(View.VISIBLE);
            tv_tip.setText("此处空空如也～");
        } else if (isLoadMoreData) {
            // An empty page on load-more leaves index unchanged, so the next load-more asks for
            // the same page again.
            if (!data.getList().isEmpty()) {
                index++;
                adapter.addData(conformityData(data.getList()));
            }
        } else if (isRefresh) {
            // Page 0 has just been loaded, so the next load-more asks for page 1.
            index = 1;
            if (data.getList().size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("此处空空如也～");
            } else {
                ll_empty.setVisibility(View.GONE);
            }
            adapter.setNewData(conformityData(data.getList()));
        } else {
            index = 1;
            if (data.getList().size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
                tv_tip.setText("此处空空如也～");
            } else {
                ll_empty.setVisibility(View.GONE);
            }
            adapter.setNewData(conformityData(data.getList()));
        }

        // Both flags are cleared here, and also before the early return for a null result.
        isLoadMoreData = false;
        isRefresh = false;
    }

    /**
     * Sets each bean's itemType from its type string, changing the beans in place, and returns a
     * new list. A bean whose type is not reserve, table or product keeps itemType 0 and is left
     * out, so the click switch never meets an unknown view type.
     */
    private List<OrderListBean.ListBean> conformityData(List<OrderListBean.ListBean> o) {
        List<OrderListBean.ListBean> data = new ArrayList<>();
        for (OrderListBean.ListBean bean : o) {
            int type = 0;
            switch (bean.getType()) {
                case "reserve":
                    type = AdapterConstant.ORDER_RESERVE;
                    break;
                case "table":
                    type = AdapterConstant.ORDER_TABLE;
                    break;
                case "product":
                    type = AdapterConstant.ORDER_PRODUCT;
                    break;
            }
            bean.itemType = type;
            if (bean.itemType != 0) {
                data.add(bean);
            }
        }
        return data;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The adapter's timers are stopped with the view so that they do not outlive it.
            adapter.cancelAllTimers();
        }
    }

    /**
     * 订单退款或评价成功
     */
    @Subscribe(
            tags = {@Tag("mine_order_refund"), @Tag("mine_order_appraise")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventReceive(String obj) {
        // After a 200 ms delay, autoRefresh fires the onRefresh listener, which reloads page 0 and
        // replaces the list.
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> layoutRefresh.autoRefresh()));
    }

    /**
     * 订单刷新
     */
    @Subscribe(
            tags = {@Tag("mine_order_status_update")},
            thread = EventThread.MAIN_THREAD
    )
    public void onEventUpdate(Object obj) {
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            // index is reset but the flags are left as they are, so when neither is set the reply
            // takes the plain-load branch and replaces the list.
            index = 0;
            getData();
        }));
    }

    /**
     * 账单更新消费状态
     */
    @Subscribe(
            tags = {@Tag("im_message_order_consume")},
            thread = EventThread.MAIN_THREAD
    )
    public void orderUpdateConsumeStatus(String entity) {
        // Marks the first row whose id matches as consumed and redraws only that row; if no row
        // matches, nothing changes.
        for (int i = 0; i < adapter.getData().size(); i++) {
            OrderListBean.ListBean bean = adapter.getData().get(i);
            if (bean.getId().equals(entity)) {
                bean.setConsumeStatus("YES");
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 银行卡支付成功
     */
    @Subscribe(
            tags = {@Tag("mine_bank_pay_success")},
            thread = EventThread.MAIN_THREAD
    )
    public void orderBankPaySuccess(Integer entity) {
        // Only values 1 to 3, the same range as the payMode built in quickPayResult, trigger a
        // full reload through onEventUpdate.
        if (entity == 1 || entity == 2 || entity == 3) {
            RxBus.get().post("mine_order_status_update", "");
        }
    }

    /**
     * 订单微信支付成功
     */
    @Subscribe(
            tags = {@Tag("im_wx_pay_success")},
            thread = EventThread.MAIN_THREAD
    )
    public void orderWXPaySuccess(String entity) {
        // Marks the matching row as paid and redraws it locally, without asking the server.
        for (int i = 0; i < adapter.getData().size(); i++) {
            OrderListBean.ListBean bean = adapter.getData().get(i);
            if (bean.getId().equals(entity)) {
                bean.setPayStatus("Success");
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 订单其他支付成功
     */
    @Subscribe(
            tags = {@Tag("im_other_pay_success")},
            thread = EventThread.MAIN_THREAD
    )
    public void orderOtherPaySuccess(String entity) {
        // Same in-place update as the WeChat handler, driven by a different tag.
        for (int i = 0; i < adapter.getData().size(); i++) {
            OrderListBean.ListBean bean = adapter.getData().get(i);
            if (bean.getId().equals(entity)) {
                bean.setPayStatus("Success");
                adapter.notifyItemChanged(i);
                return;
            }
        }
    }
}
