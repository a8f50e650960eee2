/*
 * Shows received and sent gift statistics as two pages of a ViewPager, under two tab labels whose
 * colour follows the selected page. intData first flattens every gift group from
 * GiftResourceManager into gifts, then builds the pager and colours the start tab. Tapping a tab
 * label or swiping moves the pager, and onPageSelected recolours the labels through selectTab.
 * Whatever value is posted on the close tag, the RxBus subscriber finishes the screen.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.adapter.NormalFragmentPagerAdapter;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.gift.GiftItemBean;
import com.basic.modular.gift.GiftResourceManager;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.fragment.mine.gift.GiftListReceiveFragment;
import com.lanrilix.yetan.fragment.mine.gift.GiftListSendFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物统计: received and sent gifts by type, with the totals in the tab titles.
 */
public class GiftListActivity extends BaseActivity<ModelPresenter> {

    private TextView tvReceive, tvSend;
    private ViewPager viewPager;
    /**
     * Every gift of every group; the fragments look up a gift's image by its code here.
     */
    public List<GiftItemBean> gifts = new ArrayList<>();

    @Override
    protected void initLayout(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_gift_list);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        tvReceive = findView(R.id.tv_receive);
        tvSend = findView(R.id.tv_send);
        viewPager = findView(R.id.viewPager);
        // All four clickable views share this activity as their listener, so onClick tells them
        // apart by view id.
        findView(R.id.iv_back).setOnClickListener(this);
        findView(R.id.tv_details).setOnClickListener(this);
        tvReceive.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        // Null groups are skipped, and the rest are appended in group order.
        for (List<GiftItemBean> group : GiftResourceManager.getInstance().getGiftList()) {
            if (group != null) {
                gifts.addAll(group);
            }
        }
        // Page 0 is received and page 1 is sent. selectTab, onClick and the tab colours all rely
        // on this order.
        List<Fragment> list = new ArrayList<>();
        list.add(GiftListReceiveFragment.newInstance());
        list.add(GiftListSendFragment.newInstance());
        NormalFragmentPagerAdapter adapter = new NormalFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count, here 2, keeps both fragments alive while the other page
        // is shown.
        viewPager.setOffscreenPageLimit(list.size());
        // The page listener reacts only to changes of page, so the start page needs this explicit
        // call for its colours.
        selectTab(0);
    }

    @Override
    protected void bindEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    /**
     * Position 0 makes the receive label color_333333 and the send label color_999999. Position 1
     * swaps them, and any other position would grey both.
     */
    private void selectTab(int position) {
        tvReceive.setTextColor(getResources().getColor(position == 0 ? R.color.color_333333 : R.color.color_999999));
        tvSend.setTextColor(getResources().getColor(position == 1 ? R.color.color_333333 : R.color.color_999999));
    }

    /**
     * Both fragments report the same totals: received first, then sent.
     */
    public void setCountData(String receiveCount, String sendCount) {
        // Each count is passed as the format argument of its own string resource, so the label
        // text carries the total.
        tvReceive.setText(getString(R.string.gift_receive_count, receiveCount));
        tvSend.setText(getString(R.string.gift_send_count, sendCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_details:
                // A repeat tap on the details label within 1000 ms returns here, before a second
                // GiftDetailsActivity is started.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(this, GiftDetailsActivity.class));
                break;
            case R.id.tv_receive:
                // When the page actually changes, onPageSelected fires and recolours the labels.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_send:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * GiftDetailsActivity's wallet button closes this list too.
     */
    @Subscribe(tags = {@Tag("mine_gift_close_list")}, thread = EventThread.MAIN_THREAD)
    public void onEventCloseList(Boolean close) {
        // The posted Boolean is never read, so any event on this tag closes the screen.
        finish();
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
