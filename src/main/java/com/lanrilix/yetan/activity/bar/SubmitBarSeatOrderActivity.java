/*
 * Builds a bar seat booking from the details in the launching intent, shows them, and right away
 * asks the presenter for a pre-order quote and the bar's refund rules. The quote arrives in
 * preReserveTableResult, which stores preOrderBean; both pay buttons submit only once it exists,
 * and otherwise they request the quote again. Submitting first checks the chosen arrival time
 * against the opening hours, then asks the presenter to create the order. reserveTableResult then
 * opens the self-pay or pay-by-others screen according to whoPay, posts bus events and closes.
 * Picking a coupon goes through a result screen under request code 1001 and then fetches a new
 * quote.
 */
package com.lanrilix.yetan.activity.bar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.DataDistanceBean;
import com.basic.modular.bean.GoodsProductBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TimeSelectUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.barshopping.BarMyCouponsActivity;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.BarOrderBean;
import com.lanrilix.yetan.bean.BarRefundBean;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.RxBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SubmitBarSeatOrderActivity extends BaseActivity<ModelPresenter> implements
        PresenterView.ReserveTableView, PresenterView.PreReserveTableView, PresenterView.BarRefundRuleView {

    private ImageView ivBack;
    private AutoSplitTextView tvCancel, tvTime, tvBarName, tvConsume, tvSeat, tvSetMeal,
            tvOldPrice, tvPreferentialPrice, tvPayPrice, tvRefundRule, tvOtherPay, tvGoPay;
    private EditText edtName, edtPhone;
    private RelativeLayout rlPreferential;

    /**
     * Read from the intent and dereferenced without a check; its year and date joined by "-" form
     * the day string sent in every request.
     */
    private DataDistanceBean date;
    private String startOpenTime, endOpenTime, barId, barName, seatId, packageName, seatStr;
    private double price;
    private List<GoodsProductBean> goods;
    /**
     * whoPay is set just before submitOrder: 1 leads to order details with the pay popup, 2 to the
     * pay-by-others screen. userRole defaults to 1, and when it is 3 the package name is sent as
     * an empty string.
     */
    int whoPay, userRole;
    /**
     * Stays null until a quote succeeds; both the coupon row and the pay buttons depend on it.
     */
    BarOrderBean preOrderBean;
    GetOrderBean orderBean;
    /**
     * Set once the coupon screen returns OK; after that, new quotes no longer change whether the
     * coupon row is visible.
     */
    boolean userChoose;

    /**
     * 设置状态栏背景色
     */
    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_submit_bar_seat_order);
    }

    @Override
    protected void initView() {
        ivBack = findView(R.id.iv_back);
        tvCancel = findView(R.id.tv_cancel);
        tvTime = findView(R.id.tv_time);
        edtName = findView(R.id.edt_name);
        edtPhone = findView(R.id.edt_phone);
        tvBarName = findView(R.id.tv_bar_name);
        tvConsume = findView(R.id.tv_consume);
        tvSeat = findView(R.id.tv_seat);
        tvSetMeal = findView(R.id.tv_set_meal);
        tvOldPrice = findView(R.id.tv_old_price);
        tvPreferentialPrice = findView(R.id.tv_preferential_price);
        rlPreferential = findView(R.id.rl_preferential);
        tvPayPrice = findView(R.id.tv_pay_price);
        tvRefundRule = findView(R.id.tv_refund_rule);
        tvOtherPay = findView(R.id.tv_other_pay);
        tvGoPay = findView(R.id.tv_go_pay);

        // Both stay hidden until the refund-rule result or a quote with a coupon shows them.
        tvRefundRule.setVisibility(View.GONE);
        rlPreferential.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {

        date = (DataDistanceBean) getIntent().getSerializableExtra("date");
        startOpenTime = getIntent().getStringExtra("startOpenTime");
        endOpenTime = getIntent().getStringExtra("endOpenTime");
        barId = getIntent().getStringExtra("barId");
        barName = getIntent().getStringExtra("barName");
        seatStr = getIntent().getStringExtra("seatStr");
        packageName = getIntent().getStringExtra("packageName");
        seatId = getIntent().getStringExtra("seatId");
        price = getIntent().getDoubleExtra("price", 0);
        goods = getIntent().getParcelableArrayListExtra("goods");
        userRole = getIntent().getIntExtra("userRole", 1);

        tvBarName.setText(barName);
        tvConsume.setText(String.format("%s  %s", date.getWeekStr(), date.getDate()));
        tvSeat.setText(seatStr);
        // Keeps the text before the first full-width colon; a name with no such colon is shown
        // whole.
        tvSetMeal.setText(packageName.split("：")[0]);
        // The double is concatenated as is, so a price of 88 shows as "￥88.0".
        tvOldPrice.setText("￥" + price);
        if (TextUtils.isEmpty(startOpenTime) || TextUtils.isEmpty(endOpenTime)) {
            tvTime.setHint("商家营业时间待定");
        } else {
            tvTime.setHint("商家营业时间 " + startOpenTime + " - " + endOpenTime);
        }
        if (MyApplication.getApplication().getUser_2() != null
                && !TextUtils.isEmpty(MyApplication.getApplication().getUser_2().getPhone())) {
            edtPhone.setText(MyApplication.getApplication().getUser_2().getPhone());
        }
        // This spinner is dismissed in preReserveTableResult, whether the quote succeeds or fails.
        SvgDialogLoadingManager.showProgressDialog(this);
        // The first quote asks for coupons to be applied without naming one, leaving the choice to
        // the server result.
        getPreOrderData(true, null);
        getRefundRuleData();
    }

    /**
     * Name and phone are read from the fields at call time, so each new quote carries whatever the
     * user has typed so far.
     */
    private void getPreOrderData(boolean isCoupons_1, String couponsUserId) {
        presenter.preReserveTable(goods, barId, edtName.getText().toString().trim(),
                edtPhone.getText().toString().trim(), isCoupons_1, couponsUserId,
                userRole == 3 ? "" : packageName, seatId,
                date.getYear() + "-" + date.getDate());
    }

    private void getCreateOrderData(String couponsUserId) {
        // With no time picked, the start opening time is appended only if it parses as HH:mm;
        // otherwise only the day is sent. A picked time gives, for example, "year-date 21:30".
        String intoTime = date.getYear() + "-" + date.getDate();
        if (TextUtils.isEmpty(tvTime.getText().toString())) {
            if (!TextUtils.isEmpty(startOpenTime)) {
                try {
                    new SimpleDateFormat("HH:mm", Locale.CHINA).parse(startOpenTime);
                    intoTime = intoTime + " " + startOpenTime;
                } catch (ParseException ignored) {
                }
            }
        } else {
            intoTime = intoTime + " " + tvTime.getText().toString();
        }
        // Dismissed in reserveTableResult.
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        // The coupon flag is true only when a coupon id is present, unlike the first quote, which
        // always passes true.
        presenter.reserveTable(goods, "Android", barId, edtName.getText().toString().trim(),
                edtPhone.getText().toString().trim(), !TextUtils.isEmpty(couponsUserId), couponsUserId,
                userRole == 3 ? "" : packageName, seatId, intoTime);
    }

    private void getRefundRuleData() {
        presenter.getBarRefundRule(barId, date.getYear() + "-" + date.getDate());
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        rlPreferential.setOnClickListener(this);
        tvOtherPay.setOnClickListener(this);
        tvGoPay.setOnClickListener(this);
        tvTime.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                // Posts the cancel event before closing so that subscribers elsewhere can react to
                // the abandoned booking.
                RxBus.get().post("bar_table_cancel", true);
                finish();
                break;
            case R.id.rl_preferential:
                if (preOrderBean != null) {
                    // payMoney adds the coupon discount back onto the quoted amount to give the
                    // pre-discount total, for example 80 + 20 = 100.
                    startActivityForResult(new Intent(this, BarMyCouponsActivity.class)
                            .putExtra("barId", barId)
                            .putExtra("couponsUserId", preOrderBean.getCouponsUserId())
                            .putExtra("payMoney", preOrderBean.getLastAmount() + preOrderBean.getCouponsPrice())
                            .putExtra("type", "reserve"), 1001
                    );
                }
                break;
            case R.id.tv_go_pay:
                // With no stored quote, for instance after a failed one, the tap retries the quote
                // instead of submitting.
                if (preOrderBean == null) {
                    getPreOrderData(true, null);
                } else {
                    whoPay = 1;
                    submitOrder();
                }
                break;
            case R.id.tv_other_pay:
                if (preOrderBean == null) {
                    getPreOrderData(true, null);
                } else {
                    whoPay = 2;
                    submitOrder();
                }
                break;
            case R.id.tv_time:
                //时间选择器
                TimeSelectUtil timeSelectUtil = new TimeSelectUtil(this, weeHours(0, null),
                        weeHours(1, null));
                // The picker is bounded by today from 00:00:00 to 23:59:59 and opens at the value
                // built by getStartOpenTime; only HH:mm of the selection is kept.
                timeSelectUtil.showPickerView(getStartOpenTime(startOpenTime),
                        "yyyy-MM-dd HH:mm", TimeSelectUtil.Hour_Minute, (view, selectedDate) -> {
                            String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(selectedDate);
                            tvTime.setText(time);
                        });
                break;
        }
    }

    private void submitOrder() {
        //确认下单 跳转支付
        String hours = tvTime.getText().toString().trim();
        String name = edtName.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();

        // The hours check runs only when both opening times are known. An empty arrival time makes
        // parseLong throw NumberFormatException, which is caught, so the check is skipped and the
        // order still goes ahead.
        if (!TextUtils.isEmpty(startOpenTime) && !TextUtils.isEmpty(endOpenTime)) {
            String[] str1 = hours.split(":");
            String[] str2 = startOpenTime.split(":");
            String[] str3 = endOpenTime.split(":");
            try {
                Long time = Long.parseLong(str1[0]) * 3600L * 1000L + Long.parseLong(str1[1]) * 60L * 1000L;
                Long startTime = Long.parseLong(str2[0]) * 3600L * 1000L + Long.parseLong(str2[1]) * 60L * 1000L;
                Long endTime;
                // When the start hour is not below the end hour, the span crosses midnight:
                // closing moves to the next day, and so does any arrival hour up to the closing
                // hour. For 20:00–02:00, an arrival at 01:30 becomes 25.5 h and falls inside 20–26
                // h, while 15:00 stays at 15 h and is rejected.
                if (Integer.parseInt(str2[0]) < (Integer.parseInt(str3[0]))) {
                    endTime = Long.parseLong(str3[0]) * 3600L * 1000L + Long.parseLong(str3[1]) * 60L * 1000L;
                } else {
                    endTime = (Long.parseLong(str3[0]) + 24L) * 3600L * 1000L + Long.parseLong(str3[1]) * 60L * 1000L;
                    if (Long.parseLong(str1[0]) <= Long.parseLong(str3[0])) {
                        time = time + (24L * 3600L * 1000L);
                    }
                }
                // A rejected time clears the field and shows the hours in a toast; no order is
                // created.
                if (time < startTime || time > endTime) {
                    tvTime.setText("");
                    ToastUtil.showLongToast(this, "商家营业时间为" + startOpenTime + " - " + endOpenTime + "，请重新选择到店时间");
                    return;
                }
            } catch (NumberFormatException ignored) {
            }
        }

        // Uses the coupon id from the latest quote, so a coupon picked on the coupon screen only
        // applies after its new quote has arrived.
        getCreateOrderData(preOrderBean.getCouponsUserId());
    }

    /**
     * Finds today's midnight by subtracting the hours, minutes and seconds already elapsed. Offset
     * 0 returns that instant, offset 1 returns that instant plus 23:59:59, and offset 2 adds time
     * milliseconds, which must then be non-null. Any other offset returns midnight.
     */
    public Date weeHours(int offset, Long time) {
        Calendar cal = Calendar.getInstance();//获取今日日历
        cal.setTime(new Date());
        long millisecond = cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000
                + cal.get(Calendar.MINUTE) * 60 * 1000
                + cal.get(Calendar.SECOND) * 1000;
        long time0 = cal.getTimeInMillis() - millisecond;
        cal.setTimeInMillis(time0);
        if (offset == 0) {
            return cal.getTime();
        } else if (offset == 1) {
            cal.setTimeInMillis(time0 + 23 * 60 * 60 * 1000 + 59 * 60 * 1000 + 59 * 1000);
        } else if (offset == 2) {
            cal.setTimeInMillis(time0 + time);
        }
        return cal.getTime();
    }

    /**
     * Returns an empty string with no opening time. Otherwise it returns today at the opening time
     * if that is still ahead, and the current time if not. At 18:10 with an opening time of 20:00
     * it gives today 20:00; at 21:00 it gives the current time. A value without exactly one colon
     * leaves hour and minute at now, which also yields the current time.
     */
    private String getStartOpenTime(String startOpenTime) {
        if (TextUtils.isEmpty(startOpenTime)) {
            return "";
        }
        Calendar cal = Calendar.getInstance();//获取今日日历
        cal.setTime(new Date());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        long nowTime = hour * 60 * 60 * 1000
                + minute * 60 * 1000
                + cal.get(Calendar.SECOND) * 1000;
        String[] times = startOpenTime.split(":");
        if (times.length == 2) {
            hour = Integer.parseInt(times[0]);
            minute = Integer.parseInt(times[1]);
        }
        long startTime = hour * 60 * 60 * 1000 + minute * 60 * 1000;
        if (nowTime < startTime) {
            cal.setTimeInMillis(cal.getTimeInMillis() - nowTime + startTime);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(cal.getTime());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty coupon id from the coupon screen means no coupon, so the next quote is
        // requested without one.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            userChoose = true;
            String id = data.getStringExtra("couponsId");
            getPreOrderData(!TextUtils.isEmpty(id), id);
        }
    }

    /**
     * 获取卡座预下单结果
     *
     * @param preOrderBean 卡座订单数据
     * @param code         结果码
     * @param msg          错误消息
     */
    @Override
    public void preReserveTableResult(BarOrderBean preOrderBean, Object code, String msg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // On failure a toast is shown, and the code "preserve.error" also closes the screen; other
        // failures leave preOrderBean as it was.
        if (preOrderBean == null) {
            ToastUtil.showLongToast(this, msg);
            if (code.equals("preserve.error")) {
                finish();
            }
            return;
        }

        this.preOrderBean = preOrderBean;
        tvPreferentialPrice.setText("￥" + preOrderBean.getCouponsPrice());
        tvPayPrice.setText("￥" + preOrderBean.getLastAmount());
        // Paying by others is clickable only for a positive amount.
        tvOtherPay.setClickable(preOrderBean.getLastAmount() > 0); //不可点击，做一下判断
        //用户未手动选择优惠券时，按是否有可用优惠券显示
        if (!userChoose) {
            rlPreferential.setVisibility(TextUtils.isEmpty(preOrderBean.getCouponsUserId()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 确认下单结果
     *
     * @param orderBean 订单详情
     * @param msg       错误消息
     */
    @Override
    public void reserveTableResult(GetOrderBean orderBean, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (orderBean == null) {
            ToastUtil.showToast(this, msg);
            return;
        }
        this.orderBean = orderBean;
        // Whatever whoPay holds, both bus events are posted and the screen closes once an order
        // exists.
        if (whoPay == 1) {
            startActivity(new Intent(this, OrderDetailsActivity.class)
                    .putExtra("id", orderBean.getId())
                    .putExtra("isShowPayPop", true));
        } else if (whoPay == 2) {
            startActivity(new Intent(this, PaymentByOthersActivity.class)
                    .putExtra("id", orderBean.getId())
                    .putExtra("type", 1));
        }
        RxBus.get().post("bar_goods_order_submit", true);
        RxBus.get().post("bar_table_cancel", true);
        finish();
    }

    /**
     * 获取退款规则结果
     *
     * @param refundBean bean
     */
    @Override
    public void getBarRefundRuleResult(BarRefundBean refundBean, Object code, String msg) {
        // A null result is ignored; status decides visibility, and when true the two rule strings
        // appear on separate CRLF lines under a header.
        if (refundBean == null) {
            return;
        }
        if (refundBean.isStatus()) {
            tvRefundRule.setVisibility(View.VISIBLE);
            tvRefundRule.setText(String.format("# 退款规则：\r\n%s\r\n%s",
                    refundBean.getBarRuleOne(), refundBean.getBarRuleTwo()));
        } else {
            tvRefundRule.setVisibility(View.GONE);
        }
    }
}
