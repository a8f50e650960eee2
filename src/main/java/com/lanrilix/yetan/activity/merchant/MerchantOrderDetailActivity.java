/*
 * Shows one merchant order and lets the merchant act on it. The order either comes as a serialized
 * extra or is fetched by id through the presenter, and both routes end in setOrderData, which
 * chooses the visible action rows from pay status, distribution status and pay way. Cancel and
 * complete-distribution ask for confirmation first, offline finish-pay calls the presenter
 * directly, and go-pay opens a centred popup and requests a QR image. The action results post
 * "bar_goods_order_update" on RxBus with the order id, and successful finish actions refetch the
 * detail. An "im_message_order_wx_pay" bus event for the same id closes the popup and refetches.
 */
package com.lanrilix.yetan.activity.merchant;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.MerchantOrderAdapter;
import com.lanrilix.yetan.bean.MerchantOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * Des ：商户订单详情界面
 */

public class MerchantOrderDetailActivity extends BaseActivity<ModelPresenter> implements PresenterView.MerchantOrderDetailView, PresenterView.WxScanView, PresenterView.CanclePayOrderView, PresenterView.FinishDistributView, PresenterView.FinishPayView {

    private ImageView iv_back;
    private TextView tv_status,tv_orderId,tv_time,tv_seat,tv_price,tv_coupon,tv_real_pay,tv_pay_title;
    private RecyclerView recycleView;
    private MerchantOrderAdapter adapter;
    private LinearLayout linear_pay,linear_cancel,linear_complete,linear_go_pay,linear_finish_pay;
    private RelativeLayout rl_coupon;
    /**
     * Holds the order on screen and is replaced by every non-null detail fetch. Its id keys every
     * presenter call and bus post, so it must be set before any action row is tapped.
     */
    private MerchantOrderBean merchantOrderBean;
    //支付弹窗
    private PopupWindow popupWindow;
    /**
     * Popup content view, inflated once. It also serves as the anchor passed to showAtLocation.
     */
    private View view;
    /**
     * Assigned in initPopView when the popup is first built. It is the Glide target for the QR
     * image.
     */
    private ImageView iv_qr_code;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_merchant_order_detail_layout);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_status = findView(R.id.tv_status);
        tv_pay_title = findView(R.id.tv_pay_title);
        tv_orderId = findView(R.id.tv_orderId);
        tv_time = findView(R.id.tv_time);
        tv_seat = findView(R.id.tv_seat);
        tv_price = findView(R.id.tv_price);
        recycleView = findView(R.id.recycleView);
        rl_coupon = findView(R.id.rl_coupon);
        tv_coupon = findView(R.id.tv_coupon);
        tv_real_pay = findView(R.id.tv_real_pay);
        linear_pay = findView(R.id.linear_pay);
        linear_cancel = findView(R.id.linear_cancel);
        linear_complete = findView(R.id.linear_complete);
        linear_go_pay = findView(R.id.linear_go_pay);
        linear_finish_pay = findView(R.id.linear_finish_pay);
    }

    @Override
    protected void intData() {
        // A passed "orderBean" extra is rendered directly with no network call. Only when it is
        // absent is the detail fetched by the "orderId" extra.
        merchantOrderBean = (MerchantOrderBean) getIntent().getSerializableExtra("orderBean");
        if (merchantOrderBean != null) {
            setOrderData();
        }else{
            // The result comes back in getMerchantOrderDetailSuccess, which stores the bean and
            // renders it.
            presenter.getMerchantOrderDetail(getIntent().getStringExtra("orderId"));
        }

    }

    //设置订单详情数据
    private void setOrderData() {
        // Every action row is made visible first and each branch then hides what does not apply,
        // so a re-render after a refetch starts from the same state. For example, Wait with
        // "Offline" leaves pay, cancel and finish-pay. Wait with "scan" or an empty pay way leaves
        // pay, cancel and go-pay. Success with "NO" or an empty distribution status leaves pay and
        // complete.
        linear_pay.setVisibility(View.VISIBLE);
        linear_cancel.setVisibility(View.VISIBLE);
        linear_complete.setVisibility(View.VISIBLE);
        linear_go_pay.setVisibility(View.VISIBLE);
        linear_finish_pay.setVisibility(View.VISIBLE);
        // The pay status must be non-null, since equals is called on it directly. A status
        // matching none of the branches leaves all five rows visible.
        if (merchantOrderBean.getPayStatus().equals("Success")) {
            if (!TextUtils.isEmpty(merchantOrderBean.getDistributionStatus())) {
                if (merchantOrderBean.getDistributionStatus().equals("NO")) {
                    tv_status.setText("等待配送");
                    tv_status.setTextColor(getResources().getColor(R.color.color_277FE3));
                    linear_cancel.setVisibility(View.GONE);
                    linear_go_pay.setVisibility(View.GONE);
                    linear_finish_pay.setVisibility(View.GONE);
                }else {
                    linear_pay.setVisibility(View.GONE);
                    linear_finish_pay.setVisibility(View.GONE);
                    tv_status.setText("已配送");
                    tv_status.setTextColor(getResources().getColor(R.color.text_999999));
                }
            } else {
                tv_status.setText("等待配送");
                tv_status.setTextColor(getResources().getColor(R.color.color_277FE3));
                linear_cancel.setVisibility(View.GONE);
                linear_go_pay.setVisibility(View.GONE);
                linear_finish_pay.setVisibility(View.GONE);
            }
        } else if (merchantOrderBean.getPayStatus().equals("Cancle") || merchantOrderBean.getPayStatus().equals("OverTime") || merchantOrderBean.getPayStatus().equals("Fail")) {
            linear_pay.setVisibility(View.GONE);
            linear_finish_pay.setVisibility(View.GONE);
            tv_status.setText("已取消");
            tv_pay_title.setText("应付");
            tv_status.setTextColor(getResources().getColor(R.color.text_999999));
        } else if (merchantOrderBean.getPayStatus().equals("Wait")) {
            linear_pay.setVisibility(View.VISIBLE);
            tv_status.setTextColor(getResources().getColor(R.color.color_F2631F));
            // A Wait order whose pay way is neither "Offline" nor "scan" matches no inner branch.
            // Its status text is then left unchanged and all rows stay visible.
            if (!TextUtils.isEmpty(merchantOrderBean.getBarPayWay())) {
                if (merchantOrderBean.getBarPayWay().equals("Offline")) {
                    tv_status.setText("等待线下支付");
                    linear_go_pay.setVisibility(View.GONE);
                    linear_complete.setVisibility(View.GONE);
                }else if (merchantOrderBean.getBarPayWay().equals("scan")) {
                    linear_complete.setVisibility(View.GONE);
                    linear_finish_pay.setVisibility(View.GONE);
                    tv_status.setText("等待支付");
                }
            }else {
                linear_complete.setVisibility(View.GONE);
                linear_finish_pay.setVisibility(View.GONE);
                tv_status.setText("等待支付");
            }
        }

        tv_orderId.setText(merchantOrderBean.getOrderNumber());
        tv_time.setText(merchantOrderBean.getCreateTime());
        tv_seat.setText(merchantOrderBean.getSeatName());
        tv_price.setText(String.valueOf(merchantOrderBean.getTotalAmount()));
        tv_coupon.setText(String.valueOf(merchantOrderBean.getCouponsPrice()));
        tv_real_pay.setText(String.valueOf(merchantOrderBean.getLastAmount()));
        // A new adapter and layout manager are created on each render. The item list is filled
        // only when details are non-null, so a null list leaves the previous adapter in place.
        if(merchantOrderBean.getDetails()!=null){
            adapter = new MerchantOrderAdapter(this);
            recycleView.setLayoutManager(new LinearLayoutManager(this));
            recycleView.setNestedScrollingEnabled(false);
            recycleView.setAdapter(adapter);
            adapter.setData(merchantOrderBean.getDetails());
        }
    }

    //获取扫码支付二维码
    private void getQrCodeData() {
        // The QR result is delivered to getWxScanResult.
        presenter.wxScan(merchantOrderBean.getId());
    }

    //取消订单
    private void canclePayOrderData() {
        // The progress dialog is closed in canclePayOrderResult.
        DialogLoadingManager.showProgressDialog(MerchantOrderDetailActivity.this,"正在请求");
        presenter.canclePayOrder(merchantOrderBean.getId());
    }

    //完成配送
    private void finishDistributData() {
        // The progress dialog is closed in finishDistributResult.
        DialogLoadingManager.showProgressDialog(MerchantOrderDetailActivity.this,"正在请求");
        presenter.finishDistribut(merchantOrderBean.getId());
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        linear_go_pay.setOnClickListener(this);
        //完成配送
        linear_complete.setOnClickListener(this);
        linear_cancel.setOnClickListener(this);
        linear_finish_pay.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            //取消订单
            case R.id.linear_cancel:
                // The confirmation dialog opens only when isFastDoubleClick returns false for this
                // view with the 1000 argument. The cancel request is sent only if the user answers
                // yes.
                if (!OnFastClickUtil.isFastDoubleClick(v,1000)) {
                    TipsDialog tipsDialog = new TipsDialog(this, "取消订单", "您正在取消订单，是否确认？");
                    tipsDialog.setOnClickListener(yes -> {
                        if (yes) {
                            canclePayOrderData();
                        }
                    });
                    tipsDialog.show();
                }
                break;
            //完成配送
            case R.id.linear_complete:
                if (!OnFastClickUtil.isFastDoubleClick(v,1000)) {
                    TipsDialog tipsCompleteDialog = new TipsDialog(this, "完成配送", "请确认商品已配送完成，是否确定？");
                    tipsCompleteDialog.setOnClickListener(yes -> {
                        if (yes) {
                            finishDistributData();
                        }
                    });
                    tipsCompleteDialog.show();
                }
                break;
            //线下完成支付
            case R.id.linear_finish_pay:
                // Unlike cancel and complete, this action has no confirmation dialog and no
                // fast-click check. The outcome arrives in finishPayResult.
                DialogLoadingManager.showProgressDialog(MerchantOrderDetailActivity.this,"正在请求");
                presenter.finishPay(merchantOrderBean.getId());
                break;
            //去支付
            case R.id.linear_go_pay:
                showPopupWindow();
                break;
        }
    }

    public void showPopupWindow() {
        // The popup and its views are built on the first show only and reused afterwards. The
        // amount text is therefore set once, from the order held at that moment.
        if (popupWindow == null) {
            //设置PopupWindow的宽度
            popupWindow = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.mm_290), ViewGroup.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(this).inflate(R.layout.pop_merchant_order_goods, null);
            //设置PopupWindow的View
            popupWindow.setContentView(view);

            // Focusable together with a non-null background drawable lets a touch outside the
            // popup or the back key dismiss it.
            popupWindow.setFocusable(true);
            //设置背景透明
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //设置PopupWindow消失后事件处理
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //弹窗关闭，透明度改变
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    // Undoes the 0.5 dimming applied before each show. Dismissal from the close
                    // button, an outside touch or the bus event all pass through here.
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });
            initPopView();
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the activity window to half opacity behind the popup.
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        //居中显示弹窗
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // A fresh QR request is sent on every show, so the image reloads each time the popup
        // opens.
        getQrCodeData();

    }

    //初始化弹窗数据
    private void initPopView() {
        TextView tvMoney = view.findViewById(R.id.tv_money);
        iv_qr_code = view.findViewById(R.id.iv_qr_code);
        ImageView ivClose = view.findViewById(R.id.iv_close);

        // Shows the amount due (last amount), not the total.
        tvMoney.setText(String.valueOf(merchantOrderBean.getLastAmount()));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(popupWindow!=null&&popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
            }
        });
    }


    @Override
    public void getWxScanResult(Object object, Object errCode, String error) {
        // The result object is handed to Glide as-is. The error arguments are ignored, and a grey
        // colour is shown while loading or if loading fails.
        Glide.with(this).load(object).placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(iv_qr_code);
    }

    @Override
    public void getMerchantOrderDetailSuccess(MerchantOrderBean bean) {
        // Also closes the progress dialog left open by finish-distribution or finish-pay, since
        // their success path ends in this refetch.
        DialogLoadingManager.dismissProgressDialog();
        if (bean != null) {
            merchantOrderBean = bean;
            setOrderData();
        }
    }

    @Override
    public void getMerchantOrderDetailFail(Object errCode, String error) {
        // Only shows the error message. The screen keeps whatever order data it already had.
        ToastUtil.showToast(this, error);
    }

    @Override
    public void canclePayOrderResult(Object object, Object errCode, String error) {
        DialogLoadingManager.dismissProgressDialog();
        //更新订单列表状态
        RxBus.get().post("bar_goods_order_update",merchantOrderBean.getId());
        if (object == null) {
            ToastUtil.showToast(this, error);
        } else {
            ToastUtil.showToast(this, "取消订单成功");
            // On success the activity closes instead of re-rendering.
            finish();
        }
    }

    @Override
    public void finishDistributResult(Object o, Object errCode, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if(o==null){
            ToastUtil.showToast(this,error);
        }else{
            RxBus.get().post("bar_goods_order_update",merchantOrderBean.getId());
            // Refetching re-runs setOrderData so the action rows follow the new status. The
            // progress dialog stays open until the fetch returns.
            presenter.getMerchantOrderDetail(merchantOrderBean.getId());
        }
    }

    @Override
    public void finishPayResult(Object object, Object errCode, String error) {
        DialogLoadingManager.dismissProgressDialog();
        if(object==null){
            ToastUtil.showToast(this,error);
        }else{
            RxBus.get().post("bar_goods_order_update",merchantOrderBean.getId());
            presenter.getMerchantOrderDetail(merchantOrderBean.getId());
        }
    }

    //刷新页面数据
    @Subscribe(
            tags = {
                    @Tag("im_message_order_wx_pay")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void orderUpdateOrderStatus(String orderId) {
        // Ignores events for other orders, and any event arriving before an order is loaded. The
        // popup is closed because the awaited payment has arrived.
        if (merchantOrderBean != null && merchantOrderBean.getId().equals(orderId)) {
            if(popupWindow!=null&&popupWindow.isShowing()){
                popupWindow.dismiss();
            }
            presenter.getMerchantOrderDetail(merchantOrderBean.getId());
        }
    }

    @Override
    public int getBarColor() {
        // Colour resource id returned to the base activity.
        return R.color.color_f7f7f7;
    }
}
