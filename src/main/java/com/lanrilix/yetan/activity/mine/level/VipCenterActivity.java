/*
 * Shows the membership centre: a banner of membership cards, a four-column grid of ten fixed
 * privilege items, and open, upgrade and renew buttons. intData fills the grid locally and asks
 * the presenter for membership data. vipCentreResult stores the data in vipBean, and
 * initBannerData then picks the banner cards and visible buttons from the user level (1, 2 or 3).
 * Tapping a privilege opens a description popup; its action replays, after a short delay, a click
 * on the button that fits the level, so the purchase popups are all opened from onClick. A
 * recharge event on the RxBus reloads the data.
 */
package com.lanrilix.yetan.activity.mine.level;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.bean.VipLocalBean;
import com.basic.modular.bean.VipResBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.refresh.SvgDialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.VipCenterBean;
import com.lanrilix.yetan.bean.VipDecutBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.BottomVipDescriptionPopup;
import com.lanrilix.yetan.view.BottomVipRenewPopup;
import com.lanrilix.yetan.view.BottomWhoSeeMePopup;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.stx.xhb.xbanner.XBanner;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class VipCenterActivity extends BaseActivity<ModelPresenter> implements PresenterView.VipCentreView{

    private XBanner banner;
    private RecyclerView recyclerView;
    private View viewDivider;
    AutoSplitTextView tvOpenMembership;
    AutoSplitTextView tvUpgrade;
    AutoSplitTextView tvRenew;
    private LinearLayout llOperation;
    private RecyclerViewAdapter adapter;
    /**
     * Membership data from the last successful response. It is null until vipCentreResult runs and
     * is read by initBannerData, onClick and the popup callbacks.
     */
    VipCenterBean vipBean;
    /**
     * Holds the most recently opened description popup; each grid tap replaces it.
     */
    BottomVipDescriptionPopup descriptionPopup;


    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_vip_center);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        banner = (XBanner) findView(R.id.banner);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        viewDivider = findView(R.id.view_divider);
        tvOpenMembership = (AutoSplitTextView) findView(R.id.tv_open_membership);
        tvUpgrade = (AutoSplitTextView) findView(R.id.tv_upgrade);
        tvRenew = (AutoSplitTextView) findView(R.id.tv_renew);
        llOperation = (LinearLayout) findView(R.id.ll_operation);
        // The button row stays hidden until initBannerData has decided which buttons apply.
        llOperation.setVisibility(View.GONE);
    }

    @Override
    protected void intData() {
        adapter = new RecyclerViewAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);

        // The grid does not depend on the server response, so it is filled before the request is
        // sent.
        adapter.setNewData(initAdapterData());

        getVipData();
    }

    private void getVipData(){
        SvgDialogLoadingManager.showProgressDialog(this);
        presenter.vipCentre();
    }

    /**
     * Must run only after vipBean is set, as vipCentreResult does. The divider and all buttons are
     * hidden first and then shown by level. Level 1 gets a normal and a super card with no date,
     * plus the open button. Level 2 gets one normal card with its deadline, plus the divider,
     * upgrade and renew. Level 3 gets one super card with its deadline, plus renew. Any other
     * level leaves the banner empty and the row visible with no buttons.
     */
    private void initBannerData(){
        llOperation.setVisibility(View.VISIBLE);
        viewDivider.setVisibility(View.GONE);
        tvOpenMembership.setVisibility(View.GONE);
        tvUpgrade.setVisibility(View.GONE);
        tvRenew.setVisibility(View.GONE);
        List<VipResBean> data = new ArrayList<>();
        if (vipBean.getUserLevel() == 1){
            data.add(new VipResBean(R.mipmap.icon_vip_bg, null));
            data.add(new VipResBean(true, R.mipmap.icon_svip_bg, null));
            tvOpenMembership.setVisibility(View.VISIBLE);
        }else if (vipBean.getUserLevel() == 2){
            // The deadline string is converted to milliseconds and formatted as a year-month-day
            // expiry label for the card.
            data.add(new VipResBean(R.mipmap.icon_vip_bg, TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(vipBean.getMemberDeadline()), "yyyy年MM月dd日到期")));
            viewDivider.setVisibility(View.VISIBLE);
            tvUpgrade.setVisibility(View.VISIBLE);
            tvRenew.setVisibility(View.VISIBLE);
        }else if (vipBean.getUserLevel() == 3){
            data.add(new VipResBean(true, R.mipmap.icon_svip_bg, TimeTransform.timestamp_custom(TimeTransform.stringToTimeMsg(vipBean.getMemberDeadline()), "yyyy年MM月dd日到期")));
            tvRenew.setVisibility(View.VISIBLE);
        }


        banner.setBannerData(R.layout.layout_vip_banner, data);
    }

    /**
     * Ten items in a fixed order; the grid position a user taps is passed to the description popup
     * unchanged. Only the last two items carry the extra true flag.
     */
    private List<VipLocalBean> initAdapterData(){

        List<VipLocalBean> data = new ArrayList<>();
        data.add(new VipLocalBean(R.mipmap.icon_vip_1, "会员标志"));
        data.add(new VipLocalBean(R.mipmap.icon_vip_2, "醒目红名"));
        data.add(new VipLocalBean(R.mipmap.icon_vip_3, "谁看过我"));
        data.add(new VipLocalBean(R.mipmap.icon_vip_4, "车辆信息"));
        data.add(new VipLocalBean(R.mipmap.icon_vip_5, "招呼上限"));
        data.add(new VipLocalBean(R.mipmap.icon_vip_6, "主页信息置顶"));
        data.add(new VipLocalBean(R.mipmap.icon_vip_7, "生日专享"));
        data.add(new VipLocalBean(R.mipmap.icon_vip_8, "会员日折扣"));
        data.add(new VipLocalBean(R.mipmap.icon_vip_9, "到店上墙提示", true));
        data.add(new VipLocalBean(R.mipmap.icon_vip_11, "创建个人圈子", true));

        return data;
    }

    /**
     * 处理开通、续费、升级按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.tv_upgrade: {//升级
                // The early return drops a tap that the utility reports as a repeat within 1000
                // ms; each button is checked against its own view.
                if (OnFastClickUtil.isFastDoubleClick(tvUpgrade, 1000L)){
                    return;
                }
                // Upgrade always opens the renew popup with argument 3, while renew passes 1 or 2
                // depending on the level.
                new BottomVipRenewPopup(this).showPopupWindow(3);
            }break;

            case R.id.tv_renew: {//续费
                if (OnFastClickUtil.isFastDoubleClick(tvRenew, 1000L)){
                    return;
                }
                BottomVipRenewPopup vipRenewPopup = new BottomVipRenewPopup(VipCenterActivity.this);
                // Renew is visible only at levels 2 and 3, so one of these branches applies. For
                // any other level no popup opens.
                if (vipBean.getUserLevel() == 2){
                    vipRenewPopup.showPopupWindow(1);
                }else if (vipBean.getUserLevel() == 3){
                    vipRenewPopup.showPopupWindow(2);
                }
            }break;

            case R.id.tv_open_membership: {//立即开通
                if (OnFastClickUtil.isFastDoubleClick(tvOpenMembership, 1000L)){
                    return;
                }
                new BottomWhoSeeMePopup(VipCenterActivity.this).showPopupWindow();
            }break;

        }
    }

    @Override
    protected void bindEvent() {
        tvOpenMembership.setOnClickListener(this);
        tvUpgrade.setOnClickListener(this);
        tvRenew.setOnClickListener(this);
        findView(R.id.iv_back).setOnClickListener(v -> finish());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (OnFastClickUtil.isFastDoubleClick(view, 1000L)){
                    return;
                }

                // vipBean is still null here if the response has not arrived yet; the popup
                // receives it as is.
                descriptionPopup = new BottomVipDescriptionPopup(VipCenterActivity.this, position, vipBean);
                descriptionPopup.showPopupWindow(new BottomVipDescriptionPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position) {
                        if (OnFastClickUtil.isFastDoubleClick(v, 1000L)){
                            return;
                        }

                        // The replayed click waits 150 ms and is registered through addDisposable;
                        // the null check inside covers data that has not loaded yet.
                        addDisposable(Observable.timer(150, TimeUnit.MILLISECONDS)
                                .compose(RxSchedulers.ioMain())
                                .subscribe(l -> {
                                    if (vipBean == null){
                                        return;
                                    }
                                    if (vipBean.getUserLevel() == 1){
                                        tvOpenMembership.performClick();
                                    }else if (vipBean.getUserLevel() == 2){
                                        // At level 2, popup item 1 replays renew and every other
                                        // item replays upgrade. Levels 1 and 3 ignore the popup
                                        // position.
                                        if (position == 1){
                                            tvRenew.performClick();
                                        }else {
                                            tvUpgrade.performClick();
                                        }
                                    }else if (vipBean.getUserLevel() == 3){
                                        tvRenew.performClick();
                                    }
                                }));
                    }
                });

            }
        });
        // Binds each banner card from its VipResBean. Super cards get the other label background.
        // The expiry label is hidden when the time text is empty, as it is for both level 1 cards.
        // The card image comes from the bean's resource.
        banner.loadImage((banner, model, view, position) -> {
            VipResBean bean = (VipResBean) model;
            RelativeLayout root  = (RelativeLayout) view;
            RoundedImageView ivAvatar = root.findViewById(R.id.iv_avatar);
            AutoSplitTextView tvTime = root.findViewById(R.id.tv_time);

            tvTime.setBackgroundResource(bean.isSvip() ? R.drawable.shape_solid_r20db9011 : R.drawable.shape_solid_r20bd56e2);
            tvTime.setVisibility(TextUtils.isEmpty(bean.getTime()) ? View.GONE : View.VISIBLE);
            tvTime.setText(bean.getTime());
            ivAvatar.setImageResource(bean.getRes());
        });
    }

    @Override
    public void vipCentreResult(VipCenterBean bean, Object data, String info) {
        SvgDialogLoadingManager.dismissProgressDialog();
        // On failure vipBean keeps its previous value and the banner is not rebuilt.
        if (bean == null){
            ToastUtil.showToast(this, info);
            return;
        }

        vipBean = bean;
        initBannerData();
    }

    @Override
    public void vipDecutResult(VipDecutBean bean, Object data, String info) {

    }

    /**============================      接收会员充值事件，刷新会员数据    **/
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("mine_recharge_vip")})
    public void onEventUpdate(Boolean result){
         // The reload waits 500 ms. getVipData then shows the loading dialog again, and the answer
         // returns through vipCentreResult, which rebuilds the banner and buttons for the new
         // level. The Boolean payload is not read.
         addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.ioMain())
                    .subscribe(l -> this.getVipData()));
    }

    static class RecyclerViewAdapter extends BaseQuickAdapter<VipLocalBean, BaseViewHolder> {

        public RecyclerViewAdapter() {
            super(R.layout.item_vip_center);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, VipLocalBean bean) {
            int position = holder.getAdapterPosition();
            // The tv_svip visibility follows isSvip, which initAdapterData sets to true only for
            // the last two items. The icon and text come straight from the bean.
            holder.setGone(R.id.tv_svip, bean.isSvip())
                    .setText(R.id.tv_content, bean.getContent())
                    .setImageResource(R.id.iv_avatar, bean.getRes());
        }
    }

}
