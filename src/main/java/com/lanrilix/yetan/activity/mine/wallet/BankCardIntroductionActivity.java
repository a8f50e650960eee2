/*
 * Shows a static bank card introduction screen from a layout, with no presenter, and closes when
 * the back icon is tapped.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.lanrilix.yetan.R;

public class BankCardIntroductionActivity extends BaseActivity{
    @Override
    protected void initLayout(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_bank_card_introduction);
    }

    @Override
    protected BasePresenter getMyPresenter() {
        // Returns no presenter because this screen makes no requests.
        return null;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void intData() {
        findView(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public int getBarColor() {
        // Uses the same status bar colour resource as the other wallet screens.
        return R.color.color_f7f7f7;
    }
}
