/*
 * Runs the merchant home screen: a paged order list that can be filtered by type, day and status,
 * QR scanning to confirm consumption codes, an optional invitation banner, and account actions.
 * Filter popups and pull gestures only change the shared fields page, type, time and status, and
 * then call initOrderListData, so every list request is built from the same state. Presenter
 * callbacks feed the results back into orderBeanList and the adapter. An IM online-status observer
 * is registered in bindEvent and removed in onDestroy or logout; a status that will not log in
 * again automatically clears the session and returns to the business login.
 */
package com.lanrilix.yetan.activity.merchant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.basic.modular.BaseApplication;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.QrCodeDecodeUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.MyPopupWindow;
import com.lanrilix.yetan.DemoCache;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.barshopping.BarGoodsActivity;
import com.lanrilix.yetan.activity.login.LoginActivity;
import com.lanrilix.yetan.activity.login.LoginBusinessActivity;
import com.lanrilix.yetan.activity.webview.WebInviteActivity;
import com.lanrilix.yetan.adapter.MerchantOrderListAdapter;
import com.lanrilix.yetan.adapter.MerchantPopAdapter;
import com.lanrilix.yetan.adapter.MerchantTimePopAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.InviteActivityBean;
import com.lanrilix.yetan.bean.MerchantOrderBean;
import com.lanrilix.yetan.bean.MerchantsCenterBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * @Description 商家 首页
 */
public class MerchantsCenterActivity extends BaseActivity<ModelPresenter> implements OnLoadMoreListener,
        OnRefreshListener, PresenterView.MerchantOrderListView, PresenterView.QrcodeCallBackView, PresenterView.InviteActivityView {

    private LinearLayout linear_right, linear_order_type, linear_time, linear_order_status;
    private TextView tv_name, tv_scan, tv_order, tv_tip, tv_order_type, tv_time, tv_order_status, tv_report;
    private RecyclerView recycleView, pop_recycleView, time_recycleView;
    private SmartRefreshLayout refreshLayout;
    private MerchantOrderListAdapter orderListAdapter;
    private MerchantPopAdapter popAdapter;
    /**
     * page is the zero-based page sent to the presenter, and index records which filter popup is
     * open: 1 for type, 2 for status, 0 after a reset.
     */
    private int page, index;
    private int pageSize = 20;
    private View timeView, footerView;
    private PopupWindow popupWindow, timePopupWindow;
    /**
     * Filter values sent as-is in each list request; "all" is the starting value until a popup
     * item replaces it with an entry from the matching type array.
     */
    private String type = "all", status = "all";
    private MyPopupWindow myPopupWindow;
    private int[] location;
    private List<MerchantOrderBean> orderBeanList = new ArrayList<>();
    /**
     * True when the last page came back short, which means a footer sentinel row sits at the end
     * of orderBeanList.
     */
    private boolean isShowFooter;
    /**
     * Day filter in epoch milliseconds; 0 is the "all" entry that initMonthData puts first.
     */
    private long time;
    private MerchantTimePopAdapter timePopAdapter;
    private static final long WAIT_TIME = 2000L;
    /**
     * Time of the last back press that only showed the exit toast; starting at 0 makes the first
     * press always fall outside WAIT_TIME.
     */
    private long TOUCH_TIME = 0;
    /**
     * Parallel lists: position i of monthList is the label shown in the time popup and position i
     * of longList is the timestamp sent for it.
     */
    private List<String> monthList = new ArrayList<>();
    private List<Long> longList = new ArrayList<>();
    private ImageView iv_invite;
    private RelativeLayout rl_invite;
    /**
     * Set only by a successful invite response; while empty, taps on the banner do nothing.
     */
    private String inviteUrl;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_merchant_center_layout);
    }

    @Override
    protected void initView() {
        linear_right = findView(R.id.linear_right);
        tv_name = findView(R.id.tv_name);
        tv_scan = findView(R.id.tv_scan);
        tv_order = findView(R.id.tv_order);
        tv_report = findView(R.id.tv_report);
        rl_invite = findView(R.id.rl_invite);
        iv_invite = findView(R.id.iv_invite);
        linear_order_type = findView(R.id.linear_order_type);
        tv_order_type = findView(R.id.tv_order_type);
        linear_time = findView(R.id.linear_time);
        tv_time = findView(R.id.tv_time);
        linear_order_status = findView(R.id.linear_order_status);
        tv_order_status = findView(R.id.tv_order_status);
        refreshLayout = findView(R.id.refreshLayout);
        recycleView = findView(R.id.recycleView);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        footerView = LayoutInflater.from(this).inflate(R.layout.merchant_order_footer, null);
    }

    @Override
    protected void intData() {
        // Shows the nickname and falls back to the phone number when the nickname is empty.
        if (TextUtils.isEmpty(BaseApplication.getApplication().getUser_2().getNickName())) {
            tv_name.setText(BaseApplication.getApplication().getUser_2().getPhone());
        } else {
            tv_name.setText(BaseApplication.getApplication().getUser_2().getNickName());
        }
        // The report entry is shown only for the role "admin"; an empty or any other role hides
        // it.
        if (!TextUtils.isEmpty(BaseApplication.getApplication().getUser_2().getBarUserRoleType()) && BaseApplication.getApplication().getUser_2().getBarUserRoleType().equals("admin")) {
            tv_report.setVisibility(View.VISIBLE);
        } else {
            tv_report.setVisibility(View.GONE);
        }
        // The popup and its adapter must exist before any click, because onClick writes to tv_tip
        // and popAdapter without null checks.
        initMonthData();//时间数据
        initPoPupWindow();
        orderListAdapter = new MerchantOrderListAdapter(this);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        orderListAdapter.setFooterView(footerView);
        recycleView.setAdapter(orderListAdapter);
        // The loading dialog opened here is closed by the list success or failure callback; the
        // first requests run after a 1000 ms timer on the main thread.
        SvgDialogLoadingManager.showProgressDialog(this);
        addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe((timer) -> {
            initOrderListData();
            initInvite();//邀请函
        }));
    }

    /**
     * Single entry point for list requests; with no logged-in user it returns without a request,
     * so a dialog opened before it stays up.
     */
    private void initOrderListData() {
        if (MyApplication.getApplication().getUser_2() == null)
            return;
        presenter.getMerchantOrderList(page, pageSize, type, time, status);
    }

    /**
     * 邀请函
     */
    private void initInvite() {
        if (MyApplication.getApplication().getUser_2() == null)
            return;
        presenter.getInviteActivity();//获取活动
    }


    /**
     * 扫码回调接口
     */
    final void qrcodeCallBack(String amount, String qrCode) {
        if (MyApplication.getApplication().getUser_2() == null)
            return;
        DialogLoadingManager.showProgressDialog(this, "正在确认消费码");
        presenter.qrcodeCallBack(MyApplication.getApplication().getUserPin(), amount, qrCode);
    }

    @Override
    protected void bindEvent() {
        // Paired with registerObservers(false) in onDestroy and in logout, so the observer lives
        // as long as this screen or until logout.
        registerObservers(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        linear_right.setOnClickListener(this);
        iv_invite.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
        tv_order.setOnClickListener(this);
        tv_report.setOnClickListener(this);
        linear_order_type.setOnClickListener(this);
        linear_time.setOnClickListener(this);
        linear_order_status.setOnClickListener(this);
        orderListAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When the footer sentinel is present it is the last row, so taps on it are
                // ignored.
                if (!(isShowFooter && position == orderListAdapter.getDateSet().size() - 1)) {
                    // Product orders always open the full detail; other orders open it only when
                    // they have detail lines, and otherwise open the seat detail.
                    if (orderListAdapter.getDateSet().get(position).getType().equals("product")) {
                        startActivity(new Intent(MerchantsCenterActivity.this, MerchantOrderDetailActivity.class).putExtra("orderBean", (Serializable) orderListAdapter.getDateSet().get(position)));
                    } else {
                        if (orderListAdapter.getDateSet().get(position).getDetails() != null && orderListAdapter.getDateSet().get(position).getDetails().size() > 0) {
                            startActivity(new Intent(MerchantsCenterActivity.this, MerchantOrderDetailActivity.class).putExtra("orderBean", (Serializable) orderListAdapter.getDateSet().get(position)));
                        } else {
                            startActivity(new Intent(MerchantsCenterActivity.this, MerchantOrderSeatDetailActivity.class).putExtra("orderBean", (Serializable) orderListAdapter.getDateSet().get(position)));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        registerObservers(false);
        super.onDestroy();
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_invite:
                // Taps less than 1000 ms after the last are dropped, so the invite page is not
                // opened twice.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                if (!TextUtils.isEmpty(inviteUrl)) {//邀请函
                    WebInviteActivity.start(this, "邀请有礼", inviteUrl, "proxy");
                }
                break;
            case R.id.linear_right:
                showPopup();
                break;
            case R.id.tv_order://普通用户同款
                // Opens the goods screen as role 2 for the merchant's own bar ID.
                startActivity(new Intent(this, BarGoodsActivity.class)
                        .putExtra("userRole", 2)
                        .putExtra("barId", BaseApplication.getApplication().getUser_2().getBarId()));
                break;
            case R.id.tv_report://报表
                startActivity(new Intent(this, MerchantsDataReportActivity.class));
                break;
            case R.id.tv_scan:
                if (OnFastClickUtil.isFastDoubleClick(tv_scan, 1000)) {
                    return;
                }
                //扫码
                executeScan();
                break;
            case R.id.linear_order_type:
                // The popup is shared by both filters: index, the title and the list are swapped
                // before it is shown, and its click handler reads index to decide which filter to
                // update.
                index = 1;
                tv_tip.setText("类型");
                popAdapter.setSelectType(index);
                popAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.merchant_sort)));
                showOrderPop(linear_order_type);
                break;
            case R.id.linear_time:
                showTimePop();
                break;
            case R.id.linear_order_status:
                index = 2;
                tv_tip.setText("订单状态");
                popAdapter.setSelectType(index);
                popAdapter.setData(Arrays.asList(getResources().getStringArray(R.array.merchant_order_status)));
                showOrderPop(linear_order_status);
                break;
        }
    }

    /**
     * 创建 pop
     */
    private void initPoPupWindow() {
        // Builds the shared filter popup once; later calls keep the existing one and return.
        if (myPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.merchant_pop_layout, null);
            myPopupWindow = new MyPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            myPopupWindow.setContentView(view);
            tv_tip = view.findViewById(R.id.tv_tip);
            pop_recycleView = view.findViewById(R.id.pop_recycleView);
            pop_recycleView.setLayoutManager(new LinearLayoutManager(this));
            popAdapter = new MerchantPopAdapter(this);
            pop_recycleView.setAdapter(popAdapter);
            //设置可以获取集点
            myPopupWindow.setFocusable(true);
            //设置点击弹窗外隐藏自身
            myPopupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            myPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // showOrderPop dims the window to alpha 0.5, and this listener restores full opacity
            // however the popup is closed.
            myPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1;
                    getWindow().setAttributes(params);
                }
            });
            popAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Any new filter choice restarts from page 0, so the success callback replaces
                    // the list instead of appending to it.
                    page = 0;
                    popAdapter.setSelectType(index);
                    popAdapter.setSelectPosition(position);
                    popAdapter.notifyDataSetChanged();
                    if (index == 1) {
                        // The values array must match the display array in length and order,
                        // because the same position indexes both.
                        type = getResources().getStringArray(R.array.merchant_sort_type)[position];
                        tv_order_type.setText(popAdapter.getDateSet().get(position));
                    } else if (index == 2) {
                        status = getResources().getStringArray(R.array.merchant_order_status_type)[position];
                        tv_order_status.setText(popAdapter.getDateSet().get(position));
                    }
                    myPopupWindow.dismiss();
                    initOrderListData();
                }
            });
        }
    }

    /**
     * 初始化日期 数据
     */
    @SuppressLint("SimpleDateFormat")
    private void initMonthData() {
        // Appends 31 entries, "全部" with 0 and then 30 days counting back from today, so it must be
        // called only once. Each timestamp keeps the current time of day, not midnight.
        monthList.add("全部");
        longList.add(0L);
        Calendar calendarStart = Calendar.getInstance();
        for (int i = 0; i < 30; i++) {
            String date = new SimpleDateFormat("M月dd日").format(new Date(calendarStart.getTimeInMillis()));
            monthList.add(date);
            longList.add(calendarStart.getTimeInMillis());
            calendarStart.add(Calendar.DATE, -1);
        }
        // longList.get(0) is 0, so the list starts unfiltered by day.
        time = longList.get(0);
    }

    /**
     * 右上角
     */
    private void showPopup() {
        if (popupWindow == null) {
            // The menu is created once with width mm_113 and reused, and its three actions are
            // bound when it is first built.
            popupWindow = new PopupWindow(getResources().getDimensionPixelOffset(R.dimen.mm_113), ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(this).inflate(R.layout.merchant_handle_pop, null);
            view.findViewById(R.id.tv_login_person).setOnClickListener(v -> {//切换登录人
                popupWindow.dismiss();
                // Both account actions close every other screen, open a login screen, clear the
                // session and finish this one; they differ only in which login screen is opened.
                AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();
                startActivity(new Intent(MerchantsCenterActivity.this, LoginActivity.class));
                logout();
                finish();
            });
            view.findViewById(R.id.tv_modify_pwd).setOnClickListener(v -> {//修改密码
                popupWindow.dismiss();
                startActivity(new Intent(MerchantsCenterActivity.this, ModifyMerchantLoginPasswordActivity.class));
            });
            view.findViewById(R.id.tv_login_out).setOnClickListener(v -> {//退出登录
                popupWindow.dismiss();
                AppActivityManager.getAppManager().finishAllActivityWithoutCurrent();
                startActivity(new Intent(MerchantsCenterActivity.this, LoginBusinessActivity.class));
                logout();
                finish();
            });
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            location = new int[2];
            view.getLocationOnScreen(location);
        }
        // The x offset aligns the menu's right edge with the anchor's: with an anchor 200 px wide
        // and a menu 113 px wide, the offset is 87 and the menu ends at 87 + 113 = 200.
        popupWindow.showAsDropDown(linear_right, linear_right.getMeasuredWidth() - getResources().getDimensionPixelOffset(R.dimen.mm_113), 0);
    }

    /**
     * 排序
     */
    private void showOrderPop(View view) {
        // The y offset is the negative of the anchor's top on screen; the window is dimmed before
        // showing, and the dismiss listener undoes it.
        location = new int[2];
        view.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        myPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, -location[1]);
    }

    /**
     * 时间pop
     */
    private void showTimePop() {
        // Built once; its list is the monthList made in initMonthData, so each tapped position
        // maps directly to longList.
        if (timePopupWindow == null) {
            timePopupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timeView = LayoutInflater.from(this).inflate(R.layout.merchant_time_pop, null);
            time_recycleView = timeView.findViewById(R.id.time_recycleView);
            time_recycleView.setLayoutManager(new LinearLayoutManager(this));
            timePopAdapter = new MerchantTimePopAdapter(this);
            timePopAdapter.setData(monthList);
            time_recycleView.setAdapter(timePopAdapter);
            timePopupWindow.setContentView(timeView);
            //设置可以获取集点
            timePopupWindow.setFocusable(true);
            //设置点击弹窗外隐藏自身
            timePopupWindow.setAnimationStyle(R.style.anim_pop_bottom);
            timePopupWindow.setBackgroundDrawable(new BitmapDrawable());
            timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.alpha = 1;
                    getWindow().setAttributes(params);
                }
            });
            timePopAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Sets the label and the timestamp, then reloads from page 0; position 0 sets
                    // time back to 0, which is "all".
                    page = 0;
                    tv_time.setText(timePopAdapter.getDateSet().get(position));
                    time = longList.get(position);
                    initOrderListData();
                    timePopupWindow.dismiss();
                }
            });
        }
        location = new int[2];
        timeView.getLocationOnScreen(location);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        timePopupWindow.showAtLocation(linear_time, Gravity.BOTTOM, 0, -location[1]);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A pull to refresh resets to the first page; the success callback then clears the old
        // rows.
        page = 0;
        initOrderListData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // page is raised before the request; the failure callback lowers it again so the same page
        // is retried.
        page++;
        initOrderListData();
    }

    @Override
    public void getMerchantOrderListSuccess(MerchantsCenterBean object) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // Page 0 replaces the list and turns load-more back on, since an earlier short page may
        // have turned it off.
        if (page == 0) {
            orderBeanList.clear();
            refreshLayout.setEnableLoadMore(true);
        }
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        orderBeanList.addAll(object.getList());
        // A page shorter than pageSize is the last one. With pageSize 20, a reply of 12 rows adds
        // the footer and stops load-more, while a full page of 20 keeps load-more on and can be
        // followed by an empty page that then adds the footer.
        if (object.getList().size() < pageSize) {
            isShowFooter = true;
        } else {
            isShowFooter = false;
        }

        if (isShowFooter) {
            // The footer is a blank bean with item type -2 placed in the data list itself, which
            // is why onItemClick must skip the last position.
            MerchantOrderBean bean = new MerchantOrderBean();
            bean.setItemType(-2);
            orderBeanList.add(bean);
            refreshLayout.setEnableLoadMore(false);
        }
        orderListAdapter.setData(orderBeanList);
    }

    @Override
    public void getMerchantOrderListFail(Object object, String error) {
        // The refresh and load-more indicators are stopped here, and a failed page is requested
        // again on the next load-more. The rows already shown stay as they are.
        if (page > 0) {
            page--;
        }
        SvgDialogLoadingManager.dismissProgressDialog();
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }

    @Override
    public void getQrcodeCallBackResult(Object object, Object object2, String error) {
        DialogLoadingManager.dismissProgressDialog();
        // A null result means failure and only shows the error text; on success the list reloads
        // from page 0 with the current filters, and the dialog shows the result as text.
        if (object == null) {//显示错误信息
            ToastUtil.showToast(this, error);
        } else {
            //刷新页面
            index = 0;
            page = 0;
            initOrderListData();
            TipsDialog tipsDialog = new TipsDialog(this, "扫描结果", String.valueOf(object), 1);
            // The dialog's button handler is empty and touches outside it are ignored, so the
            // dialog only shows the result.
            tipsDialog.setOnClickListener(view -> {
            });
            tipsDialog.setCanceledOnTouchOutside(false);
            tipsDialog.show();
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_fefde4;
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms exits the app; otherwise the press time is saved and a
        // toast asks for one more press.
        if ((System.currentTimeMillis() - TOUCH_TIME) < WAIT_TIME) {
            AppActivityManager.getAppManager().AppExit(this);
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            ToastUtil.showToast(this, "再按一次退出" + getResources().getString(R.string.app_name));
        }
    }


    @Subscribe(
            tags = {
                    @Tag("bar_goods_order_update"),
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onEventUpdate(String message) {
        // This waits 200 ms before reloading from the first page with the current filters. The subscriber
        // below does the same for the submit tag, and the two are told apart by parameter type.
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe((timer) -> {
            index = 0;
            page = 0;
            initOrderListData();
        }));
    }

    @Subscribe(
            tags = {
                    @Tag("bar_goods_order_submit"),
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onEventUpdate(Object message) {
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe((timer) -> {
            index = 0;
            page = 0;
            initOrderListData();
        }));
    }

    /**
     * 聊天图文消息更新微信支付状态
     */
    @Subscribe(
            tags = {
                    @Tag("im_message_order_wx_pay"),
            },
            thread = EventThread.MAIN_THREAD
    )
    public void orderUpdateOrderStatus(String orderId) {
        // Scans the shown rows for the first ID that matches, marks it paid and redraws only that
        // row; if no ID matches, nothing changes.
        for (int i = 0; i < orderListAdapter.getDateSet().size(); i++) {
            MerchantOrderBean bean = orderListAdapter.getDateSet().get(i);
            if (orderId.equals(bean.getId())) {
                bean.setPayStatus("Success");
                orderListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    // 注销
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                kickOut(code);
            }
        }
    };

    /**
     * The same observer object is passed to both the register and the unregister call.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    }

    private void kickOut(StatusCode code) {
        // A wrong password and other kick-outs are only logged at different levels; both end in
        // the same logout.
        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        onLogout();
    }

    private void onLogout() {
        logout();
        Intent intent = new Intent(this, LoginBusinessActivity.class);
        intent.putExtra("KICK_OUT", true);
        // The KICK_OUT extra tells the login screen why it was opened; the new-task flag is set on
        // the intent before this screen finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Objects.requireNonNull(this).startActivity(intent);
        finish();
    }

    private void logout() {
        // Observing stops first, so this screen no longer reacts to online-status events while the
        // IM session, the cache, the stored account, token, role and online state, and the app
        // user are all cleared.
        registerObservers(false);
        NimUIKit.logout();
        DemoCache.clear();
        NIMClient.getService(AuthService.class).logout();
        Preferences.clearUserAccount();
        Preferences.clearUserImToken();
        Preferences.clearUserRole();
        Preferences.clearOnlineStatus();
        BaseApplication.getApplication().clearUser();
    }

    /**
     * 扫码
     */
    private void executeScan() {
        QrConfig qrConfig = new QrConfig.Builder()
                .setDesText("将二维码放入框内，即可自动扫描")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setTitleText("扫一扫")//Title文字
                .setShowAlbum(true)//是否显示从相册选择图片按钮
                .setNeedCrop(false)//是否需要裁剪 默认false
                .setCornerColor(getResources().getColor(R.color.color_00cc53))     //设置扫描框颜色
                .setLineColor(getResources().getColor(R.color.color_00cc53))            //设置扫描线颜色
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
                .setScanViewType(1)//设置扫描框类型（二维码还是条形码，默认为二维码）
                .setCustombarcodeformat(13)//此项只有在扫码类型为TYPE_CUSTOM时才有效
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setIsOnlyCenter(true)//是否满屏识别
                .setTitleBackgroudColor(getResources().getColor(android.R.color.transparent)) //设置Title背景颜色
                .setTitleTextColor(getResources().getColor(R.color.white))      //设置Title文字颜色
                .setShowZoom(false)//是否控制系统默认调焦
                .setAutoZoom(true)//自动根据距离调焦，仅当setShowZoom时有效
                .setScreenOrientation(1)//设置屏幕 1：竖屏 2：横屏 默认为 SCREEN_PORTRAIT
                .create();
        // The scan result is handled after 500 ms on the main thread through addDisposable, then
        // decoded into a map of fields.
        QrManager.getInstance().init(qrConfig).startScan(this, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(final String result) {
                com.basic.modular.util.LogUtil.e("aaa", "扫描结果" + result);
                addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe((timer) -> {
                    Map<String, String> stringMap = QrCodeDecodeUtil.getMerchantsDecode(result);
                    // A code is accepted only if the map exists, "isTrue" is exactly "true", and
                    // both "amount" and "orderId" are non-empty; the order ID is then sent as the
                    // code.
                    if (stringMap == null || TextUtils.isEmpty(stringMap.get("isTrue")) || !stringMap.get("isTrue").equals("true") || TextUtils.isEmpty(stringMap.get("amount")) || TextUtils.isEmpty(stringMap.get("orderId"))) {
                        ToastUtil.showLongToast(MerchantsCenterActivity.this, "券码无效");
                    } else {
                        qrcodeCallBack(stringMap.get("amount"),stringMap.get("orderId"));
                    }
                }));
            }
        });
    }

    @Override
    public void getInviteActivitySuccess(InviteActivityBean object) {
        // A null response changes nothing; a false status hides the banner, and a true one shows
        // the image, with R.mipmap.iv_invite used if loading fails, and keeps the invite URL for
        // clicks.
        if (object != null) {
            if (object.isStatus()) {
                rl_invite.setVisibility(View.VISIBLE);
                Glide.with(Objects.requireNonNull(this)).load("https://upload.shop-assets.example" + object.getImgUrl()).error(R.mipmap.iv_invite).into(iv_invite);
                inviteUrl = object.getInviteUrl();
            } else {
                rl_invite.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getInviteActivityFail(Object object, String error) {
        // On any failure the banner is hidden, and inviteUrl keeps whatever value it had before.
        rl_invite.setVisibility(View.GONE);
    }
}
