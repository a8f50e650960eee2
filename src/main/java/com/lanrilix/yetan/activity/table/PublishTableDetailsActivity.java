/*
 * Shows a shared-table booking summary from a serialized TableParams, quotes its price through the
 * presenter, then creates the order and takes payment. On load, preReleaseTable returns a quote
 * (chosen coupon and final amount) and getBarRefundRule fills the refund rule. Picking a coupon
 * reruns the quote with the new coupon. Publishing calls getTableOrder with the same JSON body and
 * opens a payment popup. That popup branches to balance pay by password, a Wx app pay request, or
 * a card SMS code followed by quick pay. Success from a presenter callback or an RxBus event
 * broadcasts a list refresh and closes the screen; abandoning payment cancels the order and opens
 * its order details.
 */
package com.lanrilix.yetan.activity.table;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.lanrilix.yetan.activity.barshopping.BarMyCouponsActivity;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.bean.BarRefundBean;
import com.lanrilix.yetan.bean.OderBean;
import com.lanrilix.yetan.bean.TableParams;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.BottomPayPopup;
import com.lanrilix.yetan.view.PayStatusDialog;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishTableDetailsActivity extends BaseActivity<ModelPresenter> implements PresenterView.TableOrderView, PresenterView.BalancePayOrderView,
        PresenterView.PreReleaseTableView, PresenterView.QuickSendPayView, PresenterView.BarRefundRuleView, PresenterView.WxAppPayView {
    private TableParams tableParams;
    /**
     * Latest pre-release quote; needed before the coupon row opens the coupon picker.
     */
    private OderBean oderBean;
    /**
     * Order created by publishing; distinct from the quote above, and used by the quick-pay dialog
     * and to match Wx pay events.
     */
    OderBean orderBean;
    /**
     * Sent as isChooseCoupons in every request body. It starts true so the first quote runs; after
     * a coupon pick it becomes whether a coupon id came back.
     */
    private boolean isChooseCoupons = true;
    /**
     * Set once the user picks from the coupon screen; from then on a new quote no longer hides or
     * shows the coupon row.
     */
    private boolean userChoose;
    private int payType;
    /**
     * One shared instance serves both the password prompt and the SMS code prompt;
     * getTableOrderSuccess installs its dismiss listener.
     */
    private PayPassCommonUtil payPassCommonUtil = PayPassCommonUtil.getInstance();
    private TextView tv_cancel;
    private TextView tv_bar_name;
    private TextView tv_date;
    private TextView tv_seat;
    private TextView tv_package;
    private TextView tv_price;
    private TextView tv_people_count;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_pay_type;
    private RelativeLayout rl_preferential;
    private TextView tv_preferential;
    private TextView tv_all;
    private TextView tv_publish;
    private TextView tv_rule;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_publish_table_details);
    }

    @Override
    protected void initView() {
        tv_cancel = findView(R.id.tv_cancel);
        tv_bar_name = findView(R.id.tv_bar_name);
        tv_date = findView(R.id.tv_date);
        tv_seat = findView(R.id.tv_seat);
        tv_package = findView(R.id.tv_package);
        tv_price = findView(R.id.tv_price);
        tv_people_count = findView(R.id.tv_people_count);
        tv_sex = findView(R.id.tv_sex);
        tv_age = findView(R.id.tv_age);
        tv_pay_type = findView(R.id.tv_pay_type);
        rl_preferential = findView(R.id.rl_preferential);
        tv_preferential = findView(R.id.tv_preferential);
        tv_all = findView(R.id.tv_all);
        tv_publish = findView(R.id.tv_publish);
        tv_rule = findView(R.id.tv_rule);
        // Both rows stay hidden until the quote reports a coupon or the refund rule reports an
        // active status.
        rl_preferential.setVisibility(View.GONE);
        tv_rule.setVisibility(View.GONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void intData() {
        // With no extra, no text is filled and no request is sent, so every later use of
        // tableParams assumes it arrived.
        tableParams = (TableParams) getIntent().getSerializableExtra("tableParams");
        if (tableParams != null) {
            tv_bar_name.setText(tableParams.getBarName());
            tv_date.setText(tableParams.getDate());
            tv_seat.setText(String.format("座位:%s", tableParams.getSeatName()));
            // Keeps only the text before the first full-width colon, e.g. "A：B" shows "A".
            tv_package.setText(String.format("低消:%s", tableParams.getPackageName().split("：")[0]));
            tv_price.setText(String.format("¥%s", tableParams.getPackagePrice()));
            tv_people_count.setText(String.format("%s人拼桌", tableParams.getPeopleNum()));
            // Sex "1" and "2" restrict the table; any other value, null included, shows no
            // restriction.
            if ("1".equals(tableParams.getSex())) {
                tv_sex.setText("只限男性");
            } else if ("2".equals(tableParams.getSex())) {
                tv_sex.setText("只限女性");
            } else {
                tv_sex.setText("不限性别");
            }
            // Only ageRange "2" carries bounds; getJsonParams sends ageStart and ageEnd under the
            // same rule.
            if ("2".equals(tableParams.getAgeRange())) {
                tv_age.setText(String.format("%s - %s岁", tableParams.getAgeStart(), tableParams.getAgeEnd()));
            } else {
                tv_age.setText("不限年龄");
            }
            if ("AA".equals(tableParams.getPayType())) {
                tv_pay_type.setText("AA制");
            } else {
                tv_pay_type.setText("房主付");
            }
            // Provisional total; preReleaseTableSuccess replaces it with the server's last amount.
            tv_all.setText(String.format("¥%s", tableParams.getPackagePrice()));
            if (isChooseCoupons) {
                // The loader is dismissed in both pre-release callbacks.
                SvgDialogLoadingManager.showProgressDialog(this);
                preReleaseTableData();
            }
            getRefundRuleData();
        }
    }

    private void preReleaseTableData() {
        presenter.preReleaseTable(getJsonParams());
    }

    private void getTableOrderData() {
        presenter.getTableOrder(getJsonParams());
    }

    private void submitWXData(String orderId) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.wxAppPay(orderId);
    }

    private void getSendCodeData(String orderId, String payId, double payMoney) {
        DialogLoadingManager.showProgressDialog(this, "正在发送短信");
        presenter.quickSendCode(orderId, payId, payMoney);
    }

    private void getQuickPayData(String orderId, String payId, String code) {
        DialogLoadingManager.showProgressDialog(this, "正在验证", false);
        presenter.quickPay(orderId, payId, code);
    }

    private void getRefundRuleData() {
        // Runs only from intData after the null check, since it reads tableParams directly.
        presenter.getBarRefundRule(tableParams.getBarId(), tableParams.getSeatTime());
    }

    @Override
    protected void bindEvent() {
        tv_cancel.setOnClickListener(this);
        tv_publish.setOnClickListener(this);
        rl_preferential.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_publish:
                // Ignores a second tap within 1000 ms so one tap cannot create two orders.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Dismissed in getTableOrderSuccess or getTableOrderFail.
                DialogLoadingManager.showProgressDialog(this, "正在获取订单", false);
                getTableOrderData();
                break;
            case R.id.rl_preferential:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // couponsUserId comes from the quote, so the picker opens only after
                // preReleaseTableSuccess has stored one.
                if (oderBean != null) {
                    double payMoney = 0;
                    // Uses the undiscounted package price, e.g. "¥298" gives 298.0; an empty label
                    // leaves 0.
                    if (!TextUtils.isEmpty(tv_price.getText().toString().replace("¥", ""))) {
                        payMoney = Double.valueOf(tv_price.getText().toString().replace("¥", ""));
                    }
                    // Request code 1001 is the one onActivityResult handles.
                    startActivityForResult(new Intent(PublishTableDetailsActivity.this, BarMyCouponsActivity.class)
                            .putExtra("barId", tableParams.getBarId())
                            .putExtra("couponsUserId", oderBean.getCouponsUserId())
                            .putExtra("payMoney", payMoney)
                            .putExtra("type", "table"), 1001);
                }
                break;
        }
    }

    /**
     * One body serves both the quote and order creation, so the order is built with whatever
     * coupon the last quote stored in tableParams. Returns an empty string if JSON building
     * throws.
     */
    private String getJsonParams() {
        JSONObject jsonObject = new JSONObject();
        JSONObject condition = new JSONObject();
        try {
            jsonObject.put("agentType", "Android");
            jsonObject.put("barId", tableParams.getBarId());
            // An empty coupon id is left out rather than sent blank.
            if (!TextUtils.isEmpty(tableParams.getCouponsUserId())) {
                jsonObject.put("couponsUserId", tableParams.getCouponsUserId());
            }
            jsonObject.put("isChooseCoupons", isChooseCoupons);
            jsonObject.put("manifesto", tableParams.getManifesto());
            jsonObject.put("packageName", tableParams.getPackageName());
            jsonObject.put("payType", tableParams.getPayType());
            jsonObject.put("peopleNum", tableParams.getPeopleNum());
            jsonObject.put("permission", tableParams.getPermission());
            jsonObject.put("roomName", tableParams.getRoomName());
            jsonObject.put("seatId", tableParams.getSid());
            jsonObject.put("seatTime", tableParams.getSeatTime());
            // Filter rules go in a nested "condition" object, not at the top level.
            condition.put("sex", tableParams.getSex());
            condition.put("ageRange", tableParams.getAgeRange());
            if ("2".equals(tableParams.getAgeRange())) {
                condition.put("ageStart", tableParams.getAgeStart());
                condition.put("ageEnd", tableParams.getAgeEnd());
            }
            jsonObject.put("condition", condition);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (data != null) {
                // An empty couponsId means the user chose no coupon; isChooseCoupons then becomes
                // false for the next request.
                tableParams.setCouponsUserId(data.getStringExtra("couponsId"));
                tv_preferential.setText(String.format("¥%s", String.valueOf(data.getDoubleExtra("price", 0))));
                // Local estimate until the new quote returns, e.g. package price "300" minus price
                // 50.0 shows "¥250.0".
                tv_all.setText(String.format("¥%s", String.valueOf(Double.valueOf(tableParams.getPackagePrice()) - data.getDoubleExtra("price", 0))));
                userChoose = true;
                isChooseCoupons = !TextUtils.isEmpty(data.getStringExtra("couponsId"));
                // Requotes so the server confirms the amount and coupon; its success overwrites
                // both labels.
                preReleaseTableData();
            }
        }
    }

    @Override
    public void getTableOrderSuccess(OderBean bean) {
        DialogLoadingManager.dismissProgressDialog();
        // Amount due comes from the displayed total, which holds the latest quote, e.g. "¥250.0"
        // gives 250.0.
        double payMoney = Double.valueOf(tv_all.getText().toString().replace("¥", ""));
        orderBean = bean;
        BottomPayPopup bottomPayPopup = new BottomPayPopup(this, 0, null, payMoney, false, (view, type, payId, isBankCard, cardBean) -> {
            // A zero amount always goes through the balance password prompt, whatever method the
            // popup reports.
            if (payMoney == 0) {
                payPassCommonUtil.init(PublishTableDetailsActivity.this, payMoney, password -> {
                    DialogLoadingManager.showProgressDialog(PublishTableDetailsActivity.this, "正在提交订单", false);
                    presenter.balancePayOrder(bean.getId(), password);
                    return false;
                });
            } else {
                if (type == 0) {
                    payPassCommonUtil.init(PublishTableDetailsActivity.this, payMoney, password -> {
                        DialogLoadingManager.showProgressDialog(PublishTableDetailsActivity.this, "正在提交订单", false);
                        presenter.balancePayOrder(bean.getId(), password);
                        return false;
                    });
                } else if (type == 1) { // 微信支付
                    submitWXData(bean.getId());
                } else if (type == 2) {
                } else if (type == 3) { // 银行卡支付
                    // Only sends the SMS code; quickSendCodeResult then asks for the code and
                    // quickPayResult finishes.
                    getSendCodeData(bean.getId(), cardBean.getId(), payMoney);
                }
            }
        });
        bottomPayPopup.showPopupWindow();
        // Closing the popup with payStatus false cancels the order as a "table" order, closes this
        // screen and opens that order's details.
        bottomPayPopup.setDismissListener(new BottomPayPopup.DismissListener() {
            @Override
            public void dismiss(boolean payStatus) {
                if (!payStatus) {
                    presenter.cancelPayMoney(bean.getId(), "table");
                    PublishTableDetailsActivity.this.finish();
                    PublishTableDetailsActivity.this.startActivity(new Intent(PublishTableDetailsActivity.this, OrderDetailsActivity.class).putExtra("id", bean.getId()));
                }
            }
        });
        // Closing the password or code prompt unpaid does the same cancel-and-redirect as closing
        // the popup.
        payPassCommonUtil.setDismissListener(new PayPassCommonUtil.DismissListener() {
            @Override
            public void dismiss(boolean b) {
                if (!b) {
                    presenter.cancelPayMoney(bean.getId(), "table");
                    PublishTableDetailsActivity.this.finish();
                    PublishTableDetailsActivity.this.startActivity(new Intent(PublishTableDetailsActivity.this, OrderDetailsActivity.class).putExtra("id", bean.getId()));
                }
            }
        });
    }

    @Override
    public void getTableOrderFail(Object status, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        ToastUtil.showToast(PublishTableDetailsActivity.this, msg);
    }

    @Override
    public void balancePayOrderResult(Object status, Object msg1, String msg2) {
        DialogLoadingManager.dismissProgressDialog();
        // A null status counts as failure: the prompt stays open with input cleared so the user
        // can retry.
        if (status == null) {
            payPassCommonUtil.setPayStatus(false);
            payPassCommonUtil.clearPassword();
            ToastUtil.showToast(this, msg2);
            return;
        }
        payPassCommonUtil.dismiss();
        refreshAndFinish();
    }

    private void refreshAndFinish() {
        // Subscribers to "refresh_table_list" reload their table lists before this screen closes.
        RxBus.get().post("refresh_table_list", true);
        finish();
    }

    @Override
    public void wxAppPayResult(WxPayOrderBean bean, Object msg1, String msg2) {
        DialogLoadingManager.dismissProgressDialog();
        if (bean == null) {
            ToastUtil.showToast(PublishTableDetailsActivity.this, msg2);
            return;
        }
        // Completion is not reported here; it arrives through the "im_wx_pay_success" event
        // handled below.
        WxPayUtil.presentToMiniProgram(this, bean.getRc_result(), bean.getUserName());
    }

    @Override
    public void preReleaseTableSuccess(OderBean bean) {
        SvgDialogLoadingManager.dismissProgressDialog();
        if (bean != null) {
            oderBean = bean;
            // Storing the server's chosen coupon back means the next request body, including order
            // creation, sends it.
            tableParams.setCouponsUserId(bean.getCouponsUserId());
            tv_preferential.setText(String.format("¥%s", String.valueOf(bean.getCouponsPrice())));
            tv_all.setText(String.format("¥%s", String.valueOf(Double.valueOf(bean.getLastAmount()))));
            // Before any user pick the row follows the quote; afterwards it stays visible so the
            // choice can be changed.
            if (!userChoose) {
                rl_preferential.setVisibility(TextUtils.isEmpty(bean.getCouponsUserId()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public void preReleaseTableFail(Object status, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // Only "preserve.error" closes the screen; any other failure just drops the loader,
        // leaving the package price as total.
        if (status.equals("preserve.error")) {
            ToastUtil.showLongToast(this, msg);
            finish();
        }
    }

    @Override
    public void quickSendCodeResult(Object status, String orderId, String payId, double payMoney, Object msg1, String msg2) {
        DialogLoadingManager.dismissProgressDialog();
        if (status == null) {
            ToastUtil.showToast(PublishTableDetailsActivity.this, msg2);
            return;
        }
        // Mode 1 reuses the shared prompt to collect the SMS code, which is passed with the order
        // and card ids to quick pay.
        payPassCommonUtil.init(this, payMoney, 1, code -> {
            getQuickPayData(orderId, payId, code);
            return true;
        });
    }

    @Override
    public void quickPayResult(Object status, Object msg1, String msg2) {
        DialogLoadingManager.dismissProgressDialog();
        if (status == null) {
            ToastUtil.showToast(PublishTableDetailsActivity.this, msg2);
            // Clears the entered code so the user can type it again.
            payPassCommonUtil.clearPassword();
            return;
        }
        // Status dialog for the created order; it cannot be dismissed by an outside touch or the
        // back key.
        PayStatusDialog payStatusDialog = new PayStatusDialog(this, orderBean.getId(), 2);
        payStatusDialog.setCanceledOnTouchOutside(false);
        payStatusDialog.show();
        payStatusDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
    }

    @Override
    public void getBarRefundRuleResult(BarRefundBean bean, Object msg1, String msg2) {
        if (bean == null) {
            return;
        }
        // The two rule lines are shown under a heading, separated by CRLF line breaks.
        if (bean.isStatus()) {
            tv_rule.setVisibility(View.VISIBLE);
            tv_rule.setText(String.format("# 退款规则：\r\n%s\r\n%s",
                    bean.getBarRuleOne(), bean.getBarRuleTwo()));
        } else {
            tv_rule.setVisibility(View.GONE);
        }
    }

    @Subscribe(tags = {@Tag("mine_bank_pay_success")}, thread = EventThread.MAIN_THREAD)
    public void orderBankPaySuccess(Integer integer) {
        // Only the value 2 completes this screen; other values are ignored.
        if (integer == 2) {
            refreshAndFinish();
        }
    }

    @Subscribe(tags = {@Tag("im_wx_pay_success")}, thread = EventThread.MAIN_THREAD)
    public void orderWXPaySuccess(String orderId) {
        // Ignores events that arrive before an order exists and events for any other order id.
        if (orderBean != null) {
            if (orderBean.getId().equals(orderId)) {
                refreshAndFinish();
            }
        }
    }
}
