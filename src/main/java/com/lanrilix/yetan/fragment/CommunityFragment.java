/*
 * Hosts a three-page pager of community pages with a tab row, a sliding cursor and a publish
 * button whose label and action depend on the page. Each page selection reported to the pager
 * listener runs onTabSelect, which restyles the tabs and slides the cursor, then
 * changePublishState, which relabels tv_send; that label later decides what a tv_send click does.
 * Whether getUser_2 returns null gates page 0 and publishing: without a user, choosing page 0
 * calls exitToLoginActivity, and onResume moves the pager back to oldPage. The presenter calls
 * showCreate and savePre are answered through showCreateResult and savePreResult. An RxBus
 * "refresh_dynamic" event clicks the near tab after a delay.
 */
package com.lanrilix.yetan.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.circle.CreateCircleActivity;
import com.lanrilix.yetan.activity.circle.SearchCircleActivity;
import com.lanrilix.yetan.activity.dynamic.PublishDynamicActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.fragment.community.AttentionFragment;
import com.lanrilix.yetan.fragment.community.CircleFragment;
import com.lanrilix.yetan.fragment.community.NearFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.stx.xhb.xbanner.XBannerViewPager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 社区模块
 */
public class CommunityFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener, AttentionFragment.ViewChangedListener, PresenterView.SavePreView {

    private XBannerViewPager viewPager;
    /**
     * The order here is the pager index: 0 attention, 1 near, 2 circle. tvs is filled in the same
     * order, so tvs.get(i) is the tab for page i.
     */
    private List<Fragment> list = new ArrayList<>();
    private AttentionFragment attentionFragment;
    private NearFragment nearFragment;
    private CircleFragment circleFragment;

    private MyAdapter myAdapter; //PagerAdapter
    private FragmentManager ft; //Fragment管理器

    private RelativeLayout rl_content; //背景
    private View view_cursor; //游标
    private TextView tv_attention, tv_near, tv_circle, tv_send;//关注、附近、圈子、发布
    private ImageView iv_search; //搜索
    private List<TextView> tvs = new ArrayList<>();

    /**
     * The tab the cursor currently rests under. It is replaced only when a cursor slide ends, so
     * startAnimation measures from it and skips a move onto itself.
     */
    private TextView currentSelectView;

    private ObjectAnimator translationX;

    //几个TextView放大和缩小的动画
    private ObjectAnimator smallAnimatorX1, smallAnimatorY1;
    private ObjectAnimator smallAnimatorX2, smallAnimatorY2;
    private ObjectAnimator bigAnimatorX, bigAnimatorY;

    /**
     * The last page kept by onTabSelect. Page 0 is stored only when getUser_2 is non-null, and
     * onResume returns to this page when there is no user.
     */
    private int oldPage;
    /**
     * Whether tv_send may show on page 2. It stays true until showCreateResult reports otherwise.
     */
    private boolean showPublishCircle = true;

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
    }

    @Override
    protected void initView(View view) {

        viewPager = (XBannerViewPager) findView(R.id.viewPager);
        rl_content = (RelativeLayout) findView(R.id.rl_content);
        view_cursor = findView(R.id.view_cursor);
        tv_attention = (TextView) findView(R.id.tv_attention);
        tv_near = (TextView) findView(R.id.tv_near);
        tv_circle = (TextView) findView(R.id.tv_circle);
        iv_search = (ImageView) findView(R.id.iv_search);
        tv_send = (TextView) findView(R.id.tv_send);

        // Starts at the first tab to match the pager's initial page 0.
        currentSelectView = tv_attention;

        tvs.add(tv_attention);
        tvs.add(tv_near);
        tvs.add(tv_circle);

        // Hidden at start; only a click on the circle tab makes it visible.
        iv_search.setVisibility(View.GONE);

    }

    @Override
    protected void bindEvent() {

        tv_attention.setOnClickListener(this);
        tv_near.setOnClickListener(this);
        tv_circle.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_search.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab style and cursor are updated first, then the publish button is set for the
                // new page.
                onTabSelect(position);
                changePublishState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        
    }

    @Override
    protected void intData() {

        // Page 0 is the initial page, so its tab starts bold here.
        tv_attention.getPaint().setFakeBoldText(true);

        attentionFragment = new AttentionFragment();
        nearFragment = new NearFragment();
        circleFragment = new CircleFragment();
        // Registers this fragment as the attention page's ViewChangedListener.
        attentionFragment.setViewListener(this);

        // The child manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        ft = getChildFragmentManager();
        list.add(attentionFragment);
        list.add(nearFragment);
        list.add(circleFragment);
        myAdapter = new MyAdapter(ft);
        viewPager.setAdapter(myAdapter);
        viewPager.setIsAllowUserScroll(true);

        // With three pages, a limit of 3 keeps every page attached while another is shown, so
        // switching tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);//设置缓存页面数量

        viewPager.setCurrentItem(0);

        // 未登录时延迟切换到附近页
        if (MyApplication.getApplication().getUser_2() == null) {
            // Without a user, the pager moves to the near page after 500 ms instead of staying on
            // page 0. With a user, the presenter is asked whether creating a circle is allowed.
            addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> viewPager.setCurrentItem(1)));
        } else {
            showCreate();
        }

    }

    private void savePre() {
        presenter.savePre();
    }

    private void showCreate() {
        presenter.showCreate();
    }

    /**
     * This is the tab-click path. Page 0 needs a user, otherwise exitToLoginActivity is called and
     * the pager is not moved. Pages 1 and 2 are set directly, without smooth scrolling.
     */
    private void onMenuSelect(int position) {
        if (position == 0) {
            if (MyApplication.getApplication().getUser_2() == null) {
                AppActivityManager.getAppManager().exitToLoginActivity(mContext);
            } else {
                viewPager.setBannerCurrentItemInternal(position, false);
            }
        } else {
            viewPager.setBannerCurrentItemInternal(position, false);
        }
    }

    /**
     * Positions 0 and 1 share the send_dynamic label. Position 2 shows create_group only when
     * showPublishCircle is true. Any other position leaves tv_send unchanged. The label set here
     * is what onClick later compares to choose the action.
     */
    private void changePublishState(int position) {
        if (position == 0 || position == 1) {
            tv_send.setVisibility(View.VISIBLE);
            tv_send.setText(getResources().getString(R.string.send_dynamic));
        } else if (position == 2) {
            tv_send.setVisibility(showPublishCircle ? View.VISIBLE : View.GONE);
            tv_send.setText(getResources().getString(R.string.create_group));
        }
    }

    /**
     * The parameter is the newly selected page, not the field of the same name. The selected tab
     * gets the mm_22 size, bold text and a cursor move; the other tabs get mm_15 and normal
     * weight.
     */
    private void onTabSelect(int oldPage) {
        for (int i = 0; i < tvs.size(); i++) {
            if (i == oldPage) {
                // The sizes come from the mm_22 and mm_15 dimension resources, in pixels.
                tvs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.mm_22));
                tvs.get(i).getPaint().setFakeBoldText(true);
                startAnimation(tvs.get(i));
            } else {
                tvs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.mm_15));
                tvs.get(i).getPaint().setFakeBoldText(false);
            }
        }
        // Example: with oldPage at 1 and no user, selecting page 0 calls exitToLoginActivity and
        // leaves the field at 1, so onResume later puts the pager back on page 1.
        if (oldPage == 0) {
            if (MyApplication.getApplication().getUser_2() == null) {
                AppActivityManager.getAppManager().exitToLoginActivity(mContext);
            } else {
                this.oldPage = oldPage;
            }
        } else {
            this.oldPage = oldPage;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Moves the pager off any page the no-user case refused. With a user, the create-circle
        // permission is asked again on each resume.
        if (MyApplication.getApplication().getUser_2() == null) {
            viewPager.setCurrentItem(oldPage, false);
        } else {
            showCreate();
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_community_layout;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * onClick事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_attention:
                onMenuSelect(0);
                changePublishState(0);
                // Hands tv_send to the attention page after changePublishState has set its label.
                if (attentionFragment != null) {
                    attentionFragment.initSendState(tv_send);
                }
                iv_search.setVisibility(View.GONE);
                break;
            case R.id.tv_near:
                onMenuSelect(1);
                changePublishState(1);
                iv_search.setVisibility(View.GONE);
                break;
            case R.id.tv_circle:
                onMenuSelect(2);
                changePublishState(2);
                iv_search.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_send:
                // Clicks on the same view within 1000 ms, as judged by isFastDoubleClick, are
                // dropped.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Publishing of either kind needs a user; without one, exitToLoginActivity is
                // called and nothing opens.
                if (MyApplication.getApplication().getUser_2() == null) {
                    AppActivityManager.getAppManager().exitToLoginActivity(mContext);
                    return;
                }
                // The action follows the current label. send_dynamic opens PublishDynamicActivity,
                // and create_group calls savePre, whose answer arrives in savePreResult. Any other
                // text does nothing.
                if (tv_send.getText().equals(getResources().getString(R.string.send_dynamic))) {
                    startActivity(new Intent(mContext, PublishDynamicActivity.class));
                } else if (tv_send.getText().equals(getResources().getString(R.string.create_group))) {
                    savePre();
                }
                break;
            case R.id.iv_search:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Search opens only while the circle page is visible.
                if (circleFragment.isVisible()) {
                    startActivity(new Intent(mContext, SearchCircleActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * PagerAdapter
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instances held in list. FragmentPagerAdapter calls this only when
            // the manager has no fragment for that position yet.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

    }

    /**
     * 游标平移动画效果
     */
    private void startAnimation(TextView textView) {
        // There is no move when the target is already the resting tab.
        if (textView.getId() == currentSelectView.getId()) {
            return;
        }
        // Tabs stay unclickable for the 200 ms slide, so a second click can't start a slide from a
        // currentSelectView that is about to change.
        tv_attention.setClickable(false);
        tv_near.setClickable(false);
        tv_circle.setClickable(false);

        // The cursor's translationX is each tab's left edge minus mm_15. For example, a tab at
        // left 200 px with mm_15 equal to 15 px puts the cursor at 185.
        translationX = ObjectAnimator.ofFloat(view_cursor, "translationX", currentSelectView.getLeft() - getResources().getDimensionPixelSize(R.dimen.mm_15), textView.getLeft() - getResources().getDimensionPixelSize(R.dimen.mm_15));
        translationX.setDuration(200);
        translationX.start();
        translationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Updated only at the end, so the next slide starts from where this one stopped;
                // clicks are enabled again at the same moment.
                currentSelectView = textView;
                tv_attention.setClickable(true);
                tv_near.setClickable(true);
                tv_circle.setClickable(true);
            }
        });
    }

    /**
     * TextView放大缩小的动画效果
     */
    private void doScaleAnimation(TextView scaleView, TextView otherView1, TextView otherView2) {
        float max = getResources().getDimensionPixelSize(R.dimen.mm_22);
        float min = getResources().getDimensionPixelSize(R.dimen.mm_15);
        bigAnimatorX = ObjectAnimator.ofFloat(scaleView, "scaleX", 1f, max / min);
        bigAnimatorY = ObjectAnimator.ofFloat(scaleView, "scaleY", 1f, max / min);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.playTogether(bigAnimatorX, bigAnimatorY);
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scaleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.mm_22));
            }
        });
        if (otherView1.getTextSize() > max + min / 2) {
            smallAnimatorX1 = ObjectAnimator.ofFloat(otherView1, "scaleX", 1f, min / max);
            smallAnimatorY1 = ObjectAnimator.ofFloat(otherView1, "scaleY", 1f, min / max);
            AnimatorSet set1 = new AnimatorSet();
            set1.setDuration(250);
            set1.playTogether(smallAnimatorX1, smallAnimatorY1);
            set1.start();
            set1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    otherView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.mm_15));
                }
            });
        }
        if (otherView2.getTextSize() > max + min / 2) {
            smallAnimatorX2 = ObjectAnimator.ofFloat(otherView2, "scaleX", 1f, min / max);
            smallAnimatorY2 = ObjectAnimator.ofFloat(otherView2, "scaleY", 1f, min / max);
            AnimatorSet set2 = new AnimatorSet();
            set2.setDuration(250);
            set2.playTogether(smallAnimatorX2, smallAnimatorY2);
            set2.start();
            set2.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    otherView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(R.dimen.mm_15));
                }
            });
        }
    }

    @Override
    public void setVisible(int la) {
        // Applies the given View visibility constant straight to the publish button, bypassing
        // changePublishState.
        tv_send.setVisibility(la);
    }

    @Override
    public void savePreResult(Object result, Object error, String str) {
        // A null result shows str as a toast; any non-null result opens CreateCircleActivity.
        if (result == null) {
            ToastUtil.showToast(mContext, str);
        } else {
            startActivity(new Intent(mContext, CreateCircleActivity.class));
        }
    }

    @Override
    public void showCreateResult(Object result, Object error, String str) {
        // Only a value whose text is "true", ignoring case, enables the button. A null result
        // becomes "null" and so gives false.
        boolean show = Boolean.parseBoolean("" + result);
        if (show) {
            showPublishCircle = true;
        } else {
            showPublishCircle = false;
        }
        // Applied now only if page 2 is showing; otherwise changePublishState uses the flag when
        // page 2 is next selected.
        if (viewPager.getCurrentItem() == 2) {
            tv_send.setVisibility(showPublishCircle ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressLint("CheckResult")
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh_dynamic")})
    public void refreshDynamic(Boolean b) {
        // After 500 ms, clicking the near tab runs the same onClick path as a user tap, moving to
        // page 1 and setting the dynamic label.
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> tv_near.performClick()));
    }

}
