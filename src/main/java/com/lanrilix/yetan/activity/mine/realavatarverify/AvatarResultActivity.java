/*
 * Shows the avatar check result for the user passed in as "userBean". "Done" just closes the page,
 * while "change" opens profile editing with the same user object and then closes this page.
 */
package com.lanrilix.yetan.activity.mine.realavatarverify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.ProfileEditActivity;
import com.lanrilix.yetan.presentModel.PresenterModel;

/**
 * 头像认证结果页面
 */
public class AvatarResultActivity extends BaseActivity<ModelPresenter> {

    /**
     * Kept only to pass on to ProfileEditActivity; it is never shown here.
     */
    UserSelfBean userBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_avatar_result);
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
        userBean = (UserSelfBean) getIntent().getSerializableExtra("userBean");

    }

    @Override
    protected void bindEvent() {
        // Views are looked up inside bindEvent, which is why initView is empty.
        findView(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findView(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the start means back from profile editing skips this result
                // page.
                startActivity(new Intent(AvatarResultActivity.this, ProfileEditActivity.class).putExtra("userBean", userBean));
                finish();
            }
        });
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

}
