/*
 * Sells coin packages. On init it requests the price list for "Android" and shows it in a grid in
 * which tapping an item makes it the only selection, and the confirm button stays hidden until a
 * price result arrives. Confirming opens BottomPayPopup, whose callback stores the pay type and
 * card and creates an order. createCoinOrderResult then branches on payType: 0 pays from balance
 * with a password, 1 requests a Wx app pay, and 3 sends an SMS code and then pays with the entered
 * code. A successful balance payment, a bank-pay event with status 6, or a Wx-pay event for the
 * current order id shows a toast, posts "mine_wallet_update" with false and finishes the screen.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.pay.WxPayUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.PayPassCommonUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BankCardListBean;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.bean.RechargeBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.BottomPayPopup;
import com.lanrilix.yetan.view.PayStatusDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * 也坛币充值
 */
public class YeTanRechargeActivity extends BaseActivity<ModelPresenter> implements PresenterView.CoinPriceSetView, PresenterView.CreateCoinOrderView, PresenterView.BalancePayOrderView, PresenterView.QuickSendPayView, PresenterView.WxAppPayView {
    private ImageView ivBack;
    private TextView tvConfirm;
    private RecyclerViewAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The single selected package, set by the adapter's item click; it stays null until the user
     * taps an item, and getOrderData stops while it is null.
     */
    private RechargeBean.ListBean selectBean;
    /**
     * Written by the BottomPayPopup callback before the order is created and read in
     * createCoinOrderResult; values other than 0, 1 and 3 do nothing after the order exists.
     */
    private int payType;

    /**
     * The card chosen in the popup; only the payType 3 branch reads it.
     */
    private BankCardListBean.ListBean cardBean;
    /**
     * One shared instance collects both the balance password and the SMS code, and it is cleared
     * after a failed payment so the user can re-enter.
     */
    private PayPassCommonUtil payPassCommonUtil = PayPassCommonUtil.getInstance();


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge_yetan);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Stays hidden until getCoinPriceSetResult gets a non-null result, so a failed price
        // request leaves nothing to confirm.
        tvConfirm.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        adapter = new RecyclerViewAdapter();
        // Packages are laid out three per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        getCoinPriceSet();
    }

    private void getCoinPriceSet() {
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.coinPriceSet("Android");
    }

    /**
     * 创建订单
     */
    private void getCreateCoinOrder() {
        String msg = "正在获取订单";
        DialogLoadingManager.showProgressDialog(this, msg);
        // Relies on selectBean being non-null, which getOrderData checks before this can run.
        presenter.createCoinOrder("Android", selectBean.getCount());
    }

    /**
     * 余额支付充值
     */
    private void submitOrderData(String id, String pass) {
        String msg = "正在提交订单";
        DialogLoadingManager.showProgressDialog(this, msg);
        presenter.balancePayOrder(id, pass);
    }

    /**
     * 微信支付请求充值
     */
    private void submitWXData(String id) {
        String msg = "正在请求";
        DialogLoadingManager.showProgressDialog(this, msg);
        presenter.wxAppPay(id);
    }

    /**
     * 快捷支付发送短信
     */
    private void getSendCodeData(String id, String tokenId, double totalMoney) {
        String msg = "正在发送短信";
        DialogLoadingManager.showProgressDialog(this, msg);
        presenter.quickSendCode(id, tokenId, totalMoney);
    }

    /**
     * 快捷支付请求充值
     */
    private void getQuickPayData(String id, String tokenId, String code) {
        String msg = "正在验证";
        DialogLoadingManager.showProgressDialog(this, msg, false);
        presenter.quickPay(id, tokenId, code);
    }


    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_confirm://确认
                if (OnFastClickUtil.isFastDoubleClick(v, 1000L)) return;
                getOrderData();
                break;

            default:
                break;
        }
    }

    /**
     * The most recently created order; quickPayResult uses its id for the status dialog, and
     * orderWXPaySuccess matches incoming ids against it, which never happens while it is null.
     */
    GetOrderBean bean;

    private void getOrderData() {
        if (selectBean == null) {
            ToastUtil.showToast(this, "请选择充值数额");
            return;
        }
        // Only payType and the card from the callback are kept, and a new order is created on
        // every confirmation made in the popup.
        new BottomPayPopup(this, 0, null, selectBean.getTotalMoney(), false, (v1, payType, position, pass, cardListBean) -> {
            this.payType = payType;
            this.cardBean = cardListBean;
            getCreateCoinOrder();
        }).showPopupWindow();
    }

    /**
     * coins充值参数列表
     */
    @Override
    public void getCoinPriceSetResult(RechargeBean bean, Object o, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // Replaces the grid contents with the returned packages and then reveals the confirm
        // button.
        adapter.setNewData(bean.getList());
        tvConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * coins创建订单
     */
    @Override
    public void createCoinOrderResult(GetOrderBean bean, Object o, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        this.bean = bean;
        if (payType == 0) {//使用余额支付
            // The entered password is submitted together with the new order's id.
            payPassCommonUtil.init(this, bean.getAmount(), pass -> {
                submitOrderData(bean.getId(), pass);
                return true;
            });
        } else if (payType == 1) {
            submitWXData(bean.getId());
        } else if (payType == 3) {
            // The package's total money sent here comes back as totalMoney in quickSendCodeResult.
            getSendCodeData(bean.getId(), cardBean.getId(), selectBean.getTotalMoney());
        }
    }

    /**
     * coins余额支付充值
     */
    @Override
    public void balancePayOrderResult(Object o, Object s, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null result means failure: the message is toasted and the password input is cleared
        // for another try.
        if (o == null) {
            ToastUtil.showToast(this, msg);
            payPassCommonUtil.clearPassword();
            return;
        }
        refreshNotification();
    }

    /**
     * coins微信支付充值
     */
    @Override
    public void wxAppPayResult(WxPayOrderBean bean, Object o, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // Success here only starts the payment hand-off; completion is reported later through the
        // "im_wx_pay_success" event.
        WxPayUtil.presentToMiniProgram(this, bean.getRc_result(), bean.getUserName());
    }

    /**
     * coins 快捷支付发送验证码
     */
    @Override
    public void quickSendCodeResult(Object o, String s, String tokenId, double totalMoney, Object o1, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        // The same input utility collects the SMS code, and s and tokenId from the send result are
        // passed on to quickPay with that code.
        payPassCommonUtil.init(this, totalMoney, 1, code -> {
            getQuickPayData(s, tokenId, code);
            return true;
        });
    }

    /**
     * coins 快捷支付充值
     */
    @Override
    public void quickPayResult(Object o, Object o1, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (o == null) {
            ToastUtil.showToast(this, msg);
            payPassCommonUtil.clearPassword();
            return;
        }
        // The status dialog is opened for the current order id with 6, which matches the status
        // that orderBankPaySuccess accepts.
        PayStatusDialog dialog = new PayStatusDialog(this, bean.getId(), 6);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Back presses are consumed and outside touches are disabled, so the dialog can only be
        // left through its own handling.
        dialog.setOnKeyListener((dialogInterface, keyCode, event) -> {
            return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
        });
    }


    private void refreshNotification() {
        ToastUtil.showToast(this, "充值成功");
        // The false payload makes WalletActivity refresh without a progress dialog.
        RxBus.get().post("mine_wallet_update", false);
        finish();
    }


    //银行卡支付成功
    @Subscribe(tags = {@Tag("mine_bank_pay_success")},
            thread = EventThread.MAIN_THREAD)
    public void orderBankPaySuccess(Integer status) {
        // Only status 6 finishes the screen; any other status is ignored.
        if (status == 6)
            refreshNotification();
    }

    //微信支付成功
    @Subscribe(tags = {@Tag("im_wx_pay_success")},
            thread = EventThread.MAIN_THREAD)
    public void orderWXPaySuccess(String orderId) {
        // Events for other order ids, and any event arriving before an order exists, are ignored.
        if (bean != null && bean.getId().equals(orderId))
            refreshNotification();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }


    class RecyclerViewAdapter extends BaseQuickAdapter<RechargeBean.ListBean, BaseViewHolder> {
        public RecyclerViewAdapter() {
            super(R.layout.item_recharge);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, RechargeBean.ListBean item) {
            // Each cell shows the count and "¥ " plus the total money, and its background reflects
            // the item's select flag.
            helper.setText(R.id.tv_count, String.valueOf(item.getCount()))
                    .setText(R.id.tv_money, "¥ " + item.getTotalMoney())
                    .setBackgroundRes(R.id.ll_root, item.isSelect() ? R.drawable.shape_stroke_r87f99e8 : R.drawable.shape_stroke_r8eeeeee);
            helper.setOnClickListener(R.id.ll_root, v -> {
                // Clears every item's flag before setting the tapped one, which keeps exactly one
                // item selected; notifyDataSetChanged then redraws all backgrounds.
                for (RechargeBean.ListBean bean : adapter.getData()) {
                    bean.setSelect(false);
                }
                selectBean = item;
                item.setSelect(true);
                adapter.notifyDataSetChanged();
            });
        }

    }
}
