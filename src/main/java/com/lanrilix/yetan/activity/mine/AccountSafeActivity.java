/*
 * Reads the user bean passed in the intent and shows the phone, plus a set or change label for
 * each password. A tap opens the matching password screen with its type. Two bus events mark a
 * password as set, update the held bean and relabel the row, so a later tap opens the change flow
 * instead of the set flow.
 */
package com.lanrilix.yetan.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.password.SetLoginPasswordActivity;
import com.lanrilix.yetan.activity.mine.password.SetPayPasswordActivity;
import com.lanrilix.yetan.presentModel.PresenterModel;

/**
 * 账号与安全: the bound phone, and setting (type 1) or changing (type 2) the login and payment
 * passwords.
 */
public class AccountSafeActivity extends BaseActivity<ModelPresenter> {

    private TextView tvPhone, tvLoginPassword, tvPayPassword;
    private UserSelfBean userBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_safe);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tvPhone = findView(R.id.tv_phone);
        tvLoginPassword = findView(R.id.tv_login_password);
        tvPayPassword = findView(R.id.tv_pay_password);
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.rl_login_password).setOnClickListener(this);
        findView(R.id.rl_pay_password).setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // When the intent carries no bean, an empty one stands in, so the rest of the screen never
        // handles null. This method reads views found in initView, so initView must run first.
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");
        if (userBean == null) {
            userBean = new UserSelfBean();
        }
        tvPhone.setText(TextUtils.isEmpty(userBean.getPhone()) ? getString(R.string.account_unbound) : userBean.getPhone());
        showState();
    }

    private void showState() {
        // A flag of 1 means the password exists; any other value is treated as not set.
        tvLoginPassword.setText(userBean.getIsInitPass() == 1 ? R.string.change_login_password : R.string.set_login_password);
        tvPayPassword.setText(userBean.getIsInitPayPass() == 1 ? R.string.change_pay_password : R.string.set_pay_password);
    }

    /**
     * Left empty because initView already wires every click.
     */
    @Override
    protected void bindEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_login_password:
                // When isFastDoubleClick reports a repeat within its 1000ms window, the tap is
                // dropped.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // The type follows the same flag: 1 (already set) gives 2, and any other value
                // gives 1.
                startActivity(new Intent(this, SetLoginPasswordActivity.class)
                        .putExtra("type", userBean.getIsInitPass() == 1 ? 2 : 1));
                break;
            case R.id.rl_pay_password:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(this, SetPayPasswordActivity.class)
                        .putExtra("type", userBean.getIsInitPayPass() == 1 ? 2 : 1));
                break;
        }
    }

    /**
     * Runs on the main thread because it updates views.
     */
    @Subscribe(tags = {@Tag("mine_update_login_password")}, thread = EventThread.MAIN_THREAD)
    public void onEventUpdateLoginPassword(Boolean isUpdate) {
        // Only a true payload changes state; false leaves the bean and the labels as they are.
        if (isUpdate) {
            userBean.setIsInitPass(1);
            showState();
        }
    }

    @Subscribe(tags = {@Tag("mine_update_pay_password")}, thread = EventThread.MAIN_THREAD)
    public void onEventUpdatePayPassword(Boolean isUpdate) {
        if (isUpdate) {
            userBean.setIsInitPayPass(1);
            showState();
        }
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
