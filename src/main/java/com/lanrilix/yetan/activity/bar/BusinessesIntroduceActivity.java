/*
 * Shows the text passed in the "introduce" extra as a scrollable introduction, with a back icon
 * that closes the screen.
 */
package com.lanrilix.yetan.activity.bar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;

//商家简介
public class BusinessesIntroduceActivity extends BaseActivity<ModelPresenter> {

  private ImageView iv_back;
  private TextView tv_introduce;

  @Override
  protected ModelPresenter getMyPresenter() {
    // No presenter is created, because nothing on this screen issues requests.
    return null;
  }

  @Override
  protected void initLayout(@Nullable Bundle savedInstanceState) {
    setContentView(R.layout.activity_businesses_introduce_layout);
  }

  @Override
  protected void initView() {
    iv_back = findView(R.id.iv_back);
    tv_introduce = findView(R.id.tv_introduce);
  }

  @Override
  protected void intData() {
    // With ScrollingMovementMethod, a long introduction scrolls inside the TextView itself.
    tv_introduce.setMovementMethod(new ScrollingMovementMethod());
    tv_introduce.setText(getIntent().getStringExtra("introduce"));
  }

  @Override
  protected void bindEvent() {
    // The activity itself listens for clicks, and onClick finishes only when the back icon is
    // clicked.
    iv_back.setOnClickListener(this);
  }

  @Override
  public int getBarColor() {
    // This colour resource is used for the screen's bar.
    return R.color.color_f7f7f7;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.iv_back) {
      finish();
    }
  }
}
