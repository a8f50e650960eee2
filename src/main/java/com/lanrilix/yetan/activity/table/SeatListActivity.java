/*
 * Shows a bar's seat types as swipeable tabs, one SeatListFragment per TitleBean from the "list"
 * extra, and returns the chosen seat to the caller. The confirm button checks the current tab's
 * fragment for availability and for a seat and combo choice, then asks the presenter to
 * pre-release the table. Only when that succeeds is the fragment's selection put into the result
 * intent and the screen finished. A separate button fetches the bar's layout images and opens them
 * in a preview. The seatListFragment field is set on confirm and read later by getJsonParams and
 * preReleaseTableSuccess, so both depend on confirm having run first.
 */
package com.lanrilix.yetan.activity.table;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.CustomSlidingTabLayout;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.BarLayoutBean;
import com.lanrilix.yetan.bean.FilesBean;
import com.lanrilix.yetan.bean.OderBean;
import com.lanrilix.yetan.bean.TableParams;
import com.lanrilix.yetan.bean.TitleBean;
import com.lanrilix.yetan.fragment.PhotoFragment;
import com.lanrilix.yetan.fragment.table.SeatListFragment;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.WrapContentHeightViewPager;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SeatListActivity extends BaseActivity<ModelPresenter> implements PresenterView.QueryBarLayoutView,PresenterView.PreReleaseTableView {

    private CustomSlidingTabLayout slidingLayout;
    private TextView tv_layout;
    private WrapContentHeightViewPager viewPager;
    private TextView tv_cancel;
    private TextView tv_determine;
    private MyPagerAdapter pagerAdapter;
    /**
     * Filled in step with titleList in intData, so index i in both lists is the same seat type;
     * the adapter and the tab strip rely on that pairing.
     */
    private List<SeatListFragment> seatListFragments = new ArrayList<>();
    private List<TitleBean> list;
    private List<String> titleList = new ArrayList<>();
    /**
     * Set in the confirm handler and read again by getJsonParams and the success callback, so it
     * stays on the fragment that was current when confirm was tapped, even if the user swipes
     * afterwards.
     */
    SeatListFragment seatListFragment;
    private TableParams tableParams;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_seat_list);
    }

    @Override
    protected void initView() {
        slidingLayout = (CustomSlidingTabLayout) findView(R.id.slidingLayout);
        tv_layout = (TextView) findView(R.id.tv_layout);
        viewPager = (WrapContentHeightViewPager) findView(R.id.viewPager);
        tv_cancel = (TextView) findView(R.id.tv_cancel);
        tv_determine = (TextView) findView(R.id.tv_determine);
    }

    @Override
    protected void intData() {
        // Unchecked cast of the serialized extra; if "list" is absent, no fragments or titles are
        // created and the pager is empty.
        list = (List<TitleBean>) getIntent().getSerializableExtra("list");
        tableParams = (TableParams) getIntent().getSerializableExtra("tableParams");
        if (list!=null){
            for (int i=0;i<list.size();i++){
                titleList.add(list.get(i).getSeatTypeName());
                seatListFragments.add(SeatListFragment.getInstance(list.get(i),i,viewPager));
            }
        }
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        slidingLayout.setViewPager(viewPager);
        // Opens on the tab given by the "position" extra (0 if absent), and the same index is used
        // to size the pager's height.
        viewPager.setCurrentItem(getIntent().getIntExtra("position",0));
        // Keeping every page alive means no fragment is destroyed while swiping, so confirm can
        // read the selection from whichever tab is current; with 4 seat types the limit is 4.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.resetHeight(getIntent().getIntExtra("position",0));

    }

    @Override
    protected void bindEvent() {
        tv_cancel.setOnClickListener(v -> finish());
        tv_layout.setOnClickListener(v -> {
            // A second tap within 500 ms on the same view is dropped, so a burst of taps sends one
            // layout request.
            if (OnFastClickUtil.isFastDoubleClick(v,500)) return;
            queryBarLayout();
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The pager's height follows its content, so it is resized to the newly selected
                // page on each change.
                viewPager.resetHeight(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        tv_determine.setOnClickListener(v -> {
            if (OnFastClickUtil.isFastDoubleClick(v,500)) return;
            // The fragment is picked by the tab strip's current tab, which follows the pager
            // because setViewPager linked them.
            seatListFragment = seatListFragments.get(slidingLayout.getCurrentTab());
            if (seatListFragment!=null){
                // Checks run in order: a sold-out message first, then both seat and combo strings
                // must be non-empty; only then is the request sent.
                if (!seatListFragment.isHaveSeat()){
                    showToast("座位已售罄");
                    return;
                }
                if (TextUtils.isEmpty(seatListFragment.getSeatStr()) || TextUtils.isEmpty(seatListFragment.getComboStr())){
                    showToast("请选择座位和套餐");
                    return;
                }
                preReleaseTableData();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity without being consumed by a child view closes the
        // screen with no result.
        finish();
        return true;
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * Serves fragments straight from seatListFragments, so its count and titles follow that list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private  View mCurrentView;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return seatListFragments.get(position);
        }

        @Override
        public int getCount() {
            return seatListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags stored fragments by item id; using the instance's hash
            // code ties the id to the fragment object rather than to its position.
            return seatListFragments.get(position).hashCode();
        }
    }

    /**
     接口请求
     */
    private void queryBarLayout(){
        SvgDialogLoadingManager.showProgressDialog(this);
        // The bar id comes from the "barId" extra; the answer arrives in queryBarLayoutResult.
        presenter.queryBarLayout(getIntent().getStringExtra("barId"));
    }

    @Override
    public void queryBarLayoutResult(BarLayoutBean bean, Object o, String message) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // A null bean means the request failed, and message carries the text shown to the user.
        if (bean==null){
            ToastUtil.showToast(this,message);
            return;
        }

        if (bean.getList()==null || bean.getList().isEmpty()){
            ToastUtil.showToast(this,"暂无酒吧布局图片");
            return;
        }
        List<FilesBean> filesBeans = new ArrayList<>();
        for (int i = 0; i<bean.getList().size();i++){
            // Only entries with type 1 are previewed, each url prefixed with a fixed host to form
            // the full address; if none has type 1, the preview starts with an empty list.
            if (bean.getList().get(i).getType()==1){
                FilesBean filesBean = new FilesBean();
                filesBean.setUrl("https://upload.example"+bean.getList().get(i).getUrl());
                filesBeans.add(filesBean);
            }
        }
        // Opens the preview on the first image, one PhotoFragment per page, with dragging off and
        // dot indicators.
        GPreviewBuilder.from(Objects.requireNonNull(this))
                .setData(filesBeans)
                .setCurrentIndex(0)
                .setUserFragment(PhotoFragment.class)
                .setDrag(false,0.3f)
                .setType(GPreviewBuilder.IndicatorType.Dot)
                .start();
    }


    /**
     * 预约下单
     */
    private void preReleaseTableData(){
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.preReleaseTable(getJsonParams());
    }

    /**
     * Builds the pre-release body from the intent's tableParams and the chosen fragment's seat id;
     * reserveJudge, agentType and isChooseCoupons are fixed values. A JSONException yields an
     * empty string, which is still passed to the presenter.
     */
    private String getJsonParams(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reserveJudge","YES");
            jsonObject.put("agentType","Android");
            jsonObject.put("barId",tableParams.getBarId());
            jsonObject.put("seatId",seatListFragment.getSeatId());
            jsonObject.put("seatTime",tableParams.getSeatTime());
            jsonObject.put("isChooseCoupons",true);
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return jsonObject.toString();
    }

    @Override
    public void preReleaseTableSuccess(OderBean bean) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // The result carries values read from the same fragment that passed the checks in the
        // confirm handler; this is the one path that sets RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("seatStr",seatListFragment.getSeatStr());
        intent.putExtra("seatId",seatListFragment.getSeatId());
        intent.putExtra("price",seatListFragment.getPrice());
        intent.putExtra("comboStr",seatListFragment.getComboStr());
        intent.putExtra("recommendMember",seatListFragment.getRecommendMember());
        intent.putExtra("maxNum",seatListFragment.getMaxNum());
        intent.putExtra("sid",seatListFragment.getSid());
        intent.putExtra("stId",seatListFragment.getStId());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void preReleaseTableFail(Object o, String message) {
        // On failure the screen stays open, so the user can change the choice and confirm again.
        SvgDialogLoadingManager.dismissProgressDialog();
        ToastUtil.showLongToast(this,message);
    }
}
