/*
 * Shows two swipeable lists, people who viewed the current user and people who like them, in a
 * ViewPager that changes page on a swipe or a tap on either tab label. intData builds the
 * fragments in a fixed order, views at index 0 and likes at index 1, and the casts in deleteScan
 * and deleteScanResult depend on that order. A clear request starts in the edit-icon dialog and is
 * refused locally when that fragment has no rows. Otherwise it goes to the presenter, and the
 * reply reaches deleteScanResult, which dismisses the progress dialog and empties the fragment.
 */
package com.lanrilix.yetan.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.adapter.NormalFragmentPagerAdapter;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.fragment.mine.whoseeme.WhoLikeMeFragment;
import com.lanrilix.yetan.fragment.mine.whoseeme.WhoSeeMeFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.TipsWhoSeeMeDialog;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Who has looked at me and who likes me
 */

public class WhoSeeMeActivity extends BaseActivity<ModelPresenter> implements PresenterView.DeleteScanView {
    private static final String TAG = WhoSeeMeActivity.class.getSimpleName();
    private ImageView ivBack;
    private ImageView ivEdt;
    private TextView tvSeeMe;
    private TextView tvLikeMe;
    private ViewPager viewPager;
    /**
     * Fragments in page order, filled once in intData and read by index afterwards, so positions 0
     * and 1 must keep matching the two tabs and the casts.
     */
    private List<Fragment> list;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_who_see_me);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        ivBack = findView(R.id.iv_back);
        ivEdt = findView(R.id.iv_edt);
        tvSeeMe = findView(R.id.tv_see_me);
        tvLikeMe = findView(R.id.tv_like_me);
        viewPager = findView(R.id.viewPager);
        ivBack.setOnClickListener(this);
        ivEdt.setOnClickListener(this);
        tvSeeMe.setOnClickListener(this);
        tvLikeMe.setOnClickListener(this);
        // Gives the first tab its selected look at start-up, 18dp converted to pixels (36px at a
        // density of 2.0), because the page listener only runs on later page changes.
        tvSeeMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                18, getResources().getDisplayMetrics()));
        tvSeeMe.setSelected(true);
    }

    @Override
    protected void intData() {
        list = new ArrayList<>();

        list.add(WhoSeeMeFragment.newInstance());
        list.add(WhoLikeMeFragment.newInstance());

        NormalFragmentPagerAdapter fragmentPagerAdapter =
                new NormalFragmentPagerAdapter(getSupportFragmentManager());
        fragmentPagerAdapter.setFragments(list);

        viewPager.setAdapter(fragmentPagerAdapter);
        // The offscreen limit equals the page count, 2 here, so the pager keeps both fragments
        // attached and deleteScan can query either one while the other is showing.
        viewPager.setOffscreenPageLimit(list.size());

        // Stores 0 under a key made of the literal prefix plus the current account, so each
        // account has its own entry, then posts true on the shared RxBus under the
        // im_message_who_see_me tag.
        ACache.get(this).put("scanUser" + Preferences.getUserAccount(), 0);
        RxBus.get().post("im_message_who_see_me", true);
    }

    /**
     * Updates the tab labels with counts from a caller. A null or empty count leaves that label as
     * it is, and a scanCount of "12" makes the first label end in (12).
     */
    public void setCountData(String scanCount, String lovedCount) {
        if (!TextUtils.isEmpty(scanCount))
            tvSeeMe.setText(String.format("看过我(%s)", scanCount));
        if (!TextUtils.isEmpty(lovedCount))
            tvLikeMe.setText(String.format("喜欢我(%s)", lovedCount));
    }

    @Override
    protected void bindEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Copies the pager position onto the tabs: the current tab is set selected at 18dp and
            // the other is cleared at 13dp. Positions other than 0 and 1 change nothing.
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tvSeeMe.setSelected(true);
                    tvLikeMe.setSelected(false);
                    tvSeeMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            18, getResources().getDisplayMetrics()));
                    tvLikeMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            13, getResources().getDisplayMetrics()));
                } else if (position == 1) {
                    tvSeeMe.setSelected(false);
                    tvLikeMe.setSelected(true);
                    tvSeeMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            13, getResources().getDisplayMetrics()));
                    tvLikeMe.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            18, getResources().getDisplayMetrics()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_see_me:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_like_me:
                viewPager.setCurrentItem(1);
                break;
            case R.id.iv_edt:
                // When isFastDoubleClick(v, 1000) returns true, the method returns before creating
                // another dialog.
                if (OnFastClickUtil.isFastDoubleClick(v, 1000))
                    return;

                TipsWhoSeeMeDialog whoSeeMeDialog = new TipsWhoSeeMeDialog(WhoSeeMeActivity.this);
                // The dialog passes the chosen type to deleteScan.
                whoSeeMeDialog.setOnClickListener(this::deleteScan);
                whoSeeMeDialog.show();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Checks the chosen list before contacting the server. Type 1 reads the first fragment and any
     * other value reads the second; with zero rows it only shows a toast and sends no request.
     * Otherwise it shows a progress dialog and sends the type as a string, so 2 becomes "2", the
     * value deleteScanResult later receives.
     */
    private void deleteScan(int type) {
        //1删除看过我的内容,其他删除喜欢我的
        int dataSize;
        String emptyText;
        if (type == 1) {
            dataSize = ((WhoSeeMeFragment) list.get(0)).getDataSize();
            emptyText = "\"看过我\"无记录,不需要清除";
        } else {
            dataSize = ((WhoLikeMeFragment) list.get(1)).getDataSize();
            emptyText = "\"喜欢我\"无记录,不需要清除";
        }

        if (dataSize == 0) {
            ToastUtil.showToast(WhoSeeMeActivity.this, emptyText);
            return;
        }

        DialogLoadingManager.showProgressDialog(WhoSeeMeActivity.this, "正在清除数据");

        presenter.deleteScan(String.valueOf(type));
    }

    /**
     * Dismisses the progress dialog first in every case. A null result is a failure and shows
     * errorMsg. On success only "1" and "2" are acted on: each shows a toast, moves the pager to
     * its page and clears that fragment.
     */
    @Override
    public void deleteScanResult(Object result, Object dataList, String type, String errorMsg) {
        DialogLoadingManager.dismissProgressDialog();
        if (result == null) {
            ToastUtil.showToast(WhoSeeMeActivity.this, errorMsg);
            return;
        } else {
            if (type.equals("1")) {
                ToastUtil.showToast(WhoSeeMeActivity.this, "已清除\"看过我\"列表下的记录");
                viewPager.setCurrentItem(0);
                ((WhoSeeMeFragment) list.get(0)).clearData();
            } else if (type.equals("2")) {
                ToastUtil.showToast(WhoSeeMeActivity.this, "已清除\"喜欢我\"列表下的记录");
                ((WhoLikeMeFragment) list.get(1)).clearData();
                viewPager.setCurrentItem(1);
            }
        }
    }


    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
