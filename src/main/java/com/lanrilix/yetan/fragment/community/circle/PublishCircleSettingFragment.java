/*
 * Lets the user pick whether a circle post is private or public and hands the choice back to the
 * hosting PublishPostActivity. The starting value arrives as the "openType" argument and is read
 * in intData, after initView has found the views. Taps on the two rows overwrite openType, and
 * changeSelect then shows the check image for the current value. Done passes openType and a
 * matching label string to the activity's two-argument dismissFragment, while back calls the
 * no-argument dismissFragment.
 */
package com.lanrilix.yetan.fragment.community.circle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.circle.PublishPostActivity;
import com.gyf.immersionbar.ImmersionBar;

public class PublishCircleSettingFragment extends BaseFragment implements View.OnClickListener {

    private ImageView ivBack;
    private AutoSplitTextView tvDone;
    private LinearLayout llSecret;
    private LinearLayout llPublic;
    private ImageView imgSecret;
    private ImageView imgPublic;

    /**
     * Holds "PRIVATE" or "PUBLIC" once set; any other value leaves both check images as the layout
     * defines them, because changeSelect matches only those two strings.
     */
    private String openType;

    @Override
    protected BasePresenter getMyPresenter() {
        return null;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_publish_circle_setting;
    }

    @Override
    protected void initView(View view) {
        ivBack = (ImageView) findView(R.id.iv_back);
        tvDone = (AutoSplitTextView) findView(R.id.tv_done);

        llSecret = (LinearLayout) findView(R.id.ll_secret);
        llPublic = (LinearLayout) findView(R.id.ll_public);
        imgSecret = (ImageView) findView(R.id.iv_secret);
        imgPublic = (ImageView) findView(R.id.iv_public);

    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDark())
                .autoDarkModeEnable(true)
                .keyboardEnable(isSupportKeyboard())
                .statusBarColor(R.color.color_f7f7f7)
                .navigationBarColor(R.color.white)
                .init();
    }

    @Override
    protected void bindEvent() {
        ivBack.setOnClickListener(this);
        tvDone.setOnClickListener(this);

        llSecret.setOnClickListener(this);
        llPublic.setOnClickListener(this);
    }

    @Override
    protected void intData() {

        openType = getArguments().getString("openType");

        changeSelect();
    }

    @Override
    public void onClick(View view) {
        // Both dismiss calls cast the host to PublishPostActivity, so this fragment works only
        // when attached to that activity.
        if (view.getId() == R.id.iv_back) {
            ((PublishPostActivity) getActivity()).dismissFragment();
        } else if (view.getId() == R.id.tv_done) {
            ((PublishPostActivity) getActivity()).dismissFragment(openType, openType.equals("PRIVATE") ? "在个人页设为私密" : "在个人页设为公开");
        } else if (view.getId() == R.id.ll_secret) {
            openType = "PRIVATE";

            changeSelect();
        } else if (view.getId() == R.id.ll_public) {
            openType = "PUBLIC";

            changeSelect();
        }
    }

    /**
     * Keeps exactly one check image visible; INVISIBLE rather than GONE keeps each row's layout
     * the same when it is not selected.
     */
    private void changeSelect() {
        if (openType.equals("PRIVATE")) {
            imgSecret.setVisibility(View.VISIBLE);
            imgPublic.setVisibility(View.INVISIBLE);
        } else if (openType.equals("PUBLIC")) {
            imgSecret.setVisibility(View.INVISIBLE);
            imgPublic.setVisibility(View.VISIBLE);
        }
    }
}
