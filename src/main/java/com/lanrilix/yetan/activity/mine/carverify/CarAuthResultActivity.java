/*
 * Shows the outcome of a vehicle verification from three intent extras that CarAuthActivity sets:
 * the bean, a success flag and an error message. intData chooses between the success panel, filled
 * with the vehicle's model, type and owner, and the failure panel with the message. Both buttons
 * only close the screen.
 */
package com.lanrilix.yetan.activity.mine.carverify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.VerifyVehicleBean;
import com.lanrilix.yetan.presentModel.PresenterModel;

public class CarAuthResultActivity extends BaseActivity<ModelPresenter> {
    private TextView tvDone;
    private TextView tvClose;
    private TextView tvFail;
    private LinearLayout llSuccess;
    private LinearLayout llFail;
    VerifyVehicleBean vehicleBean;
    boolean isVerifySuccess;
    String verifyMsg;
    private TextView tvCarNumber;
    private TextView tvCarType;
    private TextView tvOwnner;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_car_auth_result);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tvDone = (TextView) findViewById(R.id.tv_done);
        tvClose = (TextView) findViewById(R.id.tv_close);
        tvFail = (TextView) findViewById(R.id.tv_fail);
        llSuccess = (LinearLayout) findViewById(R.id.ll_success);
        llFail = (LinearLayout) findViewById(R.id.ll_fail);
        tvCarNumber = (TextView) findViewById(R.id.tv_car_number);
        tvCarType = (TextView) findViewById(R.id.tv_car_type);
        tvOwnner = (TextView) findViewById(R.id.tv_ownner);
    }

    @Override
    protected void intData() {
        // A missing isVerifySuccess extra defaults to false and shows the failure panel. The
        // success branch reads vehicleBean, which CarAuthActivity passes whenever it sets the flag
        // to true.
        vehicleBean = (VerifyVehicleBean) getIntent().getSerializableExtra("vehicleBean");
        isVerifySuccess = getIntent().getBooleanExtra("isVerifySuccess", false);
        verifyMsg = getIntent().getStringExtra("verifyMsg");

        if (isVerifySuccess) {
            llSuccess.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
            tvDone.setVisibility(View.VISIBLE);
            tvClose.setVisibility(View.GONE);
            tvCarNumber.setText(vehicleBean.getModel());
            tvCarType.setText(vehicleBean.getVehicleType());
            tvOwnner.setText(vehicleBean.getOwner());
        } else {
            llSuccess.setVisibility(View.GONE);
            llFail.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.GONE);
            tvClose.setVisibility(View.VISIBLE);
            // verifyMsg is null when the caller passed none, and setText(null) leaves the failure
            // text empty.
            tvFail.setText(verifyMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons finish the activity; intData shows one and hides the other, so only one
            // is visible at a time.
            case R.id.tv_close:
            case R.id.tv_done:
                finish();
                break;
        }
    }

    @Override
    protected void bindEvent() {
        tvDone.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
