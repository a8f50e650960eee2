/*
 * Shows the outcome of identity verification passed in by the launching screen. The
 * "isVerifySuccess" extra picks which of the two layouts is visible. The "verifyMsg" text is shown
 * in the visible layout. Either button only closes the screen.
 */
package com.lanrilix.yetan.activity.mine.idcardverify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;

public class AuthResultActivity extends BaseActivity<ModelPresenter> {

    private TextView tvDone, tvClose, tvFail, tvSuccess;
    private LinearLayout llSuccess, llFail;

    boolean isVerifySuccess;
    String verifyMsg;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_result);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tvDone = findViewById(R.id.tv_done);
        tvClose = findViewById(R.id.tv_close);
        tvFail = findViewById(R.id.tv_fail);
        tvSuccess = findViewById(R.id.tv_success);
        llSuccess = findViewById(R.id.ll_success);
        llFail = findViewById(R.id.ll_fail);
    }

    @Override
    protected void intData() {
        // A missing extra counts as failure.
        isVerifySuccess = getIntent().getBooleanExtra("isVerifySuccess",false);
        verifyMsg = getIntent().getStringExtra("verifyMsg");

        // Success shows the success block and the done button. Failure shows the failure block and
        // the close button, so only one exit button is visible.
        if (isVerifySuccess){
            llSuccess.setVisibility(View.VISIBLE);
            llFail.setVisibility(View.GONE);
            tvDone.setVisibility(View.VISIBLE);
            tvClose.setVisibility(View.GONE);
            tvSuccess.setText(verifyMsg);
        }else {
            llSuccess.setVisibility(View.GONE);
            llFail.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.GONE);
            tvClose.setVisibility(View.VISIBLE);
            tvFail.setText(verifyMsg);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_done:
            // Both exit buttons share one branch and simply finish.
            case R.id.tv_close:
                finish();
                break;
        }
    }

    @Override
    protected void bindEvent() {
        // initView only finds the views, so click handling is attached here.
        tvDone.setOnClickListener(this);
        tvClose.setOnClickListener(this);
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
