/*
 * Shows a static declaration page from a layout. Its only logic is the back button that finishes
 * it, so it has no data and no presenter calls.
 */
package com.lanrilix.yetan.activity.mine.realavatarverify;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;

/**
 * 声明activity
 */
public class DeclarationActivity extends BaseActivity<ModelPresenter> {

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_avatar_declaration);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {

    }

    @Override
    protected void bindEvent() {
        // The rest of the page is layout-only text with no bound data.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

}
