/*
 * Shows the user's orders split into five tabs, each backed by its own OrderFragment and paged by
 * a ScrollViewPager. A tab label and a pager page share one index, so the order of tvs must match
 * the order of list. Selection moves both ways: a tab tap calls tabSelect and then setCurrentItem,
 * and a swipe reaches tabSelect through onPageSelected. The starting tab comes from the "tab"
 * intent extra. intData uses the tvs list and viewPager that initView fills, so initView has to
 * run first.
 */
package com.lanrilix.yetan.activity.mine.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.adapter.NormalFragmentPagerAdapter;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.view.widget.ScrollViewPager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.fragment.mine.OrderFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity<ModelPresenter> {

    private ImageView ivBack;
    private ImageView ivSearch;
    private TextView tvAll;
    private TextView tvWaitPay;
    private TextView tvWaitUse;
    private TextView tvWaitComment;
    private TextView tvAfterSale;
    private ScrollViewPager viewPager;

    private NormalFragmentPagerAdapter pagerAdapter;
    /**
     * Fragments in tab order; entry i is pager page i and pairs with tvs entry i.
     */
    private List<Fragment> list;
    /**
     * Tab labels in the same order as the fragments; tabSelect styles them by their position in
     * this list.
     */
    private List<TextView> tvs;
    /**
     * Index of the tab to open first; it doubles as the pager page index.
     */
    private int type;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = findView(R.id.iv_back);
        ivSearch = findView(R.id.iv_search);
        tvAll = findView(R.id.tv_all);
        tvWaitPay = findView(R.id.tv_wait_pay);
        tvWaitUse = findView(R.id.tv_wait_use);
        tvWaitComment = findView(R.id.tv_wait_comment);
        tvAfterSale = findView(R.id.tv_after_sale);
        viewPager = findView(R.id.viewPager);

        ivBack.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvWaitPay.setOnClickListener(this);
        tvWaitUse.setOnClickListener(this);
        tvWaitComment.setOnClickListener(this);
        tvAfterSale.setOnClickListener(this);

        tvs = new ArrayList<>();
        tvs.add(tvAll);
        tvs.add(tvWaitPay);
        tvs.add(tvWaitUse);
        tvs.add(tvWaitComment);
        tvs.add(tvAfterSale);
    }

    @Override
    protected void intData() {
        // Falls back to 0, the first tab, when the extra is absent; a value of 2 opens the third
        // tab.
        type = getIntent().getIntExtra("tab", 0);

        list = new ArrayList<>();
        // The arguments follow tab order: an empty string for the first tab, then "1" through "4"
        // for the rest.
        list.add(OrderFragment.newInstance(""));
        list.add(OrderFragment.newInstance("1"));
        list.add(OrderFragment.newInstance("2"));
        list.add(OrderFragment.newInstance("3"));
        list.add(OrderFragment.newInstance("4"));

        pagerAdapter = new NormalFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(list);

        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count (5) keeps every fragment alive once it has
        // been created, so moving between tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(list.size());

        // Styles the starting tab directly, because here the pager page and the tab share the same
        // index.
        tabSelect(type);

        viewPager.setCurrentItem(type);
    }

    @Override
    protected void bindEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps tab styling in step with swipes. A tap on a different tab runs tabSelect
                // once itself and again from this callback when the page changes, which is
                // harmless because tabSelect only sets state.
                tabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to its position in tvs and list: tv_all 0, tv_wait_pay 1, tv_wait_use
        // 2, tv_wait_comment 3, tv_after_sale 4.
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_search: {
                // Opens the search screen on top of this one without finishing it, so Back returns
                // here.
                startActivity(new Intent(OrderListActivity.this, SearchOrderActivity.class));
                break;
            }
            case R.id.tv_all: {
                tabSelect(0);
                viewPager.setCurrentItem(0);
                break;
            }
            case R.id.tv_wait_pay: {
                tabSelect(1);
                viewPager.setCurrentItem(1);
                break;
            }
            case R.id.tv_wait_use: {

                tabSelect(2);
                viewPager.setCurrentItem(2);
                break;
            }
            case R.id.tv_wait_comment: {
                tabSelect(3);
                viewPager.setCurrentItem(3);
                break;
            }
            case R.id.tv_after_sale: {

                tabSelect(4);
                viewPager.setCurrentItem(4);
                break;
            }
        }
    }

    /**
     * Marks tab index as selected at 18 sp text and the others at 13 sp. The sizes are scaled with
     * the display density and the user's font scale. An index
     * outside 0–4 leaves every tab unselected.
     */
    private void tabSelect(int index) {
        for (int i = 0; i < tvs.size(); i++) {
            if (i == index) {
                tvs.get(i).setSelected(true);
                // The sp value is turned into pixels first and then set in px, so at density 3
                // with font scale 1.0 the selected tab gets 54 px and the others 39 px.
                tvs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
            } else {
                tvs.get(i).setSelected(false);
                tvs.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
            }
        }
    }

    @Override
    public int getBarColor() {
        // Colour resource that this screen returns to its base activity for the bar colour.
        return R.color.color_f7f7f7;
    }
}
