/*
 * Shows received and sent gift details as two fragment pages in a ViewPager with two text tabs.
 * Tapping a tab switches the page, and each page change restyles the tabs so the current one is
 * larger and darker. On creation, every non-null gift group from GiftResourceManager is flattened
 * into the public gifts list. The wallet icon posts "mine_gift_close_list" on the bus before
 * closing.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.basic.modular.adapter.NormalFragmentPagerAdapter;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.gift.GiftItemBean;
import com.basic.modular.gift.GiftResourceManager;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.fragment.mine.gift.GiftDetailsReceiveFragment;
import com.lanrilix.yetan.fragment.mine.gift.GiftDetailsSendFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

public class GiftDetailsActivity extends BaseActivity<ModelPresenter> {
    private static final String TAG = "GiftDetailsActivity";
    private ImageView ivBack,ivWallet;
    private AutoSplitTextView tvReceive,tvSend;
    private ViewPager viewPager;
    private List<Fragment> list;
    /**
     * Starts empty and is filled once by initGiftData during intData.
     */
    public List<GiftItemBean> gifts = new ArrayList<>();
    @Override
    protected void initLayout(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_receive_gift_details);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack=(ImageView)findView(R.id.iv_back);
        ivWallet=(ImageView)findView(R.id.iv_wallet);
        tvReceive=(AutoSplitTextView)findView(R.id.tv_receive);
        tvSend=(AutoSplitTextView)findView(R.id.tv_send);
        viewPager=(ViewPager)findView(R.id.viewPager);
        // Clicks from the back icon, the wallet icon and both tabs all go to onClick, which
        // switches on the view id.
        ivBack.setOnClickListener(this);
        ivWallet.setOnClickListener(this);
        tvReceive.setOnClickListener(this);
        tvSend.setOnClickListener(this);
    }

    @Override
    protected void intData() {
        list = new ArrayList<>();
        // Page 0 is the received-gifts fragment and page 1 the sent one; onClick and
        // onPageSelected rely on this order.
        list.add(GiftDetailsReceiveFragment.newInstance());
        list.add(GiftDetailsSendFragment.newInstance());
        NormalFragmentPagerAdapter adapter = new NormalFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setFragments(list);
        viewPager.setAdapter(adapter);
        // With a limit equal to the page count of 2, both fragments stay created while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(list.size());
        initGiftData();
    }

    private void initGiftData(){
        // Skips null groups, so groups [a, b], null and [c] give gifts a, b, c in that order.
        for (List<GiftItemBean> list : GiftResourceManager.getInstance().getGiftList()){
            if (list != null){
                gifts.addAll(list);
            }
        }
    }

    @Override
    protected void bindEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // sizes are given in sp and converted to px
                if (position == 0){
                    // The selected tab gets 20 sp and color_333333; the other gets 15 sp and
                    // color_666666.
                    tvReceive.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    tvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
                    tvReceive.setTextColor(getResources().getColor(R.color.color_333333));
                    tvSend.setTextColor(getResources().getColor(R.color.color_666666));
                }else if (position == 1){
                    tvReceive.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
                    tvSend.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
                    tvReceive.setTextColor(getResources().getColor(R.color.color_666666));
                    tvSend.setTextColor(getResources().getColor(R.color.color_333333));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_wallet:
                // Ignores a repeat tap within 1000 ms so the close event is posted once.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Posted before finish, so subscribers get the close request with a true payload.
                RxBus.get().post("mine_gift_close_list", true);
                finish();
                break;
            case R.id.tv_receive:
                // Changing the page here also triggers onPageSelected, which restyles the tabs.
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_send:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override public int getBarColor() { return R.color.color_f7f7f7; }
}
