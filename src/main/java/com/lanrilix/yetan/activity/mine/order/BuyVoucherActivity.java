/*
 * Shows a purchase voucher for one order passed in the launching intent. The screen lists the bar
 * name, the pay code, a seat and date line, and a QR image fetched from the server by order id.
 * The activity closes when the done button is tapped. It also closes when an
 * "im_message_order_consume" bus event carries the id of this order.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.HttpUrlManager;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TimeTransform;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.OrderListBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

/**
 * 订单购买凭证
 */
public class BuyVoucherActivity extends BaseActivity<ModelPresenter> {

    /**
     * Set in intData from the "data" extra. The bus handler checks it for null because an event
     * can arrive before it is assigned.
     */
    private OrderListBean.ListBean bean;

    private TextView tvBarName, tvTime, tvQrCode;
    private ImageView ivQrCode;

    String qrCodeUrl;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_voucher);
    }

    @Override
    protected void initView() {
        tvBarName = findViewById(R.id.tv_bar_name);
        tvTime = findViewById(R.id.tv_time);
        tvQrCode = findViewById(R.id.tv_qr_code);
        ivQrCode = findViewById(R.id.iv_qr_code);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {
        // The cast assumes the "data" extra is present. If it is missing, bean is null and the
        // next line throws.
        bean = (OrderListBean.ListBean) getIntent().getSerializableExtra("data");

        tvBarName.setText(bean.getBarName());
        tvQrCode.setText(bean.getPayCode());

        // With an empty seat time, tvTime keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(bean.getSeatTime())) {
            tvTime.setText(bean.getSeatName() + "  " + TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(bean.getSeatTime()),
                    "yyyy-MM-dd"));
            // For any type other than "table", the hour and minute follow the date, giving
            // "seatName  yyyy-MM-dd  HH:mm". Table orders show only "seatName  yyyy-MM-dd".
            if (!bean.getType().equals("table")) {
                tvTime.setText(tvTime.getText().toString() + "  " + TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(bean.getSeatTime()),
                        "HH:mm"));
            }
        }

        // The image URL joins the fixed API host, the endpoint name held by HttpUrlManager, and
        // orderId as a query parameter.
        qrCodeUrl = "https://api.app.example/api/" + HttpUrlManager.orderQrCode.getValue() + "?orderId=" + bean.getOrderId();
        Glide.with(this)
                .load(qrCodeUrl)
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(ivQrCode);
    }

    @Override
    protected void bindEvent() {
        findViewById(R.id.tv_done).setOnClickListener(v -> finish());
    }

    @Subscribe(tags = {@Tag("im_message_order_consume")}
            , thread = EventThread.MAIN_THREAD)
    public void orderUpdateConsumeStatus(String id) {
        // The event is matched against bean.getId(), not against the orderId used for the QR URL.
        if (bean != null && bean.getId().equals(id)) {
            finish();
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
