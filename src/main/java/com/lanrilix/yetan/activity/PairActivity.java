/*
 * Shows a match screen with two avatars. The one from getUser_2 slides in from the left edge, and
 * the one passed as the "user" extra slides in from the right. A heart-like image then pops in
 * with a delayed scale-and-fade animation. Both avatars load from the same URL prefix plus the
 * user's icon path, and a grey colour is shown if loading fails. The send button opens a chat with
 * the passed user, while close and scan simply finish the activity.
 */
package com.lanrilix.yetan.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.BaseApplication;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.TalkScreenUtil;
import com.lanrilix.yetan.R;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.api.NimUIKit;

public class PairActivity extends BaseActivity<ModelPresenter> {
    private ImageView iv_close;
    private ImageView iv_male;
    private ImageView iv_female;
    private ImageView iv_like;
    private TextView tv_send;
    private TextView tv_scan;
    private UserSelfBean selfBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.pair_pop);
    }

    @Override
    protected void initView() {
        iv_close = findViewById(R.id.iv_close);
        iv_male = findViewById(R.id.iv_male);
        iv_female = findViewById(R.id.iv_female);
        iv_like = findViewById(R.id.iv_like);
        tv_send = findViewById(R.id.tv_send);
        tv_scan = findViewById(R.id.tv_scan);
    }

    @Override
    protected void intData() {
        // This may be null when no "user" extra was sent. The image load and the send action both
        // check for that.
        selfBean = (UserSelfBean) getIntent().getSerializableExtra("user");

        if (!TextUtils.isEmpty(BaseApplication.getApplication().getUser_2().getIcon())) {
           Glide.with(this)
                    .load("https://upload.example" + BaseApplication.getApplication().getUser_2().getIcon())
                    .error(R.color.color_eeeeee)
                    .into(iv_male);
        }
        if (selfBean!=null){
            if (!TextUtils.isEmpty(selfBean.getIcon())) {
                Glide.with(this)
                        .load("https://upload.example" + selfBean.getIcon())
                        .error(R.color.color_eeeeee)
                        .into(iv_female);
            }
        }

        // Slides the first avatar from one full screen width off the left edge back to its layout
        // position.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(iv_male, "translationX", -TalkScreenUtil.getScreenSize(this)[0], 0);
        // Before layout, getMeasuredWidth() is 0, so these start values are only provisional. The
        // post below replaces them once the view has been measured.
        ObjectAnimator translationX1 = ObjectAnimator.ofFloat(iv_female, "translationX", TalkScreenUtil.getScreenSize(this)[0], -iv_female.getMeasuredWidth());
        AnimatorSet play = new AnimatorSet();
        play.playTogether(translationX, translationX1);
        // A tension of 1 makes both avatars pass their end point slightly and then settle back.
        play.setInterpolator(new OvershootInterpolator(1));
        play.setDuration(500);
        // Runs after the view is laid out, so the real width is known. For example, with a 1080 px
        // screen and a 300 px image, the avatar moves from 1080 to -300.
        iv_female.post(new Runnable() {
            @Override
            public void run() {
                translationX1.setFloatValues(TalkScreenUtil.getScreenSize(PairActivity.this)[0], -iv_female.getMeasuredWidth());
                play.start();
            }
        });
        play.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });

        AnimatorSet play1=new AnimatorSet();
        play1.playTogether(
                ObjectAnimator.ofFloat(iv_like, "scaleX", 0, 1),
                ObjectAnimator.ofFloat(iv_like, "scaleY", 0, 1),
                ObjectAnimator.ofFloat(iv_like, "alpha", 0, 1)
        );
        play1.setInterpolator(new OvershootInterpolator(1));
        play1.setDuration(800);

        // The 400 ms delay starts the 800 ms pop-in while the 500 ms slide is still running, so
        // the whole sequence ends at about 1200 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                play1.start();
            }
        },400);
    }

    @Override
    protected void bindEvent() {
        iv_close.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        tv_scan.setOnClickListener(this);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // This screen makes no presenter calls, so none is created.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_scan:
                finish();
                break;
            case R.id.tv_send:
                if (selfBean != null) {
                    // The chat account id is the pin with a fixed "bars_" prefix. The activity
                    // stays open after starting the session.
                    NimUIKit.startP2PSession(this, "bars_" + selfBean.getPin());
                }
                break;
        }
    }

    @Override
    public int getBarColor() {
        // Overrides the base activity's bar colour for this screen.
        return R.color.color_f7f7f7;
    }

}
