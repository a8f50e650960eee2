/*
 * Shows the result of a submitted review, reading the activity points from the "score" extra and
 * closing when Done is tapped.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;

public class AppraiseResultActivity extends BaseActivity<ModelPresenter> {
    private TextView tvDone;
    private TextView tvTitle;
    private TextView tvDescription;
    private String score;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_appraise_result);
    }

    @Override
    protected void initView() {
        tvDone = findViewById(R.id.tv_done);
        tvTitle = findViewById(R.id.tv_title);
        tvDescription = findViewById(R.id.tv_description);
        tvDone.setOnClickListener(v -> finish());
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void intData() {
        score = getIntent().getStringExtra("score");
        // A missing or empty score shows 5; for example, "12" produces the sentence with 12
        // activity points, and a null extra produces it with 5.
        tvDescription.setText(String.format("本次评价你获得%s点活跃值",TextUtils.isEmpty(this.score)?"5":this.score));
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
