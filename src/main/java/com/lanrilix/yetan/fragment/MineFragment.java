/*
 * Profile tab fragment that shows the signed-in user's avatar, name, social and order counters,
 * membership status and an optional invite image, and sends taps on to other screens. Data arrives
 * through presenter callbacks: getSelfInfoResult stores userBean and copies profile fields into
 * the application's cached user, getMyInfoResult stores mineInfo and fills the counters, and the
 * invite callbacks show or hide the invite image. Every tap except the invite image is ignored
 * until userBean has been loaded, so navigation depends on getSelfInfo having returned at least
 * once. Loading starts in intData after a one-second delay and is repeated on resume and on RxBus
 * events posted by other screens.
 */
package com.lanrilix.yetan.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bertsir.zbar.QrConfig;
import cn.bertsir.zbar.QrManager;

import com.basic.modular.base.BaseFragment;
import com.basic.modular.base.ImmersionBarEvent;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.BlurTransformation;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.QrCodeDecodeUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.basic.modular.view.widget.AutoSplitTextView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.barshopping.BarGoodsActivity;
import com.lanrilix.yetan.activity.im.ContactListActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.activity.mine.MyDynamicActivity;
import com.lanrilix.yetan.activity.mine.SetActivity;
import com.lanrilix.yetan.activity.mine.WhoSeeMeActivity;
import com.lanrilix.yetan.activity.mine.level.VipCenterActivity;
import com.lanrilix.yetan.activity.mine.order.OrderListActivity;
import com.lanrilix.yetan.activity.mine.table.MyTableActivity;
import com.lanrilix.yetan.activity.mine.wallet.WalletActivity;
import com.lanrilix.yetan.activity.webview.WebInviteActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.InviteActivityBean;
import com.lanrilix.yetan.bean.MineInfoBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.BottomAvatarPopup;
import com.lanrilix.yetan.view.BottomWhoSeeMePopup;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.makeramen.roundedimageview.RoundedImageView;
import com.superluo.textbannerlibrary.TextBannerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * describe：我的
 */

public class MineFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener, PresenterView.MyInfoView, PresenterView.UserInfoView, PresenterView.InviteActivityView {
    /**
     * Latest counters from getMyInfoResult; null until the first successful response, and read
     * only by setMyInfo.
     */
    MineInfoBean mineInfo;
    /**
     * Latest self profile from getSelfInfoResult. Most click branches check it for null and do
     * nothing without it, and it is passed as an extra to the settings, dynamics and wallet
     * screens.
     */
    UserSelfBean userBean;

    private ImageView imgSet, imgBackground, imgCertification,iv_invite;
    private RoundedImageView ivHead;
    private TextView tvUserName, tvSeeMeNode, tvDeadline;
    private AutoSplitTextView tvFriend, tvAttention, fans, tvGroup, tvWaitPay, tvWaitUse, tvWaitComment, tvGoOrder;
    private LinearLayout llFriend, llAttention, llFans, llGroup, llVip;
    private RelativeLayout rlMyTable, rlDynamic, rlWallet, rlAllOrder, rlWaitPay, rlWaitUse, rlWaitComment, rlSeeMe;
    private TextBannerView tvBanner;
    /**
     * Target page for the invite image, set only when the invite activity reports an enabled
     * status; an empty value makes the invite tap a no-op.
     */
    private String inviteUrl;

    /**
     * Requests the cover immersion style so the blurred background can extend under the status
     * bar, paired with the transparent bar colour below.
     */
    @Override
    protected ImmersionBarEvent ImmersionBarStates() {
        return ImmersionBarEvent.cover;
    }

    @Override
    public int getBarColor() {
        return android.R.color.transparent;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_mine_layout;
    }

    /**
     * Binds every view once and routes all clickable ones to this fragment's single onClick
     * switch, which tells them apart by view id.
     */
    @Override
    protected void initView(View rootView) {
        imgSet = findView(R.id.img_set);
        imgBackground = findView(R.id.img_background);
        ivHead = findView(R.id.iv_head);
        tvUserName = findView(R.id.tv_user_name);
        imgCertification = findView(R.id.img_certification);
        iv_invite=findView(R.id.iv_invite);
        tvFriend = findView(R.id.tv_friend);
        llFriend = findView(R.id.ll_friend);
        tvAttention = findView(R.id.tv_attention);
        llAttention = findView(R.id.ll_attention);
        fans = findView(R.id.fans);
        llFans = findView(R.id.ll_fans);
        tvGroup = findView(R.id.tv_group);
        llGroup = findView(R.id.ll_group);
        rlMyTable = findView(R.id.rl_my_table);
        rlDynamic = findView(R.id.rl_dynamic);
        tvSeeMeNode = findView(R.id.tv_see_me_node);
        rlSeeMe = findView(R.id.rl_see_me);
        rlWallet = findView(R.id.rl_wallet);
        rlAllOrder = findView(R.id.rl_all_order);
        tvWaitPay = findView(R.id.tv_wait_pay);
        rlWaitPay = findView(R.id.rl_wait_pay);
        tvWaitUse = findView(R.id.tv_wait_use);
        rlWaitUse = findView(R.id.rl_wait_use);
        tvWaitComment = findView(R.id.tv_wait_comment);
        rlWaitComment = findView(R.id.rl_wait_comment);
        tvGoOrder = findView(R.id.tv_go_order);
        llVip = findView(R.id.ll_vip);
        tvBanner = findView(R.id.tv_banner);
        tvDeadline = findView(R.id.tv_deadline);

        ivHead.setOnClickListener(this);
        tvUserName.setOnClickListener(this);
        imgSet.setOnClickListener(this);
        imgCertification.setOnClickListener(this);
        iv_invite.setOnClickListener(this);
        llFriend.setOnClickListener(this);
        llAttention.setOnClickListener(this);
        llFans.setOnClickListener(this);
        llGroup.setOnClickListener(this);
        rlMyTable.setOnClickListener(this);
        rlDynamic.setOnClickListener(this);
        rlSeeMe.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
        rlAllOrder.setOnClickListener(this);
        rlWaitPay.setOnClickListener(this);
        rlWaitUse.setOnClickListener(this);
        rlWaitComment.setOnClickListener(this);
        tvGoOrder.setOnClickListener(this);
        llVip.setOnClickListener(this);

        // The verification badge starts hidden and is shown only by getSelfInfoResult when the
        // profile reports a verified real icon.
        imgCertification.setVisibility(View.GONE);
    }

    @Override
    protected void bindEvent() {
    }

    /**
     * Without a cached user nothing is drawn and no requests are made; the fragment then relies on
     * the login_success_update event to load data later.
     */
    @Override
    protected void intData() {
        // The avatar is first drawn from the cached user so the header is filled at once; the same
        // image is loaded a second time with a blur transformation as the header background.
        if (MyApplication.getApplication().getUser_2() != null) {
            Glide.with(mContext).load("https://upload.media.example" + MyApplication.getApplication().getUser_2().getIcon())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(ivHead);
            Glide.with(mContext).load("https://upload.media.example" + MyApplication.getApplication().getUser_2().getIcon())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 10, 1))).into(imgBackground);

            tvUserName.setText(MyApplication.getApplication().getUser_2().getNickName());
            // The three data requests are deferred by one second; the timer is registered with
            // addDisposable so it can be disposed together with the fragment's other
            // subscriptions.
            addDisposable(Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .compose(RxSchedulers.ioMain())
                    .subscribe(aLong -> {
                        getMyInfo();
                        getSelfInfo();
                        setWhoSeeMeeData();
                    }));
        }
    }

    private void getSelfInfo() {
        presenter.getSelfInfo();
    }

    private void getMyInfo() {
        presenter.getMyInfo();
    }

    private void getInviteActivity(){
        presenter.getInviteActivity();
    }

    /**
     * Counters and the invite activity are re-requested on every resume so changes made on other
     * screens show up; the self profile is not refetched here and is refreshed through events
     * instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getApplication().getUser_2() != null) {
            getMyInfo();
            getInviteActivity();
        }
        // The banner animation runs only between onResume and onStop, so it does not keep cycling
        // while the fragment is not visible.
        tvBanner.startViewAnimator();
    }

    @Override
    public void onStop() {
        super.onStop();
        tvBanner.stopViewAnimator();
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    /**
     * Each branch starts with a one-second double-tap guard. Most branches pass tvUserName as the
     * guard key, so they share one throttle: a tap on one button blocks a tap on another within
     * the same second. The see-me row and the invite image use their own views as keys.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
            case R.id.tv_user_name:
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;

                // Opening the profile center needs both a cached user, which supplies the pin
                // extra, and a loaded userBean.
                if (MyApplication.getApplication().getUser_2() != null && userBean != null) {
                    startActivity(new Intent(mContext, MineCenterActivity.class).putExtra("pin", MyApplication.getApplication().getUserPin()));
                }
                break;
            case R.id.img_set://设置
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;

                if (MyApplication.getApplication().getUser_2() != null && userBean != null) {
                    startActivity(new Intent(mContext, SetActivity.class).putExtra("userBean", userBean));
                }
                break;
            case R.id.img_certification://认证
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;

                // The verification popup opens only when the loaded profile's id-verify flag
                // equals 1; any other value makes the tap do nothing.
                if (userBean != null && userBean.getIdVerify() == 1) {
                    new BottomAvatarPopup(mContext, userBean).showPopupWindow();
                }
                break;
            case R.id.ll_group://群聊
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    // The four contact rows open the same contact list and differ only in the
                    // position extra: 0 friends, 1 following, 2 fans, 3 groups, matching the
                    // comments on each case.
                    startActivity(new Intent(mContext, ContactListActivity.class)
                            .putExtra("position", 3));
                }
                break;
            case R.id.ll_friend://好友
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, ContactListActivity.class)
                            .putExtra("position", 0));
                }
                break;
            case R.id.ll_attention://关注
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, ContactListActivity.class)
                            .putExtra("position", 1));
                }
                break;
            case R.id.ll_fans://粉丝
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, ContactListActivity.class)
                            .putExtra("position", 2));
                }
                break;
            case R.id.rl_my_table://我的饭桌
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, MyTableActivity.class));
                }
                break;
            case R.id.rl_dynamic://我的动态
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, MyDynamicActivity.class).putExtra("userBean",userBean));
                }
                break;
            case R.id.rl_see_me://谁看过我
                if (OnFastClickUtil.isFastDoubleClick(rlSeeMe, 1000)) return;
                if (userBean != null) {
                    // A user level of 1 is treated as non-VIP and gets an upsell popup instead of
                    // the visitor list.
                    if (userBean.getUserLevel() == 1) {//非VIP
                        new BottomWhoSeeMePopup(mContext).showPopupWindow();
                    } else {
                        startActivity(new Intent(mContext, WhoSeeMeActivity.class));
                    }
                }
                break;
            case R.id.rl_wallet://我的钱包
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, WalletActivity.class).putExtra("userBean", userBean));
                }
                break;
            // The order rows reuse one screen and choose the tab extra: 0 all, 1 awaiting payment,
            // 2 awaiting use, 3 awaiting review.
            case R.id.rl_all_order://我的订单
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, OrderListActivity.class)
                            .putExtra("tab", 0));
                }
                break;
            case R.id.tv_go_order://扫一扫
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    executeScan();
                }
                break;
            case R.id.rl_wait_pay://待付款
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, OrderListActivity.class)
                            .putExtra("tab", 1));
                }
                break;
            case R.id.rl_wait_use://待消费
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, OrderListActivity.class)
                            .putExtra("tab", 2));
                }
                break;
            case R.id.rl_wait_comment://待评价
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, OrderListActivity.class)
                            .putExtra("tab", 3));
                }
                break;
            case R.id.ll_vip://会员中心
                if (OnFastClickUtil.isFastDoubleClick(tvUserName, 1000)) return;
                if (userBean != null) {
                    startActivity(new Intent(mContext, VipCenterActivity.class));
                }
                break;
            case R.id.iv_invite://邀请有礼
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) return;
                // The tap does nothing until getInviteActivitySuccess has stored a non-empty URL.
                if(!TextUtils.isEmpty(inviteUrl)){
                    WebInviteActivity.start(getActivity(), "邀请有礼", inviteUrl, "app");
                }
                break;
        }
    }

    /**
     * Closes any loading dialog before the null check, so the dialog opened by
     * onEventUpdateIdVerify is also dismissed when the response carries no data.
     */
    @Override
    public void getMyInfoResult(MineInfoBean data, Object t, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) return;
        mineInfo = data;
        setMyInfo();
    }

    @Override
    public void getUserInfoResult(UserSelfBean data, Object t, String msg) {

    }

    /**
     * A null response leaves userBean and the screen unchanged, so taps stay ignored until a later
     * call succeeds.
     */
    @Override
    public void getSelfInfoResult(UserSelfBean data, Object t, String msg) {
        if (data == null) return;
        userBean = data;
        if (MyApplication.getApplication().getUser_2() != null) {
            // Icon priority: the profile icon if it is non-empty, otherwise the content of the
            // first photo; with neither, the cached icon keeps its old value.
            if (!TextUtils.isEmpty(data.getIcon())) {
                MyApplication.getApplication().getUser_2().setIcon(data.getIcon());
            } else {
                if (data.getPhotos() == null || data.getPhotos().isEmpty()) {
                } else {
                    MyApplication.getApplication().getUser_2().setIcon(data.getPhotos().get(0).getContent());
                }
            }
            MyApplication.getApplication().getUser_2().setNickName(data.getNickName());
            MyApplication.getApplication().getUser_2().setSexType(data.getSexType());
            MyApplication.getApplication().getUser_2().setUserLevel(data.getUserLevel());

            // The updated cached user object is written back through setUser after its fields have
            // changed.
            MyApplication.getApplication().setUser(MyApplication.getApplication().getUser_2());

            Glide.with(mContext).load("https://upload.media.example" + MyApplication.getApplication().getUser_2().getIcon())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).into(ivHead);
            Glide.with(mContext).load("https://upload.media.example" + MyApplication.getApplication().getUser_2().getIcon())
                    .placeholder(R.color.color_eeeeee).error(R.color.color_eeeeee).apply(RequestOptions.bitmapTransform(new BlurTransformation(mContext, 10, 1))).into(imgBackground);

            tvUserName.setText(MyApplication.getApplication().getUser_2().getNickName());
        }
        // The badge is visible only when the real-icon verify flag equals 1; the same local image
        // is used for the success and error cases.
        imgCertification.setVisibility(data.getIsRealIconVerify() == 1 ? View.VISIBLE : View.GONE);
        Glide.with(mContext).load(R.mipmap.icon_real_verify)
                .error(R.mipmap.icon_real_verify).into(imgCertification);

        List<String> titles = new ArrayList<>();
        // Level 1 or a missing deadline counts as no active membership: the rotating banner is
        // shown and the deadline text hidden. Two identical titles are supplied to the banner
        // view.
        if (data.getUserLevel() == 1 || TextUtils.isEmpty(data.getMemberDeadline())) {
            tvBanner.setVisibility(View.VISIBLE);
            tvDeadline.setVisibility(View.GONE);
            titles.add("开通会员，领玩乐特权");
            titles.add("开通会员，领玩乐特权");
            tvBanner.setDatas(titles);
        } else {
            int days = 0;
            // If the deadline string cannot be parsed, days stays 0 and the flow falls into the
            // expires-soon branch, showing one day left.
            try {
                days = TimeTransform.differentDays(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(data.getMemberDeadline()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tvBanner.setVisibility(View.GONE);
            tvDeadline.setVisibility(View.VISIBLE);
            // More than five days left shows the full expiry date; the prefix is seven characters
            // including the trailing space, so colouring from index 7 covers only the date.
            if (days > 5) {
                SpannableString ss = new SpannableString("会员到期时间 " + TimeTransform
                        .timestamp_custom(TimeTransform.stringToTimeMsg(data.getMemberDeadline()), "yyyy/MM/dd"));
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ebdd98)), 7, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDeadline.setText(ss);
            } else if (days >= 0) {
                // Zero days left is shown as 1. Because days is between 0 and 5 here, the number
                // is always one digit, so the span range 7 to 8 covers exactly the number: 15 sp,
                // highlighted colour and bold. For example days 3 gives the digit 3 at index 7.
                SpannableString ss = new SpannableString("你的会员将在 " + (days == 0 ? "1" : days) + " 天后到期");
                ss.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, mContext.getResources().getDisplayMetrics()), false), 7, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ebdd98)), 7, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new StyleSpan(Typeface.BOLD), 7, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tvDeadline.setText(ss);
            } else {
                tvBanner.setVisibility(View.VISIBLE);
                tvDeadline.setVisibility(View.GONE);
                titles.add("开通会员，领玩乐特权");
                titles.add("开通会员，领玩乐特权");
                tvBanner.setDatas(titles);
            }
        }

        // The listener is set again on each profile response and opens the VIP center only while
        // userBean is loaded.
        tvBanner.setItemOnClickListener((view, position) -> {
            if (userBean != null) {
                startActivity(new Intent(mContext, VipCenterActivity.class));
            }
        });
    }

    /**
     * Called only after mineInfo has been set from a non-null response; each counter is shown as
     * its plain decimal value.
     */
    private void setMyInfo() {
        tvFriend.setText(String.valueOf(mineInfo.getFriendCount()));
        tvAttention.setText(String.valueOf(mineInfo.getAttentionCount()));
        fans.setText(String.valueOf(mineInfo.getFansCount()));
        tvGroup.setText(String.valueOf(mineInfo.getClusterCount()));
        tvWaitPay.setText(String.valueOf(mineInfo.getObligationCount()));
        tvWaitUse.setText(String.valueOf(mineInfo.getUsedCount()));
        tvWaitComment.setText(String.valueOf(mineInfo.getPrepareEvaluateCount()));
    }

    private void setWhoSeeMeeData() {//谁看过我红点数量更新
        // The unread visitor count is read from the ACache store under a key built from the
        // current account, so each account keeps its own count; a missing entry counts as zero.
        Integer accountUnreadNums = (Integer) ACache.get(getActivity()).getAsObject("scanUser" + Preferences.getUserAccount());
        if (accountUnreadNums != null && accountUnreadNums > 0) {
            tvSeeMeNode.setVisibility(View.VISIBLE);
            tvSeeMeNode.setText(String.valueOf(accountUnreadNums));
        } else {
            // The badge text is reset to 0 as well as hidden, so stale digits do not flash if it
            // becomes visible again before the next update.
            tvSeeMeNode.setText("0");
            tvSeeMeNode.setVisibility(View.GONE);
        }
    }

    /**
     * Fired when visitor notifications change; the event value is ignored and the badge is simply
     * re-read from the cache.
     */
    @Subscribe(tags = {
            @Tag("im_message_who_see_me")
    }, thread = EventThread.MAIN_THREAD)
    public void onEventWhoSeeMe(Boolean isRemove) {
        setWhoSeeMeeData();
    }

    /**
     * Shows a new nickname right away without waiting for a profile refetch; the cached user is
     * updated later by getSelfInfoResult.
     */
    @Subscribe(tags = {
            @Tag("mine_update_nike_name")
    }, thread = EventThread.MAIN_THREAD)
    public void onEventUpdate(String name) {
        tvUserName.setText(name);
    }

    /**
     * Any of these profile-changing events triggers one delayed self-profile refetch, and only
     * while a user is cached. mine_real_person_verify is also handled by onEventUpdateIdVerify, so
     * that event refreshes both the profile and the counters.
     */
    @Subscribe(tags = {
            @Tag("mine_update_avatar"),
            @Tag("mine_id_card_verify"),
            @Tag("mine_real_person_verify"),
            @Tag("mine_update_self_info"),
            @Tag("mine_update_login_password"),
            @Tag("mine_update_pay_password"),
            @Tag("mine_recharge_vip")
    }, thread = EventThread.MAIN_THREAD)
    public void onEventUpdate(Boolean isRemove) {
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> {
                    if (MyApplication.getApplication().getUser_2() != null) {
                        getSelfInfo();
                    }
                }));
    }

    /**
     * Refetches the counters after half a second; a true event value also opens a loading dialog,
     * which getMyInfoResult closes.
     */
    @Subscribe(tags = {
            @Tag("mine_real_person_verify"),
            @Tag("mine_update_my_info")
    }, thread = EventThread.MAIN_THREAD)
    public void onEventUpdateIdVerify(Boolean isRemove) {
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(aLong -> {
                    if (MyApplication.getApplication().getUser_2() != null) {
                        if (isRemove) {
                            DialogLoadingManager.showProgressDialog(mContext, "正在请求");
                        }
                        getMyInfo();
                    }
                }));
    }

    /**
     * After login both the profile and the counters are fetched after half a second; unlike the
     * other handlers this one does not check for a cached user first.
     */
    @Subscribe(tags = {
            @Tag("login_success_update")
    }, thread = EventThread.MAIN_THREAD)
    public void onEventLoginUpdate(Boolean isRemove) {
        addDisposable(Observable.timer(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioMain())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        getSelfInfo();
                        getMyInfo();
                    }
                }));
    }

    /**
     * A null result leaves the invite image as it was. An enabled activity shows the image from
     * the server path, with a local drawable as fallback, and stores the target URL.
     */
    @Override
    public void getInviteActivitySuccess(InviteActivityBean data) {
        if (data != null){
            if (data.isStatus()){
                iv_invite.setVisibility(View.VISIBLE);
                Glide.with(Objects.requireNonNull(getActivity())).load("https://upload.media.example"+data.getImgUrl())
                        .error(R.mipmap.iv_invite).into(iv_invite);
                inviteUrl=data.getInviteUrl();
            }else {
                // A disabled activity hides the image but keeps any URL stored earlier; the image
                // cannot be tapped while it is hidden.
                iv_invite.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On failure the invite image is hidden so no stale entry point stays on screen.
     */
    @Override
    public void getInviteActivityFail(Object t, String msg) {
        iv_invite.setVisibility(View.GONE);
    }

    /**
     * Opens the QR scanner set up for seat codes: the prompt text is shown under the frame, only
     * the center of the frame is read, and picking from the album skips cropping. The scan type,
     * view type, barcode format and orientation values are passed to the scanner library
     * unchanged.
     */
    private void executeScan() {
        // 创建参数对象
        QrConfig options = new QrConfig.Builder()
                .setDesText("将座位上的二维码放入框内，\n即可识别座位")//扫描框下文字
                .setShowDes(true)//是否显示扫描框下面文字
                .setShowLight(true)//显示手电筒按钮
                .setShowTitle(true)//显示Title
                .setTitleText("扫一扫")//Title文字
                .setShowAlbum(true)//显示从相册选择按钮
                .setNeedCrop(false)//从相册选择后是否要进行裁剪图片
                .setCornerColor(getResources().getColor(R.color.color_00cc53))//设置扫描框颜色
                .setLineColor(getResources().getColor(R.color.color_00cc53))
                .setLineSpeed(3000)//设置扫描线速度
                .setScanType(1)//设置扫码类型
                .setScanViewType(1)//设置扫描框类型
                .setCustombarcodeformat(13)
                .setPlaySound(true)//是否扫描成功后bi~的声音
                .setIsOnlyCenter(true)//是否只识别框中内容
                .setTitleBackgroudColor(getResources().getColor(android.R.color.transparent))
                .setTitleTextColor(getResources().getColor(R.color.white))
                .setShowZoom(false)
                .setAutoZoom(true)//自动适应焦距大小
                .setScreenOrientation(1)
                .create();
        // 开启扫码界面。
        QrManager.getInstance().init(options).startScan(mContext, new QrManager.OnScanResultCallback() {
            // The raw scan result is written to the log before it is decoded.
            @Override
            public void onScanSuccess(String result) {
                LogUtil.e("aaa", "扫描结果" + result);
                Map<String, String> map = QrCodeDecodeUtil.getOrderGoodsDecode(result);
                // A result is accepted only when the decoder returns a map whose isTrue entry
                // equals true and whose barId and seatId entries are both non-empty; anything else
                // shows a toast and stays on this screen.
                if (map == null || TextUtils.isEmpty(map.get("isTrue")) || !map.get("isTrue").equals("true") || TextUtils.isEmpty(map.get("barId")) || TextUtils.isEmpty(map.get("seatId"))) {
                    ToastUtil.showLongToast(mContext, "请扫描正确的座位二维码");
                    return;
                }
                // A valid seat code opens the bar goods screen with user role 1 and the decoded
                // bar and seat ids as string extras.
                startActivity(new Intent(mContext, BarGoodsActivity.class).putExtra("userRole", 1).putExtra("barId", map.get("barId")).putExtra("seatId", map.get("seatId")));
            }
        });
    }
}
