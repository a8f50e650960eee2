/*
 * Read-only detail screen for a seat order. It renders the order passed as the serialized
 * "orderBean" extra once, in intData, with no presenter request. The back icon closes the screen,
 * and tapping the contact phone copies it to the clipboard.
 */
package com.lanrilix.yetan.activity.merchant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.MerchantOrderBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;

/**
 * Des ：商户座位详情界面
 */

public class MerchantOrderSeatDetailActivity extends BaseActivity<ModelPresenter> {

    private ImageView iv_back;
    private TextView tv_orderId,tv_time,tv_price,tv_table_date,tv_seat,tv_package,tv_user,tv_user_phone,tv_scan_date;
    /**
     * Stays null when the extra is missing, and the text views then keep their layout defaults.
     */
    private MerchantOrderBean merchantOrderBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_merchant_seat_detail_layout);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_orderId = findView(R.id.tv_orderId);
        tv_time = findView(R.id.tv_time);
        tv_price = findView(R.id.tv_price);
        tv_table_date = findView(R.id.tv_table_date);
        tv_seat = findView(R.id.tv_seat);
        tv_package = findView(R.id.tv_package);
        tv_user = findView(R.id.tv_user);
        tv_user_phone = findView(R.id.tv_user_phone);
        tv_scan_date = findView(R.id.tv_scan_date);

    }

    @Override
    protected void intData() {
        merchantOrderBean = (MerchantOrderBean) getIntent().getSerializableExtra("orderBean");
        if (merchantOrderBean != null) {
            tv_orderId.setText(merchantOrderBean.getOrderNumber());
            tv_time.setText(merchantOrderBean.getCreateTime());
            tv_price.setText(String.valueOf(merchantOrderBean.getTotalAmount()));
            tv_table_date.setText(merchantOrderBean.getSeatTime());
            tv_seat.setText(merchantOrderBean.getSeatName());
            tv_package.setText(merchantOrderBean.getPackageName());
            // The contact name and phone rows are hidden when their values are empty, so blank
            // rows never show.
            tv_user.setVisibility(TextUtils.isEmpty(merchantOrderBean.getContactName()) ? View.GONE : View.VISIBLE);
            tv_user_phone.setVisibility(TextUtils.isEmpty(merchantOrderBean.getContactPhone()) ? View.GONE : View.VISIBLE);
            tv_user.setText(merchantOrderBean.getContactName());
            tv_user_phone.setText(merchantOrderBean.getContactPhone());
            tv_scan_date.setText(merchantOrderBean.getConsumeDate());
        }
    }

    @Override
    protected void bindEvent() {
        iv_back.setOnClickListener(this);
        tv_user_phone.setOnClickListener(this);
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
            case R.id.tv_user_phone:
                // Copies only a non-empty phone number. The row is hidden when the number is
                // empty, but this check still stops an empty copy and the success toast.
                if(!TextUtils.isEmpty(merchantOrderBean.getContactPhone())){
                    ClipboardUtil.clipboardCopyText(this,merchantOrderBean.getContactPhone());
                    ToastUtil.showToast(this,"联系人电话复制成功");
                }
                break;
        }
    }

    @Override
    public int getBarColor(){
        // Colour resource id returned to the base activity, the same one the order detail screen
        // uses.
        return R.color.color_f7f7f7;
    }
}
