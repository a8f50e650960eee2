/*
 * Shows the settings screen for a one-to-one chat. It loads the peer's avatar, title name and
 * level colour from NIM user data, and shows the pinned and blacklisted states in two switches. It
 * also opens the profile or report screen and clears the local history. intData reads the
 * "MessageType" and "contactId" extras and derives pin, which is used for presenter calls and
 * other screens. The blacklist switch does not flip on touch. onTouch sends a presenter request,
 * and the addBlackListResult or removeBlackListResult callback then sets the switch and posts
 * RxBus events. Pinning is stored as tag bit 1 on the NIM recent contact.
 */
package com.lanrilix.yetan.activity.im;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.widget.CommonDialog;
import com.basic.modular.view.widget.SwitchButton;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.ReportActivity;
import com.lanrilix.yetan.activity.mine.MineCenterActivity;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.RxBus;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 私聊聊天详情
 */
public class SingleChatDetailsActivity extends BaseActivity<ModelPresenter> implements
        View.OnClickListener,PresenterView.UserAddBlackLisView,
        SwitchButton.OnTouchListener {

    private ImageView iv_back;
    private RelativeLayout rl_information,rl_report;
    private ImageView iv_head;
    private TextView tv_name;
    private SessionTypeEnum type;
    private SwitchButton top_chat,pull_black;
    /**
     * contactId is the NIM account used for all SDK calls, while pin is the account form sent to
     * the presenter and to the profile and report screens.
     */
    private String contactId,pin;
    private LinearLayout ll_clear_chat_logs;
    /**
     * Stays 0 when the peer's extension map has no "userLevel" entry, which gives the default grey
     * name colour.
     */
    private int userLevel;
    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_single_chat_details);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        rl_information = findView(R.id.rl_information);
        iv_head = findView(R.id.iv_head);
        tv_name = findView(R.id.tv_name);
        top_chat = findView(R.id.top_chat);
        pull_black = findView(R.id.pull_black);
        rl_report = findView(R.id.rl_report);
        ll_clear_chat_logs = findView(R.id.ll_clear_chat_logs);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void intData() {
        // contactId must be present in the intent, or the contains check below throws a
        // NullPointerException.
        type = (SessionTypeEnum) getIntent().getSerializableExtra("MessageType");
        contactId = getIntent().getStringExtra("contactId");
        // The split keeps everything after the first underscore, limited to two parts, so
        // "bars_123" gives pin "123"; ids without "bars_" are used unchanged.
        if(contactId.contains("bars_")){
            pin = contactId.split("_", 2)[1];
        }else {
            pin = contactId;
        }
        // The avatar value is appended to a fixed base URL, so it is treated as a relative path.
        // The default avatar covers loading, failure and a null model, and also the case where the
        // provider knows no such user.
        UserInfo userInfo= NimUIKit.getUserInfoProvider().getUserInfo(contactId);
        if(userInfo!=null){
            RequestOptions mRequestOptions = new RequestOptions()
                    .placeholder(R.mipmap.ic_avatar_def)
                    .error(R.mipmap.ic_avatar_def)
                    .dontAnimate()
                    .fallback(R.mipmap.ic_avatar_def);
            Glide.with(this).load("https://upload.example" + userInfo.getAvatar()).apply(mRequestOptions).into(iv_head);
        }else {
            iv_head.setImageResource(R.mipmap.ic_avatar_def);
        }
        tv_name.setText(UserInfoHelper.getUserTitleName(contactId, type));
        NimUserInfo nimUserInfo= NIMClient.getService(UserService.class).getUserInfo(contactId);
        // Each level is null-checked before the cast. The cast unboxes through Integer, so a
        // stored value of another type would throw ClassCastException.
        if(nimUserInfo!=null&&nimUserInfo.getExtensionMap()!=null&&nimUserInfo.getExtensionMap().get("userLevel")!=null){
            userLevel = (int) nimUserInfo.getExtensionMap().get("userLevel");
        }
        // Levels 2 and 3 both get the highlight colour; every other value, including the default
        // 0, gets grey.
        if(userLevel == 2 || userLevel == 3){
            tv_name.setTextColor(getResources().getColor(R.color.color_fd033a));
        }else {
            tv_name.setTextColor(getResources().getColor(R.color.text_666666));
        }
        RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContact(contactId, type);
        // tag 1 marks a sticky (pinned) conversation
        boolean topChatChecked = recent != null && CommonUtil.isTagSet(recent, 1L);
        top_chat.setChecked(topChatChecked);
        // Read from the SDK's local blacklist, so the switch shows the state the client last
        // synced.
        boolean blackListChecked = NIMClient.getService(FriendService.class).isInBlackList(contactId);
        pull_black.setChecked(blackListChecked);
    }

    private void addBlackListRequest() {
        // Blacklist calls use pin rather than contactId, so a "bars_" prefix is never sent.
        presenter.addBlackList(pin);
    }

    private void removeBlackListRequest() {
        presenter.removeBlackList(pin);
    }

    @Override
    public void bindEvent() {
        iv_back.setOnClickListener(this);
        rl_information.setOnClickListener(this);
        rl_report.setOnClickListener(this);
        ll_clear_chat_logs.setOnClickListener(this);
        pull_black.setOnTouchListener(this);
        // With the intercept on, this class changes pull_black's checked state only in intData and
        // in the two presenter result callbacks, so the switch follows the server's answer.
        pull_black.setClickIntercept(true);
        top_chat.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Queried again on every toggle, because the contact may have been created or
                // changed since intData ran.
                RecentContact recentContact = NIMClient.getService(MsgService.class).queryRecentContact(contactId, type);
                if (isChecked) {
                    if (recentContact == null) {
                        // With no conversation yet, pinning creates an empty recent contact
                        // already carrying tag 1 and the current time, so it appears pinned at
                        // once.
                        NIMClient.getService(MsgService.class).createEmptyRecentContact(contactId, type, 1L, System.currentTimeMillis(), true);
                    } else {
                        CommonUtil.addTag(recentContact,1L);
                        NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
                    }
                } else {
                    // Unpinning a conversation that has no recent contact changes nothing.
                    if (recentContact != null) {
                        CommonUtil.removeTag(recentContact,1L);
                        NIMClient.getService(MsgService.class).updateRecentAndNotify(recentContact);
                    }
                }
            }
        });
    }

    /**
     *  防止快速点击
     */
    private void preventQuickClicks(View view) {
        // The switch stays disabled for 2000 ms and is re-enabled on the main thread by ioMain.
        // The result callbacks can re-enable it sooner, and addDisposable keeps the timer tied to
        // the activity.
        view.setEnabled(false);
        addDisposable(Observable.timer(2000, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.<Long>ioMain())
                .subscribe(item -> view.setEnabled(true)));
    }

    @Override
    public void onTouch(SwitchButton v) {
        switch (v.getId()) {
            case R.id.pull_black:
                // Taps within 1000 ms of the previous one on this view are ignored, before the
                // 2-second disable even starts.
                if (OnFastClickUtil.isFastDoubleClick(v,1000))
                    return;
                preventQuickClicks(pull_black);
                // A checked switch means the peer is already blacklisted, so removal is sent at
                // once. Adding needs confirmation, and if the dialog is cancelled the switch only
                // comes back when the timer ends.
                if (pull_black.isChecked()) {
                    removeBlackListRequest();
                } else {
                    TipsDialog tipsDialog = new TipsDialog(this,"拉黑对方","你将收不到对方的消息！我的-设置-隐私-黑名单 解除拉黑");
                    tipsDialog.setOnClickListener(isConfirm -> {
                        if(isConfirm){
                            addBlackListRequest();
                        }
                    });
                    tipsDialog.show();
                }
                break;
        }
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }
    /**
     * 获取群成员
     */
    private void getAllGroupMembers() {
        presenter.getAllGroupMembers("YES","YES",null,"YES",null,contactId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_information:
                if (OnFastClickUtil.isFastDoubleClick(v,1000))
                    return;
                startActivity(new Intent(this, MineCenterActivity.class)
                        .putExtra("pin", pin));
                break;
            case R.id.rl_report:
                if (OnFastClickUtil.isFastDoubleClick(v,1000))
                    return;
                startActivity(new Intent(this, ReportActivity.class).putExtra("type","user").putExtra("toId", pin));
                break;
                case R.id.ll_clear_chat_logs:
                    if (OnFastClickUtil.isFastDoubleClick(v,1000))
                        return;
                    showClearMessageDialog();
                    break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 returns the chosen friends as parcelables. Only non-empty pins are
        // collected, and nothing is sent when none remain.
        if(requestCode == 1001 && resultCode == RESULT_OK){
            List<FriendBean.ListBean> listC = data.getParcelableArrayListExtra("data");
            if(listC==null||listC.isEmpty())
                return;
            List<String> userIds=new ArrayList<>();
            for(FriendBean.ListBean listBean:listC){
                if(!TextUtils.isEmpty(listBean.getPin()))userIds.add(listBean.getPin());
            }
            if(userIds.isEmpty())return;
            presenter.invitate("YES","",userIds,contactId);
        }
    }

    private CommonDialog clearDialog;
    /**
     * 清空的dialog
     */
    private void showClearMessageDialog() {
        // The dialog is built once and reused, so its click handlers always use this activity's
        // contactId and type.
        if(clearDialog==null){
            clearDialog = new CommonDialog.Builder(this)
                    .view(R.layout.clear_message_dialog)
                    .widthpx(getResources().getDimensionPixelSize(R.dimen.mm_250))
                    .heightpx(getResources().getDimensionPixelSize(R.dimen.mm_100))
                    .style(R.style.Dialog).cancelTouchout(false)
                    .addViewOnclick(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearDialog.dismiss();
                        }
                    }).addViewOnclick(R.id.tv_confirm, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clearDialog.dismiss();
                            // The history is removed from the local store first. The open message
                            // list is then told to empty itself, so it does not keep showing the
                            // cleared messages.
                            NIMClient.getService(MsgService.class).clearChattingHistory(contactId, type);
                            MessageListPanelHelper.getInstance().notifyClearMessages(contactId);
                        }
                    }).build();
        }
        clearDialog.show();
    }

    @Override
    public void addBlackListResult(Object data, String pin, Object code,String msg) {
            pull_black.setEnabled(true);
            pull_black.setChecked(true);
            RxBus.get().post("mine_pull_black", pin);
            RxBus.get().post("mine_update_more", new Object());
            finish();

    }

    @Override
    public void removeBlackListResult(Object data, String pin, Object code, String msg) {
        pull_black.setEnabled(true);
        pull_black.setChecked(false);
        RxBus.get().post("mine_no_pull_black", pin);
        RxBus.get().post("mine_update_more", new Object());
    }
    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }
}
