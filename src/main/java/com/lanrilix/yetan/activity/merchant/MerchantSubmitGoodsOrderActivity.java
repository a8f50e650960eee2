/*
 * Shows a merchant-side goods order for one seat, prices it, and submits it for offline or scan
 * payment. intData reads the order header and seat id from the Intent and asks the presenter for
 * the bar's cart. cartListResult fills the list and requests a pre-order, which preOrderResult
 * keeps in preOrderBean and uses for the price, coupon and amount-due labels. Once a pre-order
 * exists, the two pay buttons record barPayWay, ask for confirmation and create the order with the
 * pre-order's coupon. createOrderResult then either opens the order detail screen or shows a QR
 * popup, and closing that popup, by its close button or by a matching RxBus payment event, also
 * leads to the detail screen.
 */
package com.lanrilix.yetan.activity.merchant;

import android.app.Activity;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.BarCartListBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BarOrderBean;
import com.lanrilix.yetan.bean.FindOrderBean;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

public class MerchantSubmitGoodsOrderActivity extends BaseActivity<ModelPresenter> implements PresenterView.WxScanView, PresenterView.GoodsCartListView, PresenterView.MerchantGoodsOrderView {

    private ImageView iv_back;
    private TextView tv_name;
    private TextView tv_status;
    private TextView tv_seat;
    private TextView tv_price;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    private RelativeLayout rl_coupon;
    private TextView tv_coupon;
    private TextView tv_real_pay;
    private TextView tv_offline;
    private TextView tv_pay;

    /**
     * Order header passed in under the "bean" extra; intData dereferences it at once, so the
     * launching screen must supply it.
     */
    private FindOrderBean findOrderBean;
    private String seatId;
    /**
     * Cart fetched in cartListResult; it is null until then, which is why both pay buttons check
     * it first, and its list is the goods sent with every pre-order and order request.
     */
    BarCartListBean goodsBean;
    /**
     * Set once the user returns from the coupon picker; from then on preOrderResult stops changing
     * the coupon row's visibility, so the row stays visible even when a recalculated pre-order
     * names no coupon.
     */
    private boolean userChoose;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_merchant_submit_goods);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_name = findView(R.id.tv_name);
        tv_status = findView(R.id.tv_status);
        tv_seat = findView(R.id.tv_seat);
        tv_price = findView(R.id.tv_price);
        recyclerView = findView(R.id.recyclerView);
        rl_coupon = findView(R.id.rl_coupon);
        tv_coupon = findView(R.id.tv_coupon);
        tv_real_pay = findView(R.id.tv_real_pay);
        tv_offline = findView(R.id.tv_offline);
        tv_pay = findView(R.id.tv_pay);
        rl_coupon.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        findOrderBean = (FindOrderBean) getIntent().getSerializableExtra("bean");
        seatId = getIntent().getStringExtra("seatId");
        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        tv_name.setText(findOrderBean.getBarName());
        tv_seat.setText("座位：" + findOrderBean.getSeatName());
        // This loading dialog is dismissed in cartListResult on both success and failure.
        SvgDialogLoadingManager.showProgressDialog(this);
        getData();
    }

    private void getQrCodeData(String orderId) {
        presenter.wxScan(orderId);
    }

    private void getData() {
        presenter.cartList(findOrderBean.getBarId());
    }

    private void getPreOrderData(boolean coupon, String couponsUserId) {
        // The third flag is always false here, while order creation sends true. After the cart
        // loads this is called with coupon=true and a null couponsUserId, and whatever coupon id
        // the reply carries is reused when the order is created.
        presenter.barPreOrder(findOrderBean.getBarId(), seatId, false, coupon, couponsUserId, goodsBean.getList());
    }

    private void getCreateOrderData(String couponsUserId) {
        // Dismissed in createOrderResult. The coupon flag is derived from the id, so a null or
        // empty couponsUserId creates the order without a coupon; barPayWay must already be set by
        // the button that led here.
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.barCreateOrder("Android", findOrderBean.getBarId(), seatId, true,
                !TextUtils.isEmpty(couponsUserId), couponsUserId, barPayWay, goodsBean.getList());
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        tv_offline.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
        rl_coupon.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_status:
                // Posts the cancel event to other RxBus subscribers before closing, whereas
                // iv_back closes without posting it.
                RxBus.get().post("bar_goods_cancel", true);
                finish();
                break;
            case R.id.tv_offline:
                // Does nothing until the cart has loaded with at least one item. If the pre-order
                // has not arrived yet, this tap only requests it, and the user must tap again to
                // reach the confirmation dialog.
                if (goodsBean != null && !goodsBean.getList().isEmpty()) {
                    barPayWay = "Offline";
                    if (preOrderBean == null) {
                        getPreOrderData(true, null);
                    } else {
                        TipsDialog tipsDialog = new TipsDialog(this, "线下支付", "请确认使用线下支付方式？");
                        tipsDialog.setOnClickListener(res -> {
                            if (res) {
                                // Uses the coupon the latest pre-order settled on, so a coupon
                                // picked through rl_coupon carries into the created order.
                                getCreateOrderData(preOrderBean.getCouponsUserId());
                            }
                        });
                        tipsDialog.show();
                    }
                }
                break;
            case R.id.tv_pay:
                // Same flow as the offline button; only the barPayWay value differs, and
                // createOrderResult branches on it later.
                if (goodsBean != null && !goodsBean.getList().isEmpty()) {
                    barPayWay = "scan";
                    if (preOrderBean == null) {
                        getPreOrderData(true, null);
                    } else {
                        TipsDialog tipsDialog = new TipsDialog(this, "扫码支付","请确认使用扫码支付方式？");
                        tipsDialog.setOnClickListener(res -> {
                            if (res) {
                                getCreateOrderData(preOrderBean.getCouponsUserId());
                            }
                        });
                        tipsDialog.show();
                    }
                }
                break;
            case R.id.rl_coupon:
                if(preOrderBean != null){
                    // Request code 1001 is matched in onActivityResult. payMoney is the
                    // pre-order's amount due plus its coupon discount, e.g. lastAmount 80 and
                    // couponsPrice 20 pass 100.
                    startActivityForResult(new Intent(this, MerchantCouponsActivity.class)
                            .putExtra("barId", findOrderBean.getBarId())
                            .putExtra("couponsUserId", preOrderBean.getCouponsUserId())
                            .putExtra("payMoney", preOrderBean.getLastAmount() + preOrderBean.getCouponsPrice()), 1001);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled picker leave the current pre-order as it was.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            userChoose = true;
            String couponsId = data.getStringExtra("couponsId");
            // An empty or missing couponsId recalculates without a coupon; any other id asks for
            // the pre-order with that coupon.
            getPreOrderData(!TextUtils.isEmpty(couponsId), couponsId);
        }
    }

    /**
     * Set to "Offline" or "scan" by the pay buttons and read by getCreateOrderData and
     * createOrderResult.
     */
    private String barPayWay;
    private PopupWindow popupWindow;
    private View view;
    /**
     * Order returned by createOrderResult. It must be set before showPopupWindow runs, because the
     * popup's amount label and its dismiss handler both read it.
     */
    GetOrderBean orderBean;

    public void showPopupWindow(String orderId) {
        // The popup and its view are built once and then reused, so the amount label set in
        // initPopView shows the order that was present on the first show.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getResources().getDimensionPixelSize(R.dimen.mm_290), WindowManager.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(this).inflate(R.layout.pop_merchant_order_goods, null);
            popupWindow.setContentView(view);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the window alpha from the 0.5 dimming, then moves on to the order
                    // detail screen however the popup was closed.
                    WindowManager.LayoutParams attributes = getWindow().getAttributes();
                    attributes.alpha = 1f;
                    getWindow().setAttributes(attributes);
                    startActivity(new Intent(MerchantSubmitGoodsOrderActivity.this, MerchantOrderDetailActivity.class).putExtra("orderId", orderBean.getId()));
                    finish();
                }
            });
            initPopView();
        }
        // Dims the activity window behind the popup; onDismiss sets alpha back to 1.
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        this.getWindow().setAttributes(attributes);
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        // The QR request is sent only after initPopView has assigned iv_qr_code, which
        // getWxScanResult loads into.
        getQrCodeData(orderId);
    }

    ImageView iv_qr_code;

    private void initPopView() {
        TextView tv_money = view.findViewById(R.id.tv_money);
        iv_qr_code = view.findViewById(R.id.iv_qr_code);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        tv_money.setText(String.valueOf(orderBean.getAmount()));
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭popwindow
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    public void getWxScanResult(Object s, Object o, String message) {
        // s is handed to Glide as the image source; the grey colour is shown while it loads and if
        // it fails.
        Glide.with(this).load(s)
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(iv_qr_code);
    }

    @Override
    public void cartListResult(BarCartListBean data, Object status, String message) {
        // Dismisses the dialog shown in intData on both outcomes; a null cart shows the
        // presenter's message and stops before any pre-order request.
        SvgDialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, message);
            return;
        }
        this.goodsBean = data;
        adapter.setNewData(this.goodsBean.getList());
        // Shares the refreshed cart items with other RxBus subscribers.
        RxBus.get().post("bar_goods_cart_update", data.getList());
        // Every successful cart load is followed by a pre-order request, whose reply fills the
        // price labels.
        getPreOrderData(true, null);
    }

    BarOrderBean preOrderBean;

    @Override
    public void preOrderResult(BarOrderBean data, Object status, String message) {
        if (data == null) {
            ToastUtil.showToast(this, message);
            return;
        }
        this.preOrderBean = data;
        tv_price.setText("￥" + data.getTotalAmount());
        tv_coupon.setText("￥" + data.getCouponsPrice());
        tv_real_pay.setText("￥" + data.getLastAmount());
        // Before the user picks a coupon, the coupon row is shown only when the pre-order names a
        // coupon; after a pick it is left as it is so the choice can be changed.
        if(!userChoose) {
            rl_coupon.setVisibility(TextUtils.isEmpty(data.getCouponsUserId()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void createOrderResult(GetOrderBean data, Object status, String message) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this, message);
            return;
        }
        orderBean = data;
        // Offline orders go straight to the detail screen. Scan orders with an amount above 0 show
        // the QR popup, and a scan order whose amount is 0 or less also goes straight to the
        // detail screen.
        if (barPayWay.equals("Offline")) {
            startActivity(new Intent(this, MerchantOrderDetailActivity.class).putExtra("orderId", data.getId()));
            finish();
        } else {
            if (data.getAmount() > 0) {
                // 创建订单成功
                showPopupWindow(data.getId());
            } else {
                startActivity(new Intent(this, MerchantOrderDetailActivity.class).putExtra("orderId", data.getId()));
                finish();
            }
        }
        // Posted after every successful creation, whichever screen follows; failures return before
        // reaching it.
        RxBus.get().post("bar_goods_order_submit", true);
    }

    /**
     * RxBus delivers this on the main thread. Only the order created here closes the popup, and
     * onDismiss then opens the detail screen.
     */
    @Subscribe(tags = {@Tag("im_message_order_wx_pay")}, thread = EventThread.MAIN_THREAD)
    public void orderUpdateOrderStatus(String orderId) {
        // 微信支付成功
        if (orderBean != null && orderBean.getId().equals(orderId)) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    static class RecyclerViewAdapter extends BaseQuickAdapter<BarCartListBean.ListBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_order_goods_details);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, BarCartListBean.ListBean item) {
            // Uses the product's first resource as its picture, so each product needs at least one
            // resource.
            Glide.with(mContext).load("https://upload.example" + item.getProductInfo().getResources().get(0).getContent())
                    .placeholder(R.color.color_eeeeee)
                    .error(R.color.color_eeeeee)
                    .into((ImageView) helper.getView(R.id.iv_avatar));
            // The row total is quantity times unit price, e.g. 3 at 12.5 gives 37.5, which
            // StringUtils.changeNumOfBits then formats.
            helper.setText(R.id.tv_goods, item.getProductInfo().getName())
                    .setText(R.id.tv_count, "数量: " + item.getNumber())
                    .setText(R.id.tv_price, "单价: ￥" + item.getProductInfo().getPrice())
                    .setText(R.id.tv_money, "￥" + StringUtils.changeNumOfBits(item.getNumber() * item.getProductInfo().getPrice()));
        }
    }


}
