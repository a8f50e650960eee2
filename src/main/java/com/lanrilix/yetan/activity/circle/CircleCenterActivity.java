/*
 * Shows one circle, identified by the "postBarId" intent extra, as a collapsing header (name, join
 * count, description, icon) above a two-page pager of hot and new post lists. intData builds the
 * pager, asks the presenter for the circle and shows a loading dialog. getPostBarResult fills the
 * header, hands the bean to both list fragments, and may open a blocking dialog when the circle's
 * type is "SELF" and its user level is not 3. postBarBean is the shared state: join and quit
 * events change its join count locally and rebroadcast it on the "circle_refresh_post_bar" RxBus
 * tag. Detail, join and publish clicks first require a logged-in user.
 */
package com.lanrilix.yetan.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.adapter.NormalFragmentPagerAdapter;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.BlurTransformation;
import com.basic.modular.util.ChangeAlphaUtils;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.basic.modular.view.widget.ScrollViewPager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.mine.level.VipCenterActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.PostBarListBean;
import com.lanrilix.yetan.fragment.community.circle.HotCircleFragment;
import com.lanrilix.yetan.fragment.community.circle.NewCircleFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.CircleCenterDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements both the circle list view and the delete view, so the presenter reports fetch, join,
 * quit and delete results to the callbacks below.
 */
public class CircleCenterActivity extends BaseActivity<ModelPresenter> implements PresenterView.CircleListView, PresenterView.CircleBarDeleteView {

    private ScrollViewPager viewPager;
    private ImageView imgRight;
    private AppBarLayout appBar;
    private TextView tvBar;
    private AutoSplitTextView tvHot, tvNew;
    private Toolbar toolbar;
    private TextView tvPublish;
    private AutoSplitTextView tvTitle;
    private AutoSplitTextView tvContent;
    private AutoSplitTextView tv_bar_name;
    private AutoSplitTextView tvDescription;
    private RoundedImageView imgContent;
    private ImageView imgBackground;
    private LinearLayout llJoin;

    private NormalFragmentPagerAdapter pagerAdapter;
    /**
     * Order matters: index 0 is the hot list and index 1 the new list, which onPageSelected, the
     * tab clicks and onEventPublishPost all rely on.
     */
    private List<Fragment> list;

    private String postBarId;
    /**
     * Stays null until a fetch succeeds; the detail and publish clicks do nothing while it is
     * null.
     */
    private PostBarListBean.ListBean postBarBean;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_circle_center);
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.view_pager);
        imgRight = findViewById(R.id.img_right);
        appBar = findViewById(R.id.app_bar);
        tvBar = findViewById(R.id.tv_bar);
        tvHot = findViewById(R.id.tv_hot);
        tvNew = findViewById(R.id.tv_new);
        toolbar = findViewById(R.id.tool_bar);
        tvPublish = findViewById(R.id.tv_publish);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tv_bar_name = findViewById(R.id.tv_bar_name);
        tvDescription = findViewById(R.id.tv_description);
        imgContent = findViewById(R.id.img_content);
        imgBackground = findViewById(R.id.img_background);
        llJoin = findViewById(R.id.ll_join);

        // Join and publish stay hidden until getPostBarResult knows whether the user is a member,
        // so neither shows before the data arrives.
        llJoin.setVisibility(View.GONE);
        tvPublish.setVisibility(View.GONE);
        toolbar.setTitle("");
        ImmersionBar.with(this).titleBar(toolbar, false).statusBarDarkFont(true).init();
        //首次进入设置文字为粗体，并选中热门
        tvHot.getPaint().setFakeBoldText(true); //设置加粗，true为粗体，false为常规
        // applyDimension turns 18dp into pixels for the current density, because setTextSize is
        // given COMPLEX_UNIT_PX; at density 3, 18dp becomes 54px. This is the same selected-tab
        // size that onPageSelected uses.
        tvHot.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics()));
        tvHot.setSelected(true);
    }

    @Override
    protected void intData() {
        // The same id is given to both fragments and to every presenter call; it is not checked
        // for null.
        postBarId = getIntent().getStringExtra("postBarId");

        list = new ArrayList<>();
        list.add(HotCircleFragment.newInstance(postBarId));
        list.add(NewCircleFragment.newInstance(postBarId));

        pagerAdapter = new NormalFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(list);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count (2) keeps both list fragments attached while switching
        // tabs, so neither is rebuilt.
        viewPager.setOffscreenPageLimit(list.size());

        getData();
        // The loading dialog is dismissed in getPostBarResult, on both success and failure.
        SvgDialogLoadingManager.showProgressDialog(this);
    }

    private void getData() {
        presenter.getPostBar(postBarId);
    }

    private void joinPostBarData() {
        presenter.joinPostBar(postBarId);
    }

    private void deletePostBar() {
        presenter.deletePostBar(postBarId);
    }

    @Override
    protected void bindEvent() {
        tvHot.setOnClickListener(this);
        tvNew.setOnClickListener(this);
        llJoin.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        imgRight.setOnClickListener(this);

        final CircleCenterActivity activity = this;
        toolbar.setNavigationOnClickListener(v -> activity.finish());
        // The ratio |verticalOffset| / totalScrollRange runs from 0 when fully expanded to 1 when
        // collapsed. An offset of -300 with a range of 400 gives 0.75: the toolbar is 75% opaque
        // white and still uses the light icons, because the switch happens at 0.8.
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            /**
             * ChangeAlphaUtils方法解析：用来处理toolbar颜色透明度变化的方法，定义一个过渡效果，颜色由深到浅或者一近到远，这个值为（0-1）
             */
            activity.toolbar.setBackgroundColor(ChangeAlphaUtils.changeAlpha(activity.getResources().getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
            //verticalOffset是波动变化的
            if (Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange() >= 0.8) {
                // tvBar's visibility serves as the mode flag, so the icon swaps and ImmersionBar
                // set-up run only once per crossing of the 0.8 mark, not on every offset callback.
                if (activity.tvBar.getVisibility() == View.VISIBLE) return;
                activity.toolbar.setNavigationIcon(R.mipmap.icon_bar_back);
                activity.imgRight.setImageResource(R.mipmap.icon_bar_more_black);
                // Collapsed mode uses black icons and dark status bar text on the white toolbar;
                // the branch below restores white icons and light status text over the header
                // image.
                ImmersionBar.with(activity).titleBar(activity.toolbar).statusBarDarkFont(true, 0.2f).init();
                activity.tvBar.setVisibility(View.VISIBLE);
            } else {
                if (activity.tvBar.getVisibility() == View.GONE) return;
                activity.toolbar.setNavigationIcon(R.mipmap.icon_bar_white);
                activity.imgRight.setImageResource(R.mipmap.icon_bar_more);
                ImmersionBar.with(activity).titleBar(activity.toolbar, false).statusBarDarkFont(false).init();
                activity.tvBar.setVisibility(View.GONE);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step with the page, whether the page changed by swipe or by a
                // tab click: the selected tab is 18dp and bold, the other 13dp and regular.
                if (position == 0) {
                    tvHot.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                            getResources().getDisplayMetrics()));
                    tvNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                            getResources().getDisplayMetrics()));
                    tvHot.setSelected(true);
                    tvNew.setSelected(false);
                    TextPaint paint1 = tvHot.getPaint();
                    TextPaint paint2 = tvNew.getPaint();
                    paint1.setFakeBoldText(true);
                    paint2.setFakeBoldText(false);
                } else if (position == 1) {
                    tvHot.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
                            getResources().getDisplayMetrics()));
                    tvNew.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                            getResources().getDisplayMetrics()));
                    TextPaint paint1 = tvHot.getPaint();
                    TextPaint paint2 = tvNew.getPaint();
                    tvHot.setSelected(false);
                    tvNew.setSelected(true);
                    paint1.setFakeBoldText(false);
                    paint2.setFakeBoldText(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Details, join and publish share one guard: taps within 1000 ms of the previous one are
        // ignored, and a null getUser_2() sends the user to login instead.
        switch (v.getId()) {
            case R.id.img_right://详情
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(this);
                    return;
                }
                if (postBarBean != null) {
                    startActivity(new Intent(this, CircleDetailsActivity.class)
                            .putExtra("postBarId", postBarId));
                }
                break;
            case R.id.ll_join://加入
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(this);
                    return;
                }
                // The join button is hidden before the request so it can't be sent twice;
                // joinPostBarResult shows it again if the join fails.
                llJoin.setVisibility(View.GONE);
                joinPostBarData();
                break;
            case R.id.tv_hot://热门
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_new://最新
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_publish://发布
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(this);
                    return;
                }
                // The circle name is passed along with the id, which is why a loaded bean is
                // needed first.
                if (postBarBean != null)
                    startActivity(new Intent(this, PublishPostActivity.class)
                            .putExtra("postBarId", postBarId)
                            .putExtra("postBarName", postBarBean.getName()));
                break;
        }
    }


    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void getPostBarResult(PostBarListBean.ListBean postBarBean, Object object, String errorMsg) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // A null bean means the fetch failed. When object equals "no.data", the id is posted on
        // "circle_post_bar_non_existent" and the screen closes. Any other failure only shows a
        // toast and leaves the header empty.
        if (postBarBean == null) {
            ToastUtil.showToast(this, errorMsg);
            if (object.equals("no.data")) {
                RxBus.get().post("circle_post_bar_non_existent", postBarId);
                finish();
            }
            return;
        }
        this.postBarBean = postBarBean;
        changePostBarInfo();
        // Each list fragment gets the same bean through bindSwipeEvent.
        for (Fragment fragment : list) {
            if (fragment instanceof HotCircleFragment)
                ((HotCircleFragment) fragment).bindSwipeEvent(postBarBean);
            if (fragment instanceof NewCircleFragment)
                ((NewCircleFragment) fragment).bindSwipeEvent(postBarBean);
        }

        // Blocks a "SELF" circle whose user level is not 3. typeStatus is 1 when the circle's pin
        // matches the current user's pin, and 2 for anyone else; the content text differs to
        // match.
        if (postBarBean.getType().equals("SELF") && postBarBean.getUserLevel() != 3) {
            String content = "";
            int typeStatus;
            if (postBarBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
                content = "你的SVIP已到期，续费之后才能继续使用该圈子的功能";
                typeStatus = 1;
            } else {
                content = "圈子创建者的SVIP已到期，暂时不能查看该圈子";
                typeStatus = 2;
            }
            final CircleCenterActivity activity = this;
            dialog = new CircleCenterDialog(activity, typeStatus, content);
            // Dialog button positions: 0 closes this screen, 1 opens the VIP centre, and 2 asks to
            // confirm dissolving the circle.
            dialog.setOnClickListener(position -> {
                if (position == 0) {
                    activity.finish();
                } else if (position == 1) {
                    activity.startActivity(new Intent(activity, VipCenterActivity.class));
                } else if (position == 2) {
                    activity.deletePostBarData();
                }
            });
            // Outside touches can't close the dialog, and the key listener consumes the back key,
            // so the user must pick one of the dialog's actions.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setOnKeyListener((dialog, keyCode, event) -> {
                return keyCode == KeyEvent.KEYCODE_BACK;
            });
        }

        // The header is filled even when the blocking dialog is shown, so the dialog appears over
        // a complete screen.
        tvTitle.setText(postBarBean.getName());
        tvBar.setText(postBarBean.getName());
        tvContent.setText(postBarBean.getJoinCount() + "");
        tv_bar_name.setText(postBarBean.getBarName());
        tv_bar_name.setVisibility(TextUtils.isEmpty(postBarBean.getBarName()) ? View.GONE : View.VISIBLE);
        tvDescription.setText(postBarBean.getIntroduce());
        // An empty isJoin or "YES" hides join, and publish shows only for exactly "YES"; so "NO"
        // shows join only, and an empty value shows neither.
        llJoin.setVisibility(TextUtils.isEmpty(postBarBean.getIsJoin()) || postBarBean.getIsJoin().equals("YES") ? View.GONE : View.VISIBLE);
        tvPublish.setVisibility(!TextUtils.isEmpty(postBarBean.getIsJoin()) && postBarBean.getIsJoin().equals("YES") ? View.VISIBLE : View.GONE);

        //加载内容图片，加占位图
        Glide.with(this).load("https://upload.example" + postBarBean.getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .into(imgContent);

        //加载背景图片
        Glide.with(this).load("https://upload.example" + postBarBean.getIcon())
                .placeholder(R.color.color_eeeeee)
                .error(R.color.color_eeeeee)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(this, 10, 1)))
                .into(imgBackground);
    }

    /**
     * Kept as a field so onEventUpdate can dismiss the blocking dialog after a VIP recharge,
     * before fetching again.
     */
    CircleCenterDialog dialog;

    private void deletePostBarData() {
        // A confirmation step comes before the delete request; on confirm, the "正在提交" loading
        // dialog opens and deletePostBarResult closes it.
        TipsDialog dialog = new TipsDialog(this, "解散圈子", "您正在解散圈子，是否确认？");
        dialog.setOnClickListener(isConfirm -> {
            if (isConfirm) {
                deletePostBar();
                DialogLoadingManager.showProgressDialog(CircleCenterActivity.this, "正在提交");
            }
        });
        dialog.show();
    }

    @Override
    public void joinPostBarResult(Object postBarJoinBean, Object object, String errorMsg) {
        // A non-null join result means success: join hides and publish shows. On failure, the join
        // button hidden in onClick comes back.
        llJoin.setVisibility(postBarJoinBean != null ? View.GONE : View.VISIBLE);
        tvPublish.setVisibility(postBarJoinBean == null ? View.GONE : View.VISIBLE);
        if (postBarJoinBean != null) {
            ToastUtil.showToast(this, "加入成功");
            RxBus.get().post("circle_join_post_bar", true);
            // The count is raised locally instead of fetched again (12 becomes 13), then the
            // updated bean is rebroadcast for other screens.
            postBarBean.setJoinCount(postBarBean.getJoinCount() + 1);
            tvContent.setText(postBarBean.getJoinCount() + "");
            changePostBarInfo();
        }
    }

    /**
     * Leaving a circle is handled here through the "circle_quit_post_bar" event, not through this
     * callback.
     */
    @Override
    public void quitPostBarResult(Object object, Object object1, String errorMsg) {

    }

    @Override
    public void deletePostBarResult(Object object, Object object1, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null object means the delete failed; the toast shows errorMsg and the screen stays
        // open.
        if (object == null) {
            ToastUtil.showToast(this, errorMsg);
            return;
        }
        ToastUtil.showToast(this, "解散圈子成功");
        // This is the same tag that onEventDissmiss listens for, so this screen closes through the
        // bus event rather than by calling finish here.
        RxBus.get().post("circle_dismiss_post_bar", true);
    }

    private void changePostBarInfo() {
        // Every change to postBarBean goes out on this tag with the whole bean, not just the
        // changed field.
        RxBus.get().post("circle_refresh_post_bar", postBarBean);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("circle_quit_post_bar")
            }
    )
    public void onEventQuit(Boolean aBoolean) {
        // Undoes a join: publish hides, join shows, and the count drops by one (13 becomes 12)
        // before the bean is rebroadcast.
        llJoin.setVisibility(View.VISIBLE);
        tvPublish.setVisibility(View.GONE);
        postBarBean.setJoinCount(postBarBean.getJoinCount() - 1);
        tvContent.setText(postBarBean.getJoinCount() + "");
        changePostBarInfo();
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("circle_dismiss_post_bar")
            }
    )
    public void onEventDissmiss(Boolean aBoolean) {
        finish();
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("circle_publish_post")
            }
    )
    public void onEventPublishPost(Boolean aBoolean) {
        // After a post is published, the pager jumps to the new list (index 1); onPageSelected
        // then restyles the tabs.
        viewPager.setCurrentItem(1);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("login_success_update")
            }
    )
    public void onEventLoginUpdate(Boolean aBoolean) {
        // Fetches again 500 ms after a login, so the membership and owner checks use the new user.
        // Unlike onEventUpdate, it shows no loading dialog.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object aLong) {
                getData();
            }
        }));
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("mine_recharge_vip")
            }
    )
    public void onEventUpdate(Boolean aBoolean) {
        final CircleCenterActivity activity = this;
        // After a VIP recharge, any open blocking dialog is closed and the circle is fetched
        // again. The new result re-runs the "SELF" and user-level check, so the dialog may open
        // again if the level is still not 3.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            getData();
            SvgDialogLoadingManager.showProgressDialog(activity);
        }));
    }
}
