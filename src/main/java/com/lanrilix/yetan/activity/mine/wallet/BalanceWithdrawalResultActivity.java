/*
 * Confirmation screen shown after a withdrawal request succeeds; it loads nothing and closes
 * itself when the done button is tapped.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;

public class BalanceWithdrawalResultActivity extends BaseActivity<ModelPresenter> {

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_balance_withdrawal_result);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // A presenter is still given to BaseActivity even though this screen sends no requests.
        return new PresenterModel();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void intData() {

    }

    @Override
    protected void bindEvent() {
        findView(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
