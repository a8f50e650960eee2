/*
 * Runs a voice chat room screen that is bound to a shared table which users can apply to join and
 * pay for. Loading is chained: the self profile arrives first, then the table info, then the
 * amount to pay, and the table detail is fetched alongside. Taps on the member grid and the voice
 * seats store their target in memberInfoBean or voiceBean, with lookType telling later popup
 * actions which of the two to use, and linkStatus telling whether the seat popup links or unlinks.
 * Seat changes are written to the chat room queue under the key "queue" plus a pin, with a JSON
 * object {"user": bean} as the value. The join and payment flow goes from applyTable to an order
 * id and amount, then a pay popup, then balance, WeChat or bank quick pay, and it ends in
 * presenter callbacks or RxBus events that reload the table info.
 */
package com.lanrilix.yetan.activity.room;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.modular.BaseApplication;
import com.basic.modular.base.ImmersionBarEvent;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.pay.WxPayUtil;
import com.basic.modular.util.yetan.SoftKeyBoardListener;
import com.basic.modular.view.dialog.BottomDialog;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.adapter.ExpressionAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.ChatRoomMessageBean;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.bean.GetOrderBean;
import com.lanrilix.yetan.bean.LinkBean;
import com.lanrilix.yetan.bean.TableDetailBean;
import com.lanrilix.yetan.bean.TableMemberBean;
import com.lanrilix.yetan.bean.TableMessageBean;
import com.lanrilix.yetan.bean.WxPayOrderBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.utils.OtherShareUtils;
import com.lanrilix.yetan.utils.ShareCommonUtil;
import com.lanrilix.yetan.view.BottomPayPopup;
import com.lanrilix.yetan.view.PayStatusDialog;
import com.lanrilix.yetan.view.TipsRoomDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.basic.modular.common.RxBusFlag;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mob.moblink.Scene;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.EmojiManager;
import com.netease.nim.uikit.business.session.emoji.IEmoticonSelectedListener;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nim.uikit.common.util.sys.ClipboardUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.lanrilix.yetan.session.extension.RoomAttachment;
import com.opensource.svgaplayer.SVGACallback;

import io.reactivex.Observable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each presenter request started here comes back through one of the matching Result, Success or
 * Fail methods further down. Many of them share the order fields orderPayId and needPayAmount.
 */
public class RoomAudioActivity extends BaseAudioActivity<ModelPresenter> implements PresenterView.TableInfoView, PresenterView.UserInfoView
        , PresenterView.ApplyTableView, PresenterView.BalancePayOrderView, PresenterView.UserAttentionView
        , PresenterView.IsAttentionView, PresenterView.UserUnAttentionView, PresenterView.QuickSendPayView, IEmoticonSelectedListener
        , PresenterView.WxAppPayView, PresenterView.TableDetailView {
    /**
     * These views belong to the current input dialog. showInputDialog reassigns all of them each
     * time it inflates a new layout, so they always point at the latest dialog.
     */
    private ImageView iv_expression;
    LinearLayout linear_expression;
    private ScrollView scrollView;
    private RecyclerView expression_view;
    /**
     * The input dialog now on screen. It stays null until showInputDialog first runs, and both
     * keyBoardHide and sendMessage dismiss it.
     */
    BottomDialog dialog;
    private EditText editTextComment;
    private TextView tv_message_send;
    private ImageView tv_message_del;

    /**
     * showEmojiLayout posts this runnable with a 100 ms delay, and hideEmojiLayout removes it.
     * Hiding within that window therefore cancels a pending show.
     */
    private Runnable showEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            linear_expression.setVisibility(View.VISIBLE);
        }
    };

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_audio);
        // Fills the status bar placeholder view, so the layout stays below the status bar under
        // the immersive bar style.
        ImmersionBar.setStatusBarView(this, findViewById(R.id.immersion_status_bar_view));
    }

    @Override
    protected ImmersionBarEvent ImmersionBarStates() {
        return ImmersionBarEvent.common;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void intData() {
        super.intData();
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        presenter.getSelfInfo();
        getTableDetail();
    }

    private void getTableDetail() {
        presenter.getTableDetail(tableId);
    }

    private void attentionRequest(String pin) {
        presenter.attention(pin);
    }

    private void unAttentionRequest(String pin) {
        presenter.unAttention(pin);
    }

    /**
     * The progress dialog shown here stays up until wxAppPayResult dismisses it, whether the
     * request succeeds or fails.
     */
    private void submitWXData(String id) {
        DialogLoadingManager.showProgressDialog(this, "正在请求");
        presenter.wxAppPay(id);
    }

    /**
     * quickSendCodeResult dismisses this progress dialog and, on success, opens the code entry for
     * the same payId and bankId.
     */
    private void getSendCodeData(String id, String bankId, double amount) {
        DialogLoadingManager.showProgressDialog(this, "正在发送短信");
        presenter.quickSendCode(id, bankId, amount);
    }

    /**
     * The entered code is forwarded as-is. quickPayResult dismisses the progress dialog.
     */
    private void getQuickPayData(String payId, String bankId, String code) {
        DialogLoadingManager.showProgressDialog(this, "正在验证", false);
        presenter.quickPay(payId, bankId, code);
    }

    @Override
    protected void bindEvent() {
        super.bindEvent();
        // These click listeners are attached before the roomId check, so they are bound even when
        // the screen is about to finish.
        iv_room_introduce.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        linear_close.setOnClickListener(this);
        linear_edit.setOnClickListener(this);
        // A missing roomId is treated as a dissolved room. The method returns before the adapter
        // and keyboard listeners are set up.
        if (TextUtils.isEmpty(roomId)) {
            showToast("房间已解散");
            finish();
            return;
        }
        // Member grid taps. The position equal to the data size is the slot after the last member,
        // which is the footer that getTableInfoSuccess adds while the table still has free places.
        tableMemberAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                    return;
                }
                // lookType 1 makes the user popup's actions (chat, profile, follow, gift, report)
                // act on memberInfoBean.
                lookType = 1;
                if (!isCreator) {
                    // For a non-creator, the footer slot starts joining. The checks are: already
                    // on the table, then table complete, and only then the pay message popup.
                    if (position == tableMemberAdapter.getDateSet().size()) {
                        // This uses List.contains, so the match depends on how UserSelfBean
                        // defines equality against the beans in the adapter.
                        if (tableMemberAdapter.getDateSet().contains(userSelfBean)) {
                            showToast("您已经在拼桌上");
                            return;
                        }
                        if(tableMemberBean !=null && tableMemberBean.getIsComplete() == 1){
                            ToastUtil.showToast(RoomAudioActivity.this,"拼桌已完成，你无法加入拼桌");
                            return;
                        }
                        dealPayMessagePop();
                        return;
                    }
                    memberInfoBean = tableMemberAdapter.getDateSet().get(position);
                    // Tapping your own entry opens your own profile page instead of the user
                    // popup.
                    if (memberInfoBean.getPin().equals(userSelfBean.getPin())) {
                        startActivity(new Intent(RoomAudioActivity.this, MineCenterActivity.class).putExtra("pin",memberInfoBean.getPin()));
                        return;
                    }
                    // Asks whether the current user follows this member. isAttentionResult then
                    // sets the follow button label while the popup is shown.
                    presenter.isAttention(memberInfoBean.getPin());
                    showUserPopup();
                    return;
                } else {
                    // The creator cannot join through the footer slot, so that tap is ignored.
                    if (position == tableMemberAdapter.getDateSet().size()) {
                        return;
                    }
                    memberInfoBean = tableMemberAdapter.getDateSet().get(position);
                    if (memberInfoBean.getPin().equals(userSelfBean.getPin())) {
                        startActivity(new Intent(RoomAudioActivity.this, MineCenterActivity.class).putExtra("pin",memberInfoBean.getPin()));
                        return;
                    }
                    presenter.isAttention(memberInfoBean.getPin());
                    showUserPopup();

                }

            }
        });
        // Voice seat taps. The tapped bean and its index are saved in voiceBean and linkPosition,
        // which dealLink, cancelLink and the remove action read later.
        voiceAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                    return;
                }
                lookType = 2;
                voiceBean = voiceAdapter.getDateSet().get(position);
                linkPosition = position;
                if (isCreator) {
                    // The creator on a free seat (status 0) gets no popup if their own pin already
                    // holds any seat. Otherwise linkStatus 1 makes the popup's link button call
                    // dealLink.
                    if (voiceBean.getLinkStatues() == 0) {
                        for (UserSelfBean self : voiceAdapter.getDateSet()) {
                            if (!TextUtils.isEmpty(self.getPin())) {
                                if (self.getPin().equals(MyApplication.getApplication().getUser_2().getPin())) {
                                    return;
                                }
                            }
                        }

                        linkStatus = 1;
                        showLinkPopup();
                    } else {
                        linkStatus = 2;
                        if (MyApplication.getApplication().getUser_2().getPin().equals(voiceBean.getPin())) {
                            showLinkPopup();
                            return;
                        }
                        if (voiceBean.getLinkStatues() != 0) {
                            showLinkPopup();
                        }

                    }
                } else {
                    // For a non-creator, a seat with no pin offers linking only while isLink is
                    // false. Their own seat offers unlinking. Anyone else's seat opens the user
                    // popup.
                    if (TextUtils.isEmpty(voiceBean.getPin())) {
                        if (isLink) {
                            showToast("您已经在麦位上");
                            return;
                        }
                        linkStatus = 1;
                        showLinkPopup();
                    } else {
                        if (MyApplication.getApplication().getUser_2().getPin().equals(voiceBean.getPin())) {
                            linkStatus = 2;
                            showLinkPopup();
                        } else {
                            presenter.isAttention(voiceBean.getPin());
                            showUserPopup();
                        }
                    }
                }

            }
        });
        // Only onFinished does anything: when one SVGA animation ends, the next queued one starts.
        svgView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                playNextAnimation();
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
        SoftKeyBoardListener.setListener(RoomAudioActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // The emoji panel's height is set to the keyboard height, so switching between the
                // keyboard and the panel keeps the input area at the same height. Params are
                // rewritten only when the height changed.
                if (linear_expression != null) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linear_expression.getLayoutParams();
                    if (params.height != height) {
                        params.weight = -1;
                        params.height = height;
                        linear_expression.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // The dialog closes only if the emoji panel is still GONE 200 ms after the
                // keyboard hides. When showEmojiLayout hides the keyboard, its 100 ms runnable has
                // made the panel VISIBLE by then, so the dialog stays open.
                if (dialog != null && dialog.isShowing()) {
                    getHandler().postDelayed(() -> {
                        if (linear_expression.getVisibility() == View.GONE) {
                            dialog.dismiss();
                        }
                    }, 200);
                }
            }
        });
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        // Gives the base activity a new PresenterModel. Every presenter call in this class goes
        // through it.
        return new PresenterModel();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Flips the local speak flag and icon, and toggles the SDK microphone mute from its
            // current state.
            case R.id.iv_voice:
                if (isCanSpeak) {
                    iv_voice.setImageResource(R.mipmap.icon_white_close_voice);
                    isCanSpeak = false;
                } else {
                    isCanSpeak = true;
                    iv_voice.setImageResource(R.mipmap.icon_white_open_voice);
                }
                AVChatManager.getInstance().setMicrophoneMute(!AVChatManager.getInstance().isMicrophoneMute());
                break;
            // Closes the user popup and opens the input dialog prefilled with "@" plus the shown
            // user name and " : ".
            case R.id.tv_ait:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                userPopWindow.dismiss();
                showInputDialog("@" + user_name.getText().toString() + " : ");
                break;
            // IM accounts are the pin with a "bars_" prefix. The pin "user" opens a customer
            // service session instead of a normal one-to-one chat.
            case R.id.tv_private_chat:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                userPopWindow.dismiss();
                if (lookType == 1) {

                    if(!memberInfoBean.getPin().equals("user")){
                        NimUIKit.startP2PSession(RoomAudioActivity.this, "bars_" + memberInfoBean.getPin());
                    }else {
                        NimUIKit.startCustomerServiceSession(RoomAudioActivity.this,"bars_"+memberInfoBean.getPin());
                    }
                } else {
                    if(!voiceBean.getPin().equals("user")){
                        NimUIKit.startP2PSession(RoomAudioActivity.this, "bars_" + voiceBean.getPin());
                    }else {
                        NimUIKit.startCustomerServiceSession(RoomAudioActivity.this,"bars_"+voiceBean.getPin());
                    }

                }
                break;
            case R.id.linear_gift:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                showGiftDialog();
                break;
            // Opens the profile of whichever user lookType points at, either the member or the
            // seat holder.
            case R.id.user_head:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                userPopWindow.dismiss();
                if (lookType == 1) {
                    startActivity(new Intent(RoomAudioActivity.this, MineCenterActivity.class).putExtra("pin",memberInfoBean.getPin()));
                } else {

                    startActivity(new Intent(RoomAudioActivity.this, MineCenterActivity.class).putExtra("pin",voiceBean.getPin()));
                }
                break;
            // The button text decides the action: if it equals the follow label the user is
            // followed, otherwise unfollowed. The result callbacks then rewrite the label.
            case R.id.tv_attention:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                if (lookType == 1) {
                    if (tv_attention.getText().equals("关注")) {
                        attentionRequest(memberInfoBean.getPin());
                    } else {
                        unAttentionRequest(memberInfoBean.getPin());
                    }
                } else {
                    if (tv_attention.getText().equals("关注")) {
                        attentionRequest(voiceBean.getPin());
                    } else {
                        unAttentionRequest(voiceBean.getPin());
                    }
                }

                break;
            case R.id.user_gift:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                userPopWindow.dismiss();
                // The selected user is cached in ACache under "giftUser" plus the account before
                // the gift dialog opens.
                AccountLoginBean accountLoginBean = new AccountLoginBean();
                if (lookType == 1) {
                    accountLoginBean.setPin(memberInfoBean.getPin());
                    accountLoginBean.setNickName(memberInfoBean.getNickName());
                    accountLoginBean.setIcon(memberInfoBean.getIcon());
                    accountLoginBean.setUserLevel(memberInfoBean.getUserLevel());
                } else {
                    accountLoginBean.setPin(voiceBean.getPin());
                    accountLoginBean.setNickName(voiceBean.getNickName());
                    accountLoginBean.setIcon(voiceBean.getIcon());
                    accountLoginBean.setUserLevel(voiceBean.getUserLevel());
                }
                ACache.get(BaseApplication.getApplication()).put("giftUser" + com.basic.modular.util.Preferences.getUserAccount(), accountLoginBean);

                showGiftDialog();
                break;
            case R.id.iv_room_introduce:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Does nothing until getTableInfoSuccess has filled tableMemberBean.
                if (tableMemberBean != null) {
                    startActivity(new Intent(RoomAudioActivity.this, RoomAudioDetailActivity.class)
                            .putExtra("roomId", tableMemberBean.getChatRoomId()).putExtra("tableId", tableMemberBean.getId()));
                }
                break;
            case R.id.linear_edit:
                showInputDialog("");
                break;

            case R.id.linear_close:
                finish();
                break;
            case R.id.iv_more:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                showPopup(iv_more);
                break;
            // The adapter lists are passed as Serializable extras together with the completion
            // flag, so tableMemberBean must already be loaded when this runs.
            case R.id.tv_room_count:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                startActivity(new Intent(this, RoomMemberListActivity.class).putExtra("roomId", roomId).putExtra("isCreator", isCreator)
                        .putExtra("roomCount", roomCount).putExtra("creator", creator).putExtra("tableId",tableId)
                        .putExtra("payMethod", payMethod)
                        .putExtra("memberList", (Serializable) tableMemberAdapter.getDateSet())
                        .putExtra("voiceList", (Serializable) voiceAdapter.getDateSet())
                        .putExtra("listAll", (Serializable) chatRoomList)
                        .putExtra("isKick",tableMemberBean.getIsComplete()));
                break;
            case R.id.tv_link:
                // linkStatus was set by the last seat tap: 1 links through dealLink, and anything
                // else unlinks through cancelLink.
                linkPopWindow.dismiss();
                if (linkStatus == 1) {
                    dealLink();
                } else {
                    cancelLink();
                }
                break;
            case R.id.tv_remove:
                linkPopWindow.dismiss();
                // Toggles the tapped seat. Status 1 or 2 becomes 0 with link type 2, and any other
                // status becomes 1 with link type 1. The update is keyed with the seat holder's
                // pin.
                if(voiceBean.getLinkStatues() == 1 || voiceBean.getLinkStatues() == 2){
                    voiceBean.setLinkStatues(0);
                    voiceBean.setLinkType(2);
                }else {
                    voiceBean.setLinkStatues(1);
                    voiceBean.setLinkType(1);
                }
                // The seat index saved at the seat tap is stored in the bean before the queue
                // update is written.
                voiceBean.setLinkPosition(linkPosition);
                JSONObject object = new JSONObject();
                try {
                    object.put("user", voiceBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Queue entries are keyed "queue" plus the holder's pin, with a JSON value
                // {"user": bean}. dealLink, cancelLink and reFreshlink write the same format.
                chatRoomService.updateQueue(roomId, "queue" + voiceBean.getPin(), object.toString());
                break;
            case R.id.iv_table:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Join checks run in this order: already a member, table complete, then full. Full
                // means the member count is at least pieceNum, so with pieceNum 4 and 4 members
                // the join is refused.
                if (tableMemberAdapter.getDateSet().contains(userSelfBean)) {
                    showToast("您已经在拼桌上");
                    return;
                }
                if(tableMemberBean !=null && tableMemberBean.getIsComplete() == 1){
                    ToastUtil.showToast(RoomAudioActivity.this,"拼桌已完成，你无法加入拼桌");
                    return;
                }
                if (tableMemberAdapter.getDateSet().size() >= tableMemberBean.getCondition().getPieceNum()) {
                    ToastUtil.showToast(RoomAudioActivity.this, "拼桌人数已满，你无法加入拼桌");
                    return;
                }
                dealPayMessagePop();
                break;
            case R.id.iv_pop_close:
                if (tablePopWindow.isShowing()) {
                    tablePopWindow.dismiss();
                }
                break;
            case R.id.tv_confirm:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                if (tablePopWindow.isShowing()) {
                    tablePopWindow.dismiss();
                }
                if (tableMemberBean != null) {
                    // The conditions are checked only when isAgree is not 1. The sex must match
                    // when isSex is 1. When isAge is 2 the age must lie inclusively between minAge
                    // and maxAge, so with 18 to 30 an age of 30 passes and 31 fails.
                    if (tableMemberBean.getCondition().getIsAgree() != 1) {
                        if (tableMemberBean.getCondition().getIsSex() == 1 && userSelfBean.getSexType() != tableMemberBean.getCondition().getSex()) {
                            showToast("您不符合拼桌的设置条件");
                            return;
                        }
                        if (tableMemberBean.getCondition().getIsAge() == 2 && (userSelfBean.getAge() < tableMemberBean.getCondition().getMinAge() || userSelfBean.getAge() > tableMemberBean.getCondition().getMaxAge())) {
                            showToast("您不符合拼桌的设置条件");
                            return;
                        }
                    }
                    // applyTableSuccess stores the returned order and may open the pay popup.
                    presenter.applyTable(tableMemberBean.getId());
                }
                break;
            case R.id.iv_pay_close:
                if (payMessagePop != null) {
                    payMessagePop.dismiss();
                }
                break;
            case R.id.tv_go_pay:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // The order id and amount come from the latest pay message that showPayMessagePop
                // stored, not from the apply response.
                orderPayId = tableMessageBean.getOrderPayId();
                Log.e("ABCD", orderPayId + "B");
                needPayAmount = String.valueOf(tableMessageBean.getAmount());
                showPayPop();
                break;
            case R.id.tv_report:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                userPopWindow.dismiss();
                // The report target follows lookType, so it is the member for grid taps and the
                // seat holder for seat taps.
                String id = "";
                if (lookType == 1) {
                    id = memberInfoBean.getPin();
                } else {
                    id = voiceBean.getPin();
                }
                startActivity(new Intent(this, ReportActivity.class).putExtra("type", "user").putExtra("toId", id));
                break;
            case R.id.rl_link_notice:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                noticeWindow.dismiss();
                showNoticeMessagePop();
                break;
            case R.id.rl_table_notice:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                noticeWindow.dismiss();
                // Marks every table message as read and saves the whole list as JSON under
                // "tableJson" plus the account before opening the message list.
                if (tableMessageBeanList != null) {
                    for (TableMessageBean item : tableMessageBeanList) {
                        item.setRead(true);
                    }
                    ACache.get(this).put("tableJson" + Preferences.getUserAccount(), JSON.toJSONString(tableMessageBeanList));
                }
                startActivity(new Intent(this, ApplyTableMessageListActivity.class).putExtra("roomId", roomId).putExtra("roomName", roomInfo.getName()));
                break;
            case R.id.rl_notification:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                showNoticePopup();
                break;
            case R.id.tv_share_friend:
                if (OnFastClickUtil.isFastDoubleClick(v, 1000)) {
                    return;
                }
                // Type 0 opens the friend picker. The chosen friend is handled in onActivityResult
                // with request code 1001.
                showSharePop(0, null);
                break;
            case R.id.tv_share_we_chat:
                Platform platform2 = ShareSDK.getPlatform(Wechat.NAME);
                showSharePop(1, platform2);
                break;
            case R.id.tv_share_qq:
                Platform platform3 = ShareSDK.getPlatform(QQ.NAME);
                showSharePop(2, platform3);
                break;
            case R.id.tv_copy_link:
                // Copies a fixed text to the clipboard, not a generated room link.
                ClipboardUtil.clipboardCopyText(this, "分享链接");
                showToast("复制成功");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ABCD", orderPayId + "C");
    }

    private void showSharePop(int type, Platform platform) {
        // Type 0 returns early, so platform may be null in that case. Every other type needs a
        // non-null platform for the name check below.
        if (type == 0) {
            Intent intent = new Intent(RoomAudioActivity.this, SelectFriendActivity.class);
            intent.putExtra("type", 5);
            startActivityForResult(intent, 1001);
            return;
        }
        List<String> list = new ArrayList<>();
        String describe = "";
        String content = "";
        // The Scene carries roomId, tableId and the room scene type, so the share can lead back to
        // this room.
        Scene scene = new Scene();
        HashMap<String, Object> param = new HashMap<>();
        param.put("roomId", roomId);
        param.put("tableId", tableId);
        param.put("scene", ShareCommonUtil.SCENE_ROOM);
        scene.setPath(ShareCommonUtil.ROOM_PATH);
        scene.setParams(param);

        // The description defaults to a sentence built from the room name. A non-empty table
        // manifesto replaces it, and the table icon, if present, is the only image.
        if (roomInfo != null) {
            describe = "聊天室【" + roomInfo.getName() + "】，快来火速围观~";
        }
        if (tableDetailBean != null) {
            if (!TextUtils.isEmpty(tableDetailBean.getIcon())) {
                list.add(tableDetailBean.getIcon());
            }
            if (!TextUtils.isEmpty(tableDetailBean.getManifesto())) {
                describe = tableDetailBean.getManifesto();
            }
        }
        // The share content is an invite link with roomId and tableId appended as query
        // parameters.
        content = "https://app.example/invite/#/open?type=room&path=/scene/room&roomId=" + roomId + "&tableId=" + tableId;

        // A Douyin platform is shared through initDouYin without the Scene. Every other platform
        // goes through initNormal with the Scene.
        if (platform.getName().equals(Douyin.NAME)) {
            OtherShareUtils.getInstance().initDouYin(this, platform, describe, "", list, "", content, true, true);
        } else {
            OtherShareUtils.getInstance().initNormal(this, platform, scene, describe, "", list, "", content, false,true);
        }
    }

    private void showPopup(View view) {
        // The menu is 113 mm wide, converted to pixels for the current display.
        PopupWindow popupWindow = new PopupWindow((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,113,getResources().getDisplayMetrics()), RelativeLayout.LayoutParams.WRAP_CONTENT);
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_room_audio_menu, null);
        RelativeLayout rl_share = popView.findViewById(R.id.rl_share);
        RelativeLayout rl_report = popView.findViewById(R.id.rl_report);
        RelativeLayout rl_done = popView.findViewById(R.id.rl_done);
        RelativeLayout rl_cancel = popView.findViewById(R.id.rl_cancel);
        RoomAudioActivity than = this;
        // The creator sees the complete and cancel entries but not report. Everyone else sees
        // report but not the two creator entries.
        if (isCreator) {
            rl_report.setVisibility(View.GONE);
        } else {
            rl_done.setVisibility(View.GONE);
            rl_cancel.setVisibility(View.GONE);
        }
        rl_share.setOnClickListener(view1 -> {
            if (OnFastClickUtil.isFastDoubleClick(view1, 500)) {
                return;
            }
            than.showSharePop();
            popupWindow.dismiss();
        });
        rl_report.setOnClickListener(view1 -> {
            if (OnFastClickUtil.isFastDoubleClick(view1, 500)) {
                return;
            }
            than.startActivity(new Intent(than, ReportActivity.class).putExtra("type", "chatRoom").putExtra("toId", than.tableMemberBean.getId()));
            popupWindow.dismiss();
        });
        // Completing is refused once isComplete is 1. After the user confirms in the tips dialog,
        // completeTable is sent and completeTableResult reports back.
        rl_done.setOnClickListener(view1 -> {
            if (OnFastClickUtil.isFastDoubleClick(view1, 500)) {
                return;
            }
            if(tableMemberBean !=null && tableMemberBean.getIsComplete() == 1){
                ToastUtil.showToast(RoomAudioActivity.this,"你已完成了拼桌，不能再次完成拼桌");
                return;
            }
            TipsRoomDialog tipsRoomDialog = new TipsRoomDialog(RoomAudioActivity.this);
            tipsRoomDialog.setOnClickListener(new TipsRoomDialog.OnClickListener() {
                @Override
                public void sure(boolean isSure, int type) {
                    if (isSure) {
                        DialogLoadingManager.showProgressDialog(RoomAudioActivity.this, "正在请求");
                        presenter.completeTable(tableMemberBean.getId());
                    }
                }
            });
            // The tips dialog variant depends on the free places left. With pieceNum 5 and 3 pins
            // it shows (1, 3, 2), and with pieceNum 3 and 3 pins it shows (2, 3, 0).
            if(tableMemberBean.getCondition().getPieceNum() - tableMemberBean.getPins().size() > 0){
                tipsRoomDialog.setContentShow(1,tableMemberBean.getPins().size(),tableMemberBean.getCondition().getPieceNum() - tableMemberBean.getPins().size());
            }else {
                tipsRoomDialog.setContentShow(2,tableMemberBean.getPins().size(),tableMemberBean.getCondition().getPieceNum() - tableMemberBean.getPins().size());
            }
            popupWindow.dismiss();
        });
        rl_cancel.setOnClickListener(view1 -> {
            if (OnFastClickUtil.isFastDoubleClick(view1, 500)) {
                return;
            }
            if(tableMemberBean !=null && tableMemberBean.getIsComplete() == 1){
                ToastUtil.showToast(RoomAudioActivity.this,"你已完成了拼桌，不能取消拼桌了");
                return;
            }
            TipsRoomDialog tipsRoomDialog = new TipsRoomDialog(RoomAudioActivity.this);
            tipsRoomDialog.setOnClickListener(new TipsRoomDialog.OnClickListener() {
                @Override
                public void sure(boolean isSure, int type) {
                    if (isSure) {
                        DialogLoadingManager.showProgressDialog(RoomAudioActivity.this, "正在请求");
                        // Cancelling is keyed by roomId. On success cancelTableResult refreshes
                        // the table list and closes this screen.
                        presenter.cancelTable(roomId);
                    }
                }
            });
            tipsRoomDialog.setContentShow(3);
            popupWindow.dismiss();
        });
        popupWindow.setContentView(popView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        int[] loactionPop = new int[2];
        view.getLocationOnScreen(location);
        popView.getLocationOnScreen(loactionPop);
        // The menu is placed below the more button, shifted 84 mm to the left and 3 mm upward.
        popupWindow.showAsDropDown(view, -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 84, getResources().getDisplayMetrics()) , -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 3, getResources().getDisplayMetrics()));
    }

    private void showPayPop() {
        new BottomPayPopup(RoomAudioActivity.this, 0, null, Double.valueOf(needPayAmount)
                , false, (name, type, code, price, bankCardBean) -> {
            // A zero amount always goes to the password-confirmed balance payment, whatever method
            // was picked.
            if (Double.valueOf(needPayAmount) == 0) {
                payPassCommonUtil.init(RoomAudioActivity.this, Double.valueOf(needPayAmount), password -> {
                    DialogLoadingManager.showProgressDialog(RoomAudioActivity.this, "正在支付");
                    presenter.balancePayOrder(orderPayId, password);
                    return false;
                });
                return;
            }

            // Type 0 pays from the balance after password entry, type 1 goes to WeChat, and type 3
            // sends an SMS code for the chosen bank card. Any other type does nothing.
            if (type == 0) {
                payPassCommonUtil.init(RoomAudioActivity.this, Double.valueOf(needPayAmount), password -> {
                    DialogLoadingManager.showProgressDialog(RoomAudioActivity.this, "正在支付");
                    presenter.balancePayOrder(orderPayId, password);
                    return false;
                });
            } else if (type == 1) {
                submitWXData(orderPayId);
            } else if (type == 3) {
                getSendCodeData(orderPayId, bankCardBean.getId(), Double.valueOf(needPayAmount));
            }
        }).showPopupWindow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // Only the first selected friend with a non-empty pin receives the room card. A
                // selection where no friend has a pin shows a toast instead.
                if (resultCode == RESULT_OK) {
                    ArrayList<FriendBean.ListBean> val = data.getParcelableArrayListExtra("data");
                    String userPin = "";
                    if (val != null && !val.isEmpty()) {
                        for (FriendBean.ListBean item : val) {
                            if (!TextUtils.isEmpty(item.getPin())) {
                                userPin = item.getPin();
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(userPin)) {
                            getSendMessageData(userPin);
                        } else {
                            ToastUtil.showToast(this, "选择的好友pin为空");
                        }
                    }
                }
                break;
        }
    }

    /**
     * The creator takes the first seat with an empty pin with status 1. For seats [A, empty,
     * empty, B] that is index 1, and position stays 0 when no seat is empty. A non-creator asks
     * for the tapped seat with status 3.
     */
    private void dealLink() {
        if (isCreator) {
            int position = 0;
            for (int i = 0; i < voiceAdapter.getDateSet().size(); i++) {
                if (TextUtils.isEmpty(voiceAdapter.getDateSet().get(i).getPin())) {
                    position = i;
                    break;
                }
            }
            userSelfBean.setLinkStatues(1);
            userSelfBean.setLinkPosition(position);
        } else {
            userSelfBean.setLinkStatues(3);
            userSelfBean.setLinkPosition(linkPosition);
        }
        userSelfBean.setLinkType(1);
        JSONObject object = new JSONObject();
        try {
            object.put("user", userSelfBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The update is written under the current user's own pin, whichever seat was chosen.
        chatRoomService.updateQueue(roomId, "queue" + userSelfBean.getPin(), object.toString());

    }

    private void cancelLink() {
        // The creator frees their own seat (status 0) and switches another holder between 1 and 2.
        // A non-creator frees the seat.
        if (isCreator) {
            if (voiceBean.getPin().equals(MyApplication.getApplication().getUser_2().getPin())) {
                voiceBean.setLinkStatues(0);
            } else {
                if (voiceBean.getLinkStatues() == 1) {
                    voiceBean.setLinkStatues(2);
                    voiceBean.setLinkType(2);
                } else {
                    voiceBean.setLinkStatues(1);
                    voiceBean.setLinkType(1);
                }
            }
        } else {
            voiceBean.setLinkStatues(0);
        }
        voiceBean.setLinkPosition(linkPosition);
        // linkType is set to 2 after the branches, so every update written here carries type 2.
        voiceBean.setLinkType(2);
        JSONObject object = new JSONObject();
        try {
            object.put("user", voiceBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        chatRoomService.updateQueue(roomId, "queue" + voiceBean.getPin(), object.toString());
    }


    @Override
    public void getTableInfoSuccess(TableMemberBean data) {
        tableMemberBean = data;
        // payMethod is kept in a field so the member list screen can receive it later.
        payMethod = tableMemberBean.getCondition().getPayMethod();
        // The footer (join slot) is removed only when the member count equals pieceNum exactly.
        if (tableMemberBean.getPins().size() == data.getCondition().getPieceNum()) {
            tableMemberAdapter.setFooterView(null);
        } else {
            tableMemberAdapter.setFooterView(footerView);

        }
        tableMemberAdapter.setCreator(tableMemberBean.getPin());
        tableMemberAdapter.setData(tableMemberBean.getPins());
        // The label shows pieceNum minus the member count, so 6 places with 4 members reads 2
        // empty places.
        tv_table_count.setText(String.format("%s个空位", String.valueOf(tableMemberBean.getCondition().getPieceNum() - tableMemberBean.getPins().size())));
        // The apply amount request fills needPayAmount through getApplyAmountSuccess.
        presenter.applyAmount(tableMemberBean.getId());
    }

    @Override
    public void getTableInfoFail(Object code, String msg) {
        // Any failure to load the table is treated as a dissolved room, and the screen closes.
        showToast("房间已解散");
        finish();
    }


    @Override
    public void completeTableResult(Object data, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // A null data means the request failed, and msg holds the reason.
        if (data == null) {
            ToastUtil.showToast(this,msg);
            return;
        }
        // Tells subscribers of "refresh_table_list" to reload. This screen stays open after
        // completing.
        RxBus.get().post("refresh_table_list",true);
        ToastUtil.showToast(this,"完成拼桌成功");
    }


    @Override
    public void cancelTableResult(Object data, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this,msg);
            return;
        }
        RxBus.get().post("refresh_table_list",true);
        // Unlike completing, a successful cancel closes the room screen.
        finish();
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEdittext_1 = editTextComment.getText();
        // The "/DEL" key acts as a backspace key press. Any other key replaces the current
        // selection, with negative selection ends raised to 0.
        if (key.equals("/DEL")){
            editTextComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }else {
            int start = editTextComment.getSelectionStart();
            int end = editTextComment.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            mEdittext_1.replace(start, end, key);
        }
    }

    @Override
    public void onStickerSelected(String categoryName, String stickerName) {

    }

    @Override
    public void onAddClickListener() {

    }


    @SuppressLint("ClickableViewAccessibility")
    public void showInputDialog(String str) {
        // Every call builds a new dialog and view, so listeners from earlier dialogs stay on views
        // that are no longer used.
        dialog = new BottomDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(this).inflate(R.layout.room_audio_input,null);
        editTextComment = view.findViewById(R.id.editTextComment);
        editTextComment.setText(str);
        // The prefill (empty, or an "@name : " mention) goes in with the cursor placed at its end.
        editTextComment.setSelection(str.length());
        scrollView = view.findViewById(R.id.scrollView);
        linear_expression = view.findViewById(R.id.linear_expression);
        expression_view = view.findViewById(R.id.expression_view);
        tv_message_del = view.findViewById(R.id.tv_message_del);
        tv_message_send = view.findViewById(R.id.tv_message_send);
        iv_expression = view.findViewById(R.id.iv_expression);
        dialog.setContentView(view);
        RoomAudioActivity than = this;
        // Touching the scroll area closes the keyboard and the dialog. Returning true consumes the
        // touch.
        scrollView.setOnTouchListener((view2, event) -> {
            //显示软件盘
            InputMethodManager imm = (InputMethodManager) than.getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            //隐藏软件盘
            imm.hideSoftInputFromWindow(than.editTextComment.getWindowToken(), 0);
            than.dialog.dismiss();
            return true;
        });
        dialog.show();
        // Scrolls the message list to the last item so the newest messages stay visible above the
        // input.
        messageView.scrollToPosition(messageAdapter.getItemCount() - 1);
        // The keyboard is requested 200 ms later on the main thread, after the dialog is shown.
        // The disposable is tracked through addDisposable.
        addDisposable(Observable.timer(200, TimeUnit.MILLISECONDS).compose(RxSchedulers.ioMain()).subscribe(aLong -> {
            InputMethodManager im = (InputMethodManager) than.getSystemService(INPUT_METHOD_SERVICE);
            im.showSoftInput(than.editTextComment, 0);
        }));
        // Seven emoji per row. A tap inserts the emoji's display text at the cursor, the same way
        // onEmojiSelected does.
        expression_view.setLayoutManager(new GridLayoutManager(this, 7));
        ExpressionAdapter expressionAdapter = new ExpressionAdapter(this);
        expression_view.setAdapter(expressionAdapter);
        expressionAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String key = EmojiManager.getDisplayText(position);
                Editable mEdittext_1 = editTextComment.getText();
                int start = editTextComment.getSelectionStart();
                int end = editTextComment.getSelectionEnd();
                start = (start < 0 ? 0 : start);
                end = (end < 0 ? 0 : end);
                mEdittext_1.replace(start, end, key);
            }
        });
        //删除发送消息
        tv_message_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        //发送消息
        tv_message_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OnFastClickUtil.isFastDoubleClick(v, 500)) {
                    return;
                }
                sendMessage();
            }
        });
        //软键盘发送键
        editTextComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        //点击输入框时收起表情
        editTextComment.setOnTouchListener((v, event) -> {
            // Touching the text field hides the emoji panel and brings the keyboard back.
            // Returning false still lets the field take the touch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                hideEmojiLayout();
            }
            return false;
        });
        //替换表情并限制输入长度
        editTextComment.addTextChangedListener(new TextWatcher() {
            // These record the range changed by the last edit, so afterTextChanged can turn only
            // that range into emoticon images.
            private int start;
            private int count;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MoonUtil.replaceEmoticons(RoomAudioActivity.this, s, start, count);

                int editEnd = editTextComment.getSelectionEnd();
                // The watcher is removed while trimming, so its own deletions do not run it again.
                // Characters before the cursor are deleted one at a time until the count is within
                // maxInputTextLength, so a limit of 5 with 7 characters and the cursor at the end
                // removes the last two.
                editTextComment.removeTextChangedListener(this);
                while (StringUtil.counterChars(s.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                editTextComment.setSelection(editEnd);
                editTextComment.addTextChangedListener(this);
            }
        });
        iv_expression.setOnClickListener(v -> {
            toggleEmojiLayout();
        });
    }

    private void sendMessage() {
        String sendMessage = editTextComment.getText().toString();
        // Text that is blank after trimming is refused with a toast.
        if (TextUtils.isEmpty(sendMessage.trim())) {
            ToastUtil.showToast(this, "请输入内容");
            return;
        }
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.showSoftInput(editTextComment, InputMethodManager.HIDE_NOT_ALWAYS);
        im.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);
        // The dialog closes before the send completes. The message is added to the local list only
        // on success, and a failed send shows a toast.
        dialog.dismiss();
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, sendMessage);
        Map<String, Object> sendExt = new HashMap<>(1);
        // The sender's profile goes as JSON under the "user" remote extension key, so receivers
        // get the sender's details with each message.
        sendExt.put("user", JSON.toJSONString(userSelfBean));
        message.setRemoteExtension(sendExt);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ChatRoomMessageBean bean = new ChatRoomMessageBean();
                bean.setType(0);
                bean.setContent(sendMessage);
                bean.setBean(userSelfBean);
                // The message is added to the local list only on success, as a type 0 entry
                // holding the text and the sender bean.
                messageAdapter.getDateSet().add(bean);
                messageAdapter.notifyItemInserted(messageAdapter.getDateSet().size() - 1);
                scrollToBottom();
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.showToast(RoomAudioActivity.this, "发送失败");
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(RoomAudioActivity.this, "发送失败");
            }
        });
    }


    private void toggleEmojiLayout() {
        // A null panel counts as hidden, so the first toggle always tries to show it.
        if (linear_expression == null || linear_expression.getVisibility() == View.GONE) {
            showEmojiLayout();
        } else {
            hideEmojiLayout();
        }
    }

    private void showEmojiLayout() {
        iv_expression.setBackgroundResource(R.mipmap.icon_chat_room_expression_select);
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden first and the panel appears 100 ms later. The 200 ms check in
        // keyBoardHide then finds it visible and keeps the dialog open.
        im.hideSoftInputFromWindow(editTextComment.getWindowToken(), 0);

        getHandler().postDelayed(showEmojiRunnable, 100);
    }

    private void hideEmojiLayout() {
        iv_expression.setBackgroundResource(R.mipmap.icon_chat_room_expression);

        // Removing the pending show stops a fast tap from bringing the panel back after it was
        // hidden.
        getHandler().removeCallbacks(showEmojiRunnable);
        if (linear_expression != null) {
            linear_expression.setVisibility(View.GONE);
        }

        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.showSoftInput(editTextComment, 0);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getBarColor() {
        return android.R.color.transparent;
    }

    @Subscribe(tags = {
            @Tag("link")
    }, thread = EventThread.MAIN_THREAD)
    public void reFreshlink(LinkBean linkBean) {
        // Removes every entry equal to the event's bean, not only the first one, before the notice
        // is refreshed.
        Iterator<LinkBean> iterator = linkBeanList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(linkBean)) {
                iterator.remove();
            }
        }
        updateNotice();
        JSONObject object = new JSONObject();
        try {
            object.put("user", linkBean.getUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Writes the request's user to the queue under that user's pin, in the same format as the
        // seat actions.
        chatRoomService.updateQueue(roomId, "queue" + linkBean.getUser().getPin(), object.toString());

    }

    @Subscribe(tags = {
            @Tag(RxBusFlag.SEND_GIFT)
    }, thread = EventThread.MAIN_THREAD)
    public void showSentGift(ChatRoomMessage message) {
        // A sent gift message is shown through the same path as incoming messages.
        messageInComing(message);
    }

    @Subscribe(tags = {
            @Tag("im_message_table")
    }, thread = EventThread.MAIN_THREAD)
    public void reFreshTableMessage(Boolean aBoolean) {
        updateNotice();
    }

    @Subscribe(tags = {
            @Tag("im_message_table_pay")
    }, thread = EventThread.MAIN_THREAD)
    public void showPayMessagePop(TableMessageBean tableMessageBean) {
        // The pin and roomId are concatenated and compared, so pin "12" with room "3" matches the
        // key "123". Messages for other users or rooms are ignored.
        if ((tableMessageBean.getPin() + tableMessageBean.getRoomId()).equals(MyApplication.getApplication().getUserPin() + roomId)){
            this.tableMessageBean=tableMessageBean;
            showPayMessagePopup();
        }
    }
    @Override
    public void getSelfInfoResult(UserSelfBean data, Object code, String msg) {
        // The table info request waits for the profile, so the member checks that use userSelfBean
        // run after it is set.
        userSelfBean = data;
        presenter.getTableInfo(tableId);
    }

    @Override
    public void getUserInfoResult(UserSelfBean data, Object code, String msg) {
    }

    @Override
    protected void refreshTable() {
        // Reloads both the table info and the table detail, in the same way as the initial load.
        super.refreshTable();
        presenter.getTableInfo(tableId);
        getTableDetail();
    }

    @Override
    public void getApplyAmountSuccess(GetOrderBean getOrderBean) {
        // Stores the amount as a string. showPayPop parses it back with Double.valueOf.
        needPayAmount = String.valueOf(getOrderBean.getAmount());
    }

    @Override
    public void getApplyAmountFail(Object code, String msg) {
        showToast(msg);
    }

    @Override
    public void applyTableSuccess(GetOrderBean getOrderBean) {

        orderPayId = getOrderBean.getId();
        needPayAmount = String.valueOf(getOrderBean.getAmount());
        // The pay popup opens right away only when payMethod is 1 and isAgree is not 1. Otherwise
        // only the order id and amount are stored here.
        if (tableMemberBean.getCondition().getPayMethod() == 1 && tableMemberBean.getCondition().getIsAgree() != 1) {
            showPayPop();
        }
    }

    @Override
    public void applyTableFail(Object code, String msg) {
        showToast(msg);
    }

    @Override
    public void balancePayOrderResult(Object data, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        // On failure the password entry stays open, reset and cleared for another try.
        if (data == null) {
            payPassCommonUtil.setPayStatus(false);
            payPassCommonUtil.clearPassword();
            ToastUtil.showToast(this,msg);
            return;
        }
        // On success the pay message popup and the password entry close, and the table info is
        // reloaded so the member list shows the payer.
        if (payMessagePop != null) {
            payMessagePop.dismiss();
        }
        clearPayMessage();
        payPassCommonUtil.dismiss();
        presenter.getTableInfo(tableId);
        ToastUtil.showToast(this, "支付成功");
    }

    @Override
    public void wxAppPayResult(WxPayOrderBean wxPayOrderBean, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (wxPayOrderBean == null) {
            ToastUtil.showToast(this,msg);
            return;
        }

        // Payment continues in a WeChat mini program. Its completion arrives through the
        // "im_wx_pay_success" event, which orderWXPaySuccess handles.
        WxPayUtil.presentToMiniProgram(this, wxPayOrderBean.getRc_result(), wxPayOrderBean.getUserName());
    }


    @Override
    public void attentionResult(Object data, Object code, String msg) {
        // A failed follow puts the label back to follow.
        if (data == null) {
            ToastUtil.showToast(this,msg);
            tv_attention.setText(getResources().getString(R.string.attention));
            return;
        }
        tv_attention.setText(getResources().getString(R.string.have_attention));
    }

    @Override
    public void isAttentionResult(Boolean data, Object code, String msg) {
        // A null result means the lookup failed, and the label is left unchanged.
        if (data == null) {
            ToastUtil.showToast(this,msg);
            return;
        }
        if (data) {
            tv_attention.setText(getResources().getString(R.string.have_attention));
        } else {
            tv_attention.setText(getResources().getString(R.string.attention));

        }
    }

    @Override
    public void unAttentionResult(Object data, Object code, String msg) {
        if (data == null) {
            ToastUtil.showToast(this,msg);
            return;
        }
        tv_attention.setText(getResources().getString(R.string.attention));
    }


    @Override
    public void getTableDetailSuccess(TableDetailBean tableDetailBean) {
        // A null detail keeps the previous detail, which sharing and room cards still use.
        if (tableDetailBean != null) {
            this.tableDetailBean = tableDetailBean;
        }
    }

    @Override
    public void getTableDetailFail(Object o, String s) {

    }

    @Override
    public void quickSendCodeResult(Object data, String payId, String bankId, double money, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this,msg);
            return;
        }
        // Opens code entry in mode 1 for the same amount. The entered value is passed as the SMS
        // code to quickPay, together with the payId and bankId from the send request.
        payPassCommonUtil.init(RoomAudioActivity.this, money, 1, password -> {
            getQuickPayData(payId, bankId, password);
            return true;
        });
    }

    @Override
    public void quickPayResult(Object data, Object code, String msg) {
        DialogLoadingManager.dismissProgressDialog();
        if (data == null) {
            ToastUtil.showToast(this,msg);
            payPassCommonUtil.clearPassword();
            return;
        }
        // The status dialog gets orderPayId and 4. Closing it by touching outside or with the back
        // key is blocked.
        PayStatusDialog payStatusDialog = new PayStatusDialog(this, orderPayId, 4);
        payStatusDialog.setCanceledOnTouchOutside(false);
        payStatusDialog.show();
        payStatusDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Subscribe(tags = {
            @Tag("mine_bank_pay_success")
    }, thread = EventThread.MAIN_THREAD)
    public void orderBankPaySuccess(Integer refreshFind) {
        // Only the value 4 counts here, the same number the bank pay status dialog is created
        // with. Any other value is ignored.
        if (refreshFind == 4) {
            presenter.getTableInfo(tableId);
            if (payMessagePop != null) {
                payMessagePop.dismiss();
            }
            clearPayMessage();
        }
    }

    @Subscribe(tags = {
            @Tag("im_wx_pay_success")
    }, thread = EventThread.MAIN_THREAD)
    public void orderWXPaySuccess(String orderNo) {
        Log.e("ABCD", orderPayId + "--" + orderNo + "A");
        // Only an order number equal to the current orderPayId counts. An empty orderPayId ignores
        // every event.
        if (!TextUtils.isEmpty(orderPayId) && orderPayId.equals(orderNo)) {
            presenter.getTableInfo(tableId);
            if (payMessagePop != null) {
                payMessagePop.dismiss();
            }
            clearPayMessage();
            Log.e("ABCD", "支付成功" + payMessagePop);

        }
    }

    private void getSendMessageData(String pin) {
        // The room card carries roomId and tableId, with the name and icon left empty while
        // roomInfo or the table detail is not loaded.
        RoomAttachment attachment = new RoomAttachment();
        attachment.setType("room");
        attachment.setRoomId(roomId);
        attachment.setTableId(tableId);
        attachment.setName(roomInfo != null ? roomInfo.getName() : "");
        attachment.setIcon(tableDetailBean != null ? tableDetailBean.getIcon() : "");
        IMMessage message = MessageBuilder.createCustomMessage("bars_" + pin, SessionTypeEnum.P2P, attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // After a successful send, the chat with that friend opens, so the user sees the
                // card there.
                NimUIKit.startP2PSession(RoomAudioActivity.this, "bars_" + pin);
            }

            @Override
            public void onFailed(int code) {
                ToastUtil.showToast(RoomAudioActivity.this, "分享失败");
            }

            @Override
            public void onException(Throwable throwable) {
                ToastUtil.showToast(RoomAudioActivity.this, "分享失败");
            }
        });
    }


}
