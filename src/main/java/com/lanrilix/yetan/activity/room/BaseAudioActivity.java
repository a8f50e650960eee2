/*
 * Runs one voice chat room screen: it enters the chat room named by the launch intent, creates or
 * joins an audio room with the same id, then loads room info, members and the current seat
 * holders. Seats are a four-slot list in voiceAdapter. Seat changes and seat applications travel
 * as chat-room queue entries keyed "queue" plus a user pin, each holding {"user": ...};
 * messageObserver applies them, along with member entry and exit, chat lines, gifts and table
 * events. Bottom popups are built on first use and reused. A per-account cache of table messages
 * drives the red dot and the pay prompt. finish leaves both rooms.
 */
package com.lanrilix.yetan.activity.room;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.basic.modular.BaseApplication;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.RecyclerBaseAdapter;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.gift.GiftDialog;
import com.basic.modular.gift.GiftItemBean;
import com.basic.modular.gift.GiftResourceManager;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.PayPassCommonUtil;
import com.basic.modular.view.dialog.TipsDialog;
import com.basic.modular.view.giftview.GiftAnimationBean;
import com.basic.modular.view.giftview.GiftRootLayout;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.adapter.ApplyLinkAdapter;
import com.lanrilix.yetan.adapter.MessageAdapter;
import com.lanrilix.yetan.adapter.OnLinkAdapter;
import com.lanrilix.yetan.adapter.TableMemberAdapter;
import com.lanrilix.yetan.adapter.VoiceAdapter;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.ChatRoomMessageBean;
import com.lanrilix.yetan.bean.EnterSvgBean;
import com.lanrilix.yetan.bean.LinkBean;
import com.lanrilix.yetan.bean.TableDetailBean;
import com.lanrilix.yetan.bean.TableMemberBean;
import com.lanrilix.yetan.bean.TableMessageBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hwangjr.rxbus.RxBus;
import com.makeramen.roundedimageview.RoundedImageView;
import com.netease.nim.uikit.common.CommonUtil;
import com.netease.nim.uikit.common.bean.MsgGIftBean;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomRoomMemberInAttachment;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.ChatRoomQueueChangeType;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.util.Entry;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Abstract base for room screens, generic over the presenter type passed to BaseActivity. Click
 * listeners here are set to the activity itself, so the subclass handles every button wired below.
 * Several protected fields are read here but never assigned in this class: tableMemberBean,
 * needPayAmount, memberInfoBean, voiceBean, userSelfBean, lookType, linkStatus and linkPosition.
 */
public abstract class BaseAudioActivity<T extends BasePresenter> extends BaseActivity<T> {
    protected ImageView iv_table, iv_room_introduce, iv_more, iv_voice, iv_level, iv_wealth, iv_tip, iv_pop_close, iv_sex, iv_pay_close;
    protected TextView tv_room_count, tv_title, tv_current_count, tv_yuan, tv_desc, tv_price, tv_instruction, tv_confirm, tv_link_desc, tv_link, tv_remove,
            tv_share_friend, tv_share_we_chat, tv_share_qq, tv_copy_link, tv_link_tip, tv_table_tip, tv_age, tv_name, tv_vip, tv_certification, tv_attention, tv_ait, tv_private_chat, tv_report,
            tv_pay_label, tv_pay_money, tv_go_pay, tv_apply_count, tv_table_count, user_name;
    protected LinearLayout linear_edit, linear_gift, linear_voice, linear_close, linear_table, linear_sex;
    protected View tableView, userView, linkView, shareView, noticeView, noticeMessageView, payMessageView, footerView;
    protected RoundedImageView user_head;
    protected LinearLayout user_gift;
    /**
     * Everyone found in the room by the last updateRoomInfo run: normal members first, then guests
     * not already listed. It is rebuilt from empty on every run, and each entry's profile fields
     * are filled in later by its own user-info callback.
     */
    protected List<UserSelfBean> chatRoomList = new ArrayList<>();
    /**
     * Pending seat applications, which are queue entries with status 3. The OFFER handler in
     * messageObserver adds to it. Entries leave when an application is approved through
     * reFreshLink, when it is withdrawn with status 0, or when a member with the same nickname
     * exits. Its size drives the red dot and the application count text.
     */
    protected List<LinkBean> linkBeanList = new ArrayList<>();
    /**
     * Backing list handed to messageAdapter in intData. New chat and welcome lines are appended
     * through messageAdapter.getDateSet().
     */
    protected List<ChatRoomMessageBean> messageList = new ArrayList<>();
    protected TableDetailBean tableDetailBean;
    protected RecyclerView memberView, voiceView, messageView, link_recycleView, apply_recycleView;
    protected TableMemberBean tableMemberBean;
    protected TableMemberAdapter tableMemberAdapter;
    protected VoiceAdapter voiceAdapter;
    protected OnLinkAdapter onLinkAdapter;
    protected ApplyLinkAdapter applyLinkAdapter;
    protected MessageAdapter messageAdapter;
    protected LinearLayoutManager messageManager;
    /**
     * roomId is both the chat-room id and the audio room name. release sets it to empty after a
     * successful leave, and several guards test for that. creator is the creator's account taken
     * from fetched room info.
     */
    protected String roomId, creator;
    /**
     * Scratch array for getLocationOnScreen. It is shared by every popup and replaced each time
     * one is shown.
     */
    protected int[] location;
    private ImageView iv_head;
    private LinearLayout linear_user;
    protected RelativeLayout rl_notification, rl_link_notice, rl_table_notice;
    /**
     * Read by showLinkPopup. The value 1 shows the application view; any other value shows
     * management for the seat at linkPosition.
     */
    protected int linkStatus;
    /**
     * isLink is true while the current user holds a seat, as set by the queue-change handler;
     * release reads it to decide whether to vacate the seat. isCreator turns true once fetched
     * room info names the current account as creator and is never set back to false here.
     */
    protected boolean isLink, isCreator;
    protected PopupWindow tablePopWindow, userPopWindow, linkPopWindow, shareWindow, noticeWindow, noticeMessageWindow, payMessagePop;
    /**
     * linkPosition is the seat index the seat popup acts on. myLinkPosition is the current user's
     * own seat, recorded when they are seated and sent back by cancelLink. roomCount holds the
     * last fetched online count. lookType 1 makes showUserPopup read memberInfoBean; other values
     * make it read voiceBean.
     */
    protected int linkPosition, myLinkPosition, payMethod, linkCount, roomCount, lookType;
    /**
     * Cached table message matched to this user and room. showPayMessagePopup reads its amount, so
     * it must be set before that popup is shown.
     */
    protected TableMessageBean tableMessageBean;
    /**
     * svgView plays gift animations from list, and enter_svgView plays entrance animations from
     * svgBeanList. For each player, GONE visibility doubles as the idle flag when deciding whether
     * to start the head of its queue.
     */
    protected SVGAImageView svgView, enter_svgView;
    protected GiftRootLayout giftRoot;
    /**
     * memberInfoBean and voiceBean supply the profile card in showUserPopup. userSelfBean is the
     * current user's seat bean: cancelLink writes it and dealPayMessagePop matches on its pin.
     */
    protected UserSelfBean memberInfoBean, voiceBean, userSelfBean;
    /**
     * tableId is read from the intent only. needPayAmount is shown as text in showTablePopup.
     */
    protected String tableId, needPayAmount;
    protected ChatRoomService chatRoomService;
    /**
     * Last room info fetched. The cancelTable handler reads its name, so the info must have
     * arrived before that message does.
     */
    protected ChatRoomInfo roomInfo;
    /**
     * Last parsed copy of the cached table-message list. updateNotice and showNoticePopup rewrite
     * it whenever the cache holds text.
     */
    protected List<TableMessageBean> tableMessageBeanList;
    protected boolean isCanSpeak = true;
    /**
     * Queue of gift animation file paths. intData hands this same list to giftRoot, and
     * loadAnimation opens its entries as files; the entry at index 0 is the one playing.
     */
    protected List<String> list = new ArrayList<>();
    /**
     * Queue of entrance animations. Index 0 plays while enter_svgView is visible; the finish
     * callback in bindEvent drops it and starts the next.
     */
    protected List<EnterSvgBean> svgBeanList = new ArrayList<>();
    protected  String orderPayId;
    protected PayPassCommonUtil payPassCommonUtil = PayPassCommonUtil.getInstance();

    @SuppressLint("InflateParams")
    @Override
    protected void initView() {
        // Every chat-room call below uses this service, so it must be set before intData runs
        // enterChatRoom and updateRoomInfo.
        chatRoomService = NIMClient.getService(ChatRoomService.class);
        // The table entry and its count live in this footer, not in the activity layout. It is
        // inflated without a parent and attached by tableMemberAdapter.setFooterView.
        footerView = LayoutInflater.from(this).inflate(R.layout.table_member_footer, null);
        linear_table = footerView.findViewById(R.id.linear_table);
        tv_table_count = footerView.findViewById(R.id.tv_table_count);
        iv_room_introduce = findView(R.id.iv_room_introduce);
        iv_more = findView(R.id.iv_more);
        tv_title = findView(R.id.tv_title);
        memberView = findView(R.id.memberView);
        voiceView = findView(R.id.voiceView);
        tv_room_count = findView(R.id.tv_room_count);
        messageView = findView(R.id.messageView);
        iv_table = findView(R.id.iv_table);
        linear_edit = findView(R.id.linear_edit);
        linear_gift = findView(R.id.linear_gift);
        linear_voice = findView(R.id.linear_voice);
        iv_voice = findView(R.id.iv_voice);
        rl_notification = findView(R.id.rl_notification);
        iv_tip = findView(R.id.iv_tip);
        linear_close = findView(R.id.linear_close);
        enter_svgView = findViewById(R.id.enter_svgView);
        svgView = findViewById(R.id.svgView);
        giftRoot = findViewById(R.id.giftRoot);
    }

    @Override
    protected void intData() {
        // Both ids come from the launching intent. Only roomId drives setup; tableId is stored and
        // not read again in this class.
        roomId = getIntent().getStringExtra("roomId");
        tableId = getIntent().getStringExtra("tableId");
        // Without a room id nothing is set up: no room entry and no adapters. bindEvent returns
        // early on the same test, so no listeners or observers are registered either.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        // These three calls start requests and return at once. enterRoomSuccess writes into
        // voiceAdapter, which is only created further down, so its callback relies on arriving
        // after this method has finished. A failed audio-room create or join closes the screen.
        enterChatRoom();
        createAudioRoom();
        updateRoomInfo();
        // Shares the gift path queue with giftRoot. messageInComing checks this same list to start
        // playback.
        giftRoot.setGiftList(list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        memberView.setLayoutManager(manager);
        memberView.setHasFixedSize(true);
        memberView.setNestedScrollingEnabled(false);
        tableMemberAdapter = new TableMemberAdapter(this);
        tableMemberAdapter.setFooterView(footerView);
        memberView.setAdapter(tableMemberAdapter);
        // Spacing for memberView children, computed per child from its adapter position. A missing
        // layout manager gives no offset.
        memberView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutManager manager = parent.getLayoutManager();
                int pos = parent.getChildAdapterPosition(view);
                int size = parent.getAdapter().getItemCount();
                if (manager == null) {
                    return;
                }
                // GridLayoutManager extends LinearLayoutManager, so the grid check is needed to
                // exclude grids. Only plain linear layouts reach setLinearOffset.
                if (!(manager instanceof GridLayoutManager) && manager instanceof LinearLayoutManager) {
                    int orientation = ((LinearLayoutManager) manager).getOrientation();
                    setLinearOffset(orientation, outRect, pos, size);
                }
            }
        });
        //横向的RecyclerView
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        voiceView.setLayoutManager(manager1);
        voiceAdapter = new VoiceAdapter(this);
        voiceView.setAdapter(voiceAdapter);
        // Creates four seats, each an empty UserSelfBean, and a seat counts as free when its pin
        // is empty. In this class, enterRoomSuccess and the queue-change handler only replace
        // beans by index and never resize the list, so seat indexes stay 0 to 3.
        List<UserSelfBean> list = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            list.add(new UserSelfBean());
        }
        voiceAdapter.setData(list);

        messageManager = new LinearLayoutManager(this);
        messageView.setLayoutManager(messageManager);
        messageAdapter = new MessageAdapter(this);
        messageView.setAdapter(messageAdapter);
        messageAdapter.setData(messageList);

        // The cache key is "tableJson" plus the user account, and its value is a JSON array of
        // TableMessageBean. An empty or missing value skips the pay check.
        String tableJson = ACache.get(getApplication()).getAsString("tableJson" + Preferences.getUserAccount());
        if (!TextUtils.isEmpty(tableJson)) {
            List<TableMessageBean> tableMessageBeans = JSON.parseArray(tableJson, TableMessageBean.class);
            boolean need = false;
            for (TableMessageBean bean : tableMessageBeans) {
                // Matches by joining pin and room id on both sides: pin "12" with room "34" gives
                // "1234" on each side. Only the first match is kept.
                if ((bean.getPin() + bean.getRoomId()).equals(MyApplication.getApplication().getUserPin() + roomId)) {
                    need = true;
                    tableMessageBean = bean;
                    break;
                }
            }
            //查找是否有需要支付的拼桌
            if (need) {
                // Posted through the handler to run 500 ms later, after intData and the rest of
                // creation have returned, instead of showing the popup from inside intData.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPayMessagePopup();
                    }
                }, 500);
            }
        }
    }

    /**
     * Recomputes the red dot from the cache and linkBeanList every time the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //显示红点
        updateNotice();
    }

    /**
     * Joins the chat room as the current user, sending their nick and an avatar made from the
     * upload host prefix plus their icon path. Success goes on to enterRoomSuccess. Failures are
     * only logged and the screen stays open, unlike audio-room failures, which close it.
     */
    public void enterChatRoom() {
        EnterChatRoomData roomData = new EnterChatRoomData(roomId);
        roomData.setAvatar("https://upload.example" + MyApplication.getApplication().getUser_2().getIcon());
        roomData.setNick(MyApplication.getApplication().getUser_2().getNickName());
        chatRoomService.enterChatRoomEx(roomData, 1).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                //进入聊天室成功了
                enterRoomSuccess(enterChatRoomResultData);
                Log.e("ABCD", "进入聊天室成功");
            }

            @Override
            public void onFailed(int code) {
                //失败
                Log.e("ABCD", "进入聊天室失败" + code);
            }

            @Override
            public void onException(Throwable throwable) {
                //失败
                Log.e("ABCD", "进入聊天室失败" + throwable.getMessage());
            }
        });
    }

    /**
     * Refreshes room details and the member list. It runs at start, on every member entry and
     * exit, and once more per target nick in memberIn. Room info and normal members are requested
     * side by side; the guest query starts only inside the member callback.
     */
    private void updateRoomInfo() {
        // 查询并更新在线人数
        chatRoomService.fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo chatRoomInfo) {
                // tv_room_count becomes clickable only once room info has arrived.
                roomInfo = chatRoomInfo;
                tv_room_count.setEnabled(true);
                // 房主
                creator = chatRoomInfo.getCreator();
                tv_title.setText(chatRoomInfo.getName());
                roomCount = chatRoomInfo.getOnlineUserCount();
                // Ownership compares the creator account with the current user's accid. The
                // creator sees the notification entry with its red dot, and everyone else sees the
                // table button.
                if (creator.equals(MyApplication.getApplication().getUser_2().getAccid())) {
                    isCreator = true;
                }
                if (isCreator) {
                    iv_table.setVisibility(View.GONE);
                    rl_notification.setVisibility(View.VISIBLE);
                } else {
                    iv_table.setVisibility(View.VISIBLE);
                    rl_notification.setVisibility(View.GONE);
                }
                tv_room_count.setText(String.format("房间 %s人", String.valueOf(chatRoomInfo.getOnlineUserCount())));
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
        // 查询固定成员
        chatRoomService.fetchRoomMembers(roomId, MemberQueryType.NORMAL, 0L, 10000).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
            @Override
            public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                // The list is cleared in the callback, not when the request is sent, so until the
                // answer arrives showGiftDialog still sees the previous list. A null result, as on
                // failure, leaves it empty.
                chatRoomList.clear();
                if (members != null) {
                    for (ChatRoomMember member : members) {
                        UserSelfBean bean = new UserSelfBean();
                        bean.setNickName(member.getNick());
                        // Account ids carry a fixed five-character prefix that is cut off to get
                        // the pin; "bars_1001" gives "1001".
                        bean.setPin(member.getAccount().substring("bars_".length()));
                        chatRoomList.add(bean);
                        List<String> userId = new ArrayList<>();
                        userId.add(member.getAccount());
                        // Sends one profile request per member. The bean is already in
                        // chatRoomList, so its icon, birthday, sex and levels fill in later in
                        // place. No adapter is notified from these callbacks.
                        NIMClient.getService(UserService.class).fetchUserInfo(userId).setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> param) {
                                for (NimUserInfo info : param) {
                                    bean.setIcon(info.getAvatar());
                                    bean.setBirthday(info.getBirthday());
                                    // Unknown and male genders map to sex code 1 and female to 2.
                                    // showUserPopup styles 1 as male.
                                    if ((info.getGenderEnum() == GenderEnum.UNKNOWN || info.getGenderEnum() == GenderEnum.MALE)) {
                                        bean.setSexType(1);
                                    } else {
                                        bean.setSexType(2);
                                    }
                                    // Extension values are cast directly to Integer or String, so
                                    // each key must hold that type. A missing key leaves the
                                    // bean's default.
                                    if (info.getExtensionMap() != null) {
                                        if (info.getExtensionMap().get("userLevel") != null) {
                                            bean.setUserLevel((Integer) info.getExtensionMap().get("userLevel"));
                                        }
                                        if (info.getExtensionMap().get("age") != null) {
                                            bean.setAge((Integer) info.getExtensionMap().get("age"));
                                        }
                                        if (info.getExtensionMap().get("idVerfiy") != null) {
                                            bean.setIdVerify((Integer) info.getExtensionMap().get("idVerfiy"));
                                        }
                                        if (info.getExtensionMap().get("wealthIcon") != null) {
                                            bean.setWealthIcon((String) info.getExtensionMap().get("wealthIcon"));
                                        }
                                        if (info.getExtensionMap().get("wealthLevel") != null) {
                                            bean.setWealthLevel((Integer) info.getExtensionMap().get("wealthLevel"));
                                        }
                                        if (info.getExtensionMap().get("isRealIconVerify") != null) {
                                            bean.setIsRealIconVerify((Integer) info.getExtensionMap().get("isRealIconVerify"));
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int i) {

                            }

                            @Override
                            public void onException(Throwable throwable) {

                            }
                        });
                    }
                }
                // 查询游客
                chatRoomService.fetchRoomMembers(roomId, MemberQueryType.GUEST, 0L, 10000).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                        if (chatRoomMembers != null) {
                            for (ChatRoomMember member : chatRoomMembers) {
                                // Uses the same prefix cut as above. A guest whose pin is already
                                // listed is skipped.
                                if (containsPin(member.getAccount().substring("bars_".length()))) {
                                    continue;
                                }
                                UserSelfBean bean = new UserSelfBean();
                                bean.setNickName(member.getNick());
                                bean.setPin(member.getAccount().substring("bars_".length()));
                                chatRoomList.add(bean);
                                List<String> userId = new ArrayList<>();
                                userId.add(member.getAccount());
                                // Fills the guest bean's profile the same way as for normal
                                // members.
                                NIMClient.getService(UserService.class).fetchUserInfo(userId).setCallback(new RequestCallback<List<NimUserInfo>>() {
                                    @Override
                                    public void onSuccess(List<NimUserInfo> param) {
                                        for (NimUserInfo info : param) {
                                            bean.setIcon(info.getAvatar());
                                            bean.setBirthday(info.getBirthday());
                                            if ((info.getGenderEnum() == GenderEnum.UNKNOWN || info.getGenderEnum() == GenderEnum.MALE)) {
                                                bean.setSexType(1);
                                            } else {
                                                bean.setSexType(2);
                                            }
                                            if (info.getExtensionMap() != null) {
                                                if (info.getExtensionMap().get("userLevel") != null) {
                                                    bean.setUserLevel((Integer) info.getExtensionMap().get("userLevel"));
                                                }
                                                if (info.getExtensionMap().get("age") != null) {
                                                    bean.setAge((Integer) info.getExtensionMap().get("age"));
                                                }
                                                if (info.getExtensionMap().get("idVerfiy") != null) {
                                                    bean.setIdVerify((Integer) info.getExtensionMap().get("idVerfiy"));
                                                }
                                                if (info.getExtensionMap().get("wealthIcon") != null) {
                                                    bean.setWealthIcon((String) info.getExtensionMap().get("wealthIcon"));
                                                }
                                                if (info.getExtensionMap().get("wealthLevel") != null) {
                                                    bean.setWealthLevel((Integer) info.getExtensionMap().get("wealthLevel"));
                                                }
                                                if (info.getExtensionMap().get("isRealIconVerify") != null) {
                                                    bean.setIsRealIconVerify((Integer) info.getExtensionMap().get("isRealIconVerify"));
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailed(int i) {

                                    }

                                    @Override
                                    public void onException(Throwable throwable) {

                                    }
                                });
                            }
                        }
                    }
                });
            }

        });


    }

    /**
     * Linear scan by pin. pin must be non-null, since equals is called on it.
     */
    private boolean containsPin(String pin) {
        for (UserSelfBean b : chatRoomList) {
            if (pin.equals(b.getPin())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates an audio room named after the chat-room id. Success and the 417 failure both end in
     * setAvChatRoomParams followed by joinAudioRoom. Any other failure code or an exception closes
     * the activity, and its finish override then runs release.
     */
    private void createAudioRoom() {
        AVChatManager.getInstance().createRoom(roomId, "", new AVChatCallback<AVChatChannelInfo>() {
            @Override
            public void onSuccess(AVChatChannelInfo avChatChannelInfo) {
                createAudioRoomSuccess(roomId);
            }

            @Override
            public void onFailed(int i) {
                if (i == 417) {
                    // 房间已存在
                    setAvChatRoomParams();
                    joinAudioRoom();
                } else {
                    finish();
                }
                // Logged for every failure code, including 417, and also after finish has already
                // been called.
                Log.e("ABCD", "创建音频房间失败， code = " + i + " , room id = " + roomId);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("ABCD", "创建音频房间失败 , e = " + throwable.getMessage());
                finish();
            }
        });
    }

    /**
     * Success path of createAudioRoom. It configures the engine first, then joins.
     */
    private void createAudioRoomSuccess(String roomId) {
        Log.e("ABCD", "创建音频房间成功 ， room id = " + roomId);
        setAvChatRoomParams();
        // 加入房间
        joinAudioRoom();
    }

    /**
     * Prepares the RTC engine before joining: high-quality audio, multi-party role value 1 (the
     * value updateRole writes for true) and speaker reporting. It runs on both the created-room
     * and the existing-room path.
     */
    protected void setAvChatRoomParams() {
        AVChatManager.getInstance().enableRtc();
        // 设置高清语音模式
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, true);
        // 设置多人会话中的用户角色
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 1);
        // 开启报告当前讲话者功能
        AVChatManager.getInstance().setParameter(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
    }

    /**
     * Enables RTC again, so this also works when called without setAvChatRoomParams first. On
     * success, audio goes to the loudspeaker; a failure or exception closes the screen.
     */
    protected void joinAudioRoom() {
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().joinRoom2(roomId, AVChatType.AUDIO, new AVChatCallback<AVChatData>() {


            @Override
            public void onSuccess(AVChatData avChatData) {
                AVChatManager.getInstance().setSpeaker(true);
                Log.e("ABCD", "加入房建成功");
            }

            @Override
            public void onFailed(int i) {
                finish();
                Log.e("ABCD", "joinAudioRoom + onFailed" + i);

            }

            @Override
            public void onException(Throwable throwable) {
                finish();
                Log.e("ABCD", "joinAudioRoom + onException" + throwable.getMessage());
            }


        });
    }

    /**
     * Runs once the chat room is entered. It loads the current seat holders from the room queue
     * into voiceAdapter.
     */
    protected void enterRoomSuccess(EnterChatRoomResultData enterChatRoomResultData) {
        //查询队列中有麦位的人
        chatRoomService.fetchQueue(roomId).setCallback(new RequestCallback<List<Entry<String, String>>>() {
            @Override
            public void onSuccess(List<Entry<String, String>> entries) {
                // Each non-empty queue value is JSON with a "user" object. Only users with status
                // 1 or 2 are seated. Other statuses, including pending applications, are skipped,
                // so linkBeanList is not rebuilt from the queue here.
                for (Entry<String, String> entry : entries) {
                    if (!TextUtils.isEmpty(entry.value)) {
                        LinkBean linkBean = JSON.parseObject(entry.value, LinkBean.class);
                        if (linkBean.getUser().getLinkStatues() == 1 || linkBean.getUser().getLinkStatues() == 2) {
                            // A saved position outside the seat range is dropped; with four seats,
                            // a position of 4 or -1 places nobody.
                            int seat = linkBean.getUser().getLinkPosition();
                            if (seat >= 0 && seat < voiceAdapter.getDateSet().size()) {
                                voiceAdapter.getDateSet().set(seat, linkBean.getUser());
                            }
                        }
                    }
                }
                // One full refresh after all entries have been applied.
                voiceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Horizontal gaps in memberView. The first child gets mm_15 on its left; the last gets mm_35
     * left and mm_15 right; the rest get mm_35 left. With a single child the pos 0 test wins, so
     * it gets only the mm_15 left gap. Vertical lists get no offsets.
     */
    private void setLinearOffset(int orientation, Rect outRect, int pos, int size) {
        if (orientation == RecyclerView.HORIZONTAL) {
            if (pos == 0) {
                outRect.set((int) getResources().getDimension(R.dimen.mm_15), 0, 0, 0);
            } else if (pos == size - 1) {
                outRect.set((int) getResources().getDimension(R.dimen.mm_35), 0, (int) getResources().getDimension(R.dimen.mm_15), 0);
            } else {
                outRect.set((int) getResources().getDimension(R.dimen.mm_35), 0, 0, 0);
            }
        }
    }


    /**
     * Join-table popup, built once and reused; each show refreshes its texts. It needs
     * tableMemberBean, with a condition, and needPayAmount to be set. The current count is the
     * size of tableMemberAdapter's data.
     */
    protected void showTablePopup() {
        if (tablePopWindow == null) {
            tablePopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            tableView = LayoutInflater.from(this).inflate(R.layout.room_table_pop, null);
            tv_current_count = tableView.findViewById(R.id.tv_current_count);
            iv_pop_close = tableView.findViewById(R.id.iv_pop_close);
            tv_desc = tableView.findViewById(R.id.tv_desc);
            tv_yuan = tableView.findViewById(R.id.tv_yuan);
            tv_price = tableView.findViewById(R.id.tv_price);
            tv_instruction = tableView.findViewById(R.id.tv_instruction);
            tv_confirm = tableView.findViewById(R.id.tv_confirm);
            iv_pop_close.setOnClickListener(this);
            tv_confirm.setOnClickListener(this);
            tablePopWindow.setContentView(tableView);
            tablePopWindow.setFocusable(true);
            tablePopWindow.setAnimationStyle(R.style.anim_pop_bottom);
            // Setting a background drawable lets the popup be dismissed by outside touches on
            // older platform versions.
            tablePopWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        tv_current_count.setText(String.format("（ 当前已拼 %s 人 ）", String.valueOf(tableMemberAdapter.getDateSet().size())));
        // isAgree 1 switches the popup to application mode: the price line becomes an apply label
        // and the amount moves into the note as a later payment. Any other value shows the amount
        // to pay now, with a refund note.
        if (tableMemberBean.getCondition().getIsAgree() == 1) {
            // applyDimension turns 24 sp into pixels and the size is then set in px, which equals
            // 24 sp at the current density.
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, getResources().getDisplayMetrics()));
            tv_price.setPadding(0, getResources().getDimensionPixelSize(R.dimen.mm_9), 0, getResources().getDimensionPixelSize(R.dimen.mm_6));
            tv_desc.setText("本次拼桌需向发起人");
            tv_yuan.setVisibility(View.GONE);
            tv_price.setText("提交申请");
            tv_instruction.setText(String.format("若通过申请，再支付拼桌费用：%s 元", needPayAmount));
            tv_confirm.setText("申请");
        } else {
            tv_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics()));
            tv_price.setPadding(0, getResources().getDimensionPixelSize(R.dimen.mm_2), 0, getResources().getDimensionPixelSize(R.dimen.mm_4));
            tv_desc.setText("本次拼桌需支付");
            tv_yuan.setVisibility(View.VISIBLE);
            tv_price.setText(needPayAmount);
            tv_instruction.setText("若拼桌失败，你支付的费用将退回到你的账户");
            tv_confirm.setText("确定拼桌");
        }
        // The popup is placed with bottom-left gravity, offset by minus the content view's current
        // screen y. Every popup here uses the same placement and reuses location.
        location = new int[2];
        tableView.getLocationOnScreen(location);
        tablePopWindow.showAtLocation(tableView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    /**
     * Profile card for either a table or chat member (lookType 1, from memberInfoBean) or a seat
     * holder (from voiceBean). If the chosen bean is null, no field is refreshed and the card
     * still shows with its last contents.
     */
    @SuppressLint("InflateParams")
    protected void showUserPopup() {
        if (userPopWindow == null) {
            userPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            userView = LayoutInflater.from(this).inflate(R.layout.room_user_pop, null);
            user_head = userView.findViewById(R.id.user_head);
            user_name = userView.findViewById(R.id.user_name);
            iv_wealth = userView.findViewById(R.id.iv_wealth);
            iv_level = userView.findViewById(R.id.iv_level);
            linear_sex = userView.findViewById(R.id.linear_sex);
            iv_sex = userView.findViewById(R.id.iv_sex);
            tv_age = userView.findViewById(R.id.tv_age);
            tv_vip = userView.findViewById(R.id.tv_vip);
            tv_certification = userView.findViewById(R.id.tv_certification);
            user_gift = userView.findViewById(R.id.user_gift);
            tv_attention = userView.findViewById(R.id.tv_attention);
            tv_ait = userView.findViewById(R.id.tv_ait);
            tv_private_chat = userView.findViewById(R.id.tv_private_chat);
            tv_report = userView.findViewById(R.id.tv_report);
            user_head.setOnClickListener(this);
            user_gift.setOnClickListener(this);
            tv_attention.setOnClickListener(this);
            tv_ait.setOnClickListener(this);
            tv_private_chat.setOnClickListener(this);
            tv_report.setOnClickListener(this);
            userPopWindow.setContentView(userView);
            userPopWindow.setFocusable(true);
            userPopWindow.setAnimationStyle(R.style.anim_pop_bottom);
            userPopWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (lookType == 1) {
            if (memberInfoBean != null) {
                Glide.with(this).load("https://upload.example" + memberInfoBean.getIcon()).apply(RequestOptions.errorOf(R.color.color_ededed)).into(user_head);
                user_name.setText(memberInfoBean.getNickName());
                // User levels 2 and 3 get the highlighted name color. Level 2 also shows the vip
                // tag and level 3 the svip tag; all other levels hide the tag.
                if (memberInfoBean.getUserLevel() == 2 || memberInfoBean.getUserLevel() == 3) {
                    user_name.setTextColor(getResources().getColor(R.color.color_fd033a));
                } else {
                    user_name.setTextColor(getResources().getColor(R.color.color_9387a8));
                }
                // In this branch the wealth badge loads only for a wealthLevel above 0. The
                // seat-holder branch below loads it without that test.
                if (memberInfoBean.getWealthLevel() > 0) {
                    Glide.with(this).load("https://upload.example" + memberInfoBean.getWealthIcon()).into(iv_wealth);
                }
                // sexType 1 gets male styling; every other value, including an unset 0, gets
                // female styling.
                if (memberInfoBean.getSexType() == 1) {
                    user_head.setBorderColor(getResources().getColor(R.color.color_6AC1F8));
                    linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
                    iv_sex.setImageResource(R.mipmap.icon_male);
                } else {
                    user_head.setBorderColor(getResources().getColor(R.color.color_ff9ae3));
                    linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff9ae3);
                    iv_sex.setImageResource(R.mipmap.icon_female);
                }
                if (!TextUtils.isEmpty(memberInfoBean.getBirthday())) {
                    // Age is derived from the birthday string through TimeTransform; an empty
                    // birthday leaves tv_age untouched.
                    tv_age.setText(String.valueOf(TimeTransform.getAgeByBirthday(TimeTransform.getDate(memberInfoBean.getBirthday()))));
                }
                if (memberInfoBean.getUserLevel() == 2) {
                    tv_vip.setVisibility(View.VISIBLE);
                    tv_vip.setText(getResources().getString(R.string.vip));
                    tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
                } else if (memberInfoBean.getUserLevel() == 3) {
                    tv_vip.setVisibility(View.VISIBLE);
                    tv_vip.setText(getResources().getString(R.string.svip));
                    tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);
                } else {
                    tv_vip.setVisibility(View.GONE);
                }
                // The verification badge is visible only when isRealIconVerify is 1. The image is
                // loaded either way.
                iv_level.setVisibility(memberInfoBean.getIsRealIconVerify() == 1 ? View.VISIBLE : View.GONE);
                Glide.with(this).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(iv_level);
            }
        } else {
            // Same filling as the member branch, for a seat holder.
            if (voiceBean != null) {
                Glide.with(this).load("https://upload.example" + voiceBean.getIcon()).apply(RequestOptions.errorOf(R.color.color_ededed)).into(user_head);
                user_name.setText(voiceBean.getNickName());
                if (voiceBean.getUserLevel() == 2 || voiceBean.getUserLevel() == 3) {
                    user_name.setTextColor(getResources().getColor(R.color.color_fd033a));
                } else {
                    user_name.setTextColor(getResources().getColor(R.color.color_9387a8));
                }
                Glide.with(this).load("https://upload.example" + voiceBean.getWealthIcon()).into(iv_wealth);
                if (voiceBean.getSexType() == 1) {
                    user_head.setBorderColor(getResources().getColor(R.color.color_6AC1F8));
                    linear_sex.setBackgroundResource(R.drawable.shape_solid_r106ac1f8);
                    iv_sex.setImageResource(R.mipmap.icon_male);
                } else {
                    user_head.setBorderColor(getResources().getColor(R.color.color_ff9ae3));
                    linear_sex.setBackgroundResource(R.drawable.shape_solid_r10ff9ae3);
                    iv_sex.setImageResource(R.mipmap.icon_female);
                }
                if (!TextUtils.isEmpty(voiceBean.getBirthday())) {
                    tv_age.setText(String.valueOf(TimeTransform.getAgeByBirthday(TimeTransform.getDate(voiceBean.getBirthday()))));
                }
                if (voiceBean.getUserLevel() == 2) {
                    tv_vip.setVisibility(View.VISIBLE);
                    tv_vip.setText(getResources().getString(R.string.vip));
                    tv_vip.setBackgroundResource(R.drawable.shape_solid_r108f88f8);
                } else if (voiceBean.getUserLevel() == 3) {
                    tv_vip.setVisibility(View.VISIBLE);
                    tv_vip.setText(getResources().getString(R.string.svip));
                    tv_vip.setBackgroundResource(R.drawable.shape_solid_r10e9b649);
                } else {
                    tv_vip.setVisibility(View.GONE);
                }
                iv_level.setVisibility(voiceBean.getIsRealIconVerify() == 1 ? View.VISIBLE : View.GONE);
                Glide.with(this).load(R.mipmap.icon_real_verify).error(R.mipmap.icon_real_verify).into(iv_level);
            }
        }
        location = new int[2];
        userView.getLocationOnScreen(location);
        userPopWindow.showAtLocation(userView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    /**
     * Seat popup driven by linkStatus, isCreator and linkPosition. Status 1 shows the number of
     * pending applications, with a creator or applicant action label. Any other status gives the
     * creator management of the seat at linkPosition, and gives a non-creator their own mic
     * controls.
     */
    @SuppressLint("InflateParams")
    protected void showLinkPopup() {
        if (linkPopWindow == null) {
            linkPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linkView = LayoutInflater.from(this).inflate(R.layout.room_link_pop, null);
            linear_user = linkView.findViewById(R.id.linear_user);
            iv_head = linkView.findViewById(R.id.iv_head);
            tv_name = linkView.findViewById(R.id.tv_name);
            tv_link_desc = linkView.findViewById(R.id.tv_link_desc);
            tv_link = linkView.findViewById(R.id.tv_link);
            tv_remove = linkView.findViewById(R.id.tv_remove);
            tv_link.setOnClickListener(this);
            tv_remove.setOnClickListener(this);
            linkPopWindow.setContentView(linkView);
            linkPopWindow.setFocusable(true);
            linkPopWindow.setAnimationStyle(R.style.anim_pop_bottom);
            linkPopWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        if (linkStatus == 1) {            //申请上麦
            linear_user.setVisibility(View.GONE);
            tv_link_desc.setVisibility(View.VISIBLE);
            tv_remove.setVisibility(View.GONE);
            if (isCreator) {
                tv_link_desc.setText(String.format("当前申请上麦人数：%s", String.valueOf(linkBeanList.size())));
                tv_link.setText(getResources().getString(R.string.link));
            } else {
                tv_link_desc.setText(String.format("当前申请上麦人数：%s", String.valueOf(linkBeanList.size())));
                tv_link.setText(getResources().getString(R.string.apply_link));
            }
        } else {
            if (isCreator) {
                //点击麦位中自己的头像
                if (voiceAdapter.getDateSet().get(linkPosition).getPin().equals(MyApplication.getApplication().getUser_2().getPin())) {
                    linear_user.setVisibility(View.GONE);
                    tv_remove.setVisibility(View.GONE);
                    tv_link_desc.setText("我的麦克风管理");
                    tv_link.setText(getResources().getString(R.string.cancel_link));
                } else {
                    linear_user.setVisibility(View.VISIBLE);
                    Glide.with(this).load("https://upload.example" + voiceAdapter.getDateSet().get(linkPosition).getIcon()).error(R.color.color_eeeeee).into(iv_head);
                    tv_name.setText(voiceAdapter.getDateSet().get(linkPosition).getNickName());
                    tv_link_desc.setVisibility(View.GONE);
                    tv_remove.setVisibility(View.VISIBLE);
                    if (voiceAdapter.getDateSet().get(linkPosition).getUserLevel() == 2 || voiceAdapter.getDateSet().get(linkPosition).getUserLevel() == 3) {
                        tv_name.setTextColor(getResources().getColor(R.color.color_fd033a));
                    } else {
                        tv_name.setTextColor(getResources().getColor(R.color.color_9387a8));
                    }
                    // Seat status 1 offers the ban_link action and any other status offers the
                    // link action. The remove action is always offered for another user's seat.
                    if (voiceAdapter.getDateSet().get(linkPosition).getLinkStatues() == 1) {
                        tv_link.setText(getResources().getString(R.string.ban_link));
                    } else {
                        tv_link.setText(getResources().getString(R.string.link));
                    }
                    tv_remove.setText(getResources().getString(R.string.remove));
                }
            } else {
                // A non-creator always gets their own mic controls here, whichever seat
                // linkPosition names.
                linear_user.setVisibility(View.GONE);
                tv_remove.setVisibility(View.GONE);
                tv_link_desc.setText("我的麦克风管理");
                tv_link.setText(getResources().getString(R.string.cancel_link));
            }
        }
        location = new int[2];
        linkView.getLocationOnScreen(location);
        linkPopWindow.showAtLocation(linkView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    /**
     * Creator's notice popup with two entries, seat applications and table applications. Each has
     * a count badge that hides at zero.
     */
    @SuppressLint("InflateParams")
    protected void showNoticePopup() {
        if (noticeWindow == null) {
            noticeWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeView = LayoutInflater.from(this).inflate(R.layout.room_notice_pop, null);
            rl_link_notice = noticeView.findViewById(R.id.rl_link_notice);
            tv_link_tip = noticeView.findViewById(R.id.tv_link_tip);
            rl_table_notice = noticeView.findViewById(R.id.rl_table_notice);
            tv_table_tip = noticeView.findViewById(R.id.tv_table_tip);
            rl_link_notice.setOnClickListener(this);
            rl_table_notice.setOnClickListener(this);
            noticeWindow.setContentView(noticeView);
            noticeWindow.setFocusable(true);
            noticeWindow.setAnimationStyle(R.style.anim_pop_bottom);
            noticeWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        //申请上麦红点
        if (linkBeanList.size() == 0) {
            tv_link_tip.setVisibility(View.GONE);
        } else {
            tv_link_tip.setVisibility(View.VISIBLE);
            tv_link_tip.setText(String.valueOf(linkBeanList.size()));
        }
        //申请消息红点
        String tableJson = ACache.get(this).getAsString("tableJson" + Preferences.getUserAccount());
        if (!TextUtils.isEmpty(tableJson)) {
            tableMessageBeanList = JSON.parseArray(tableJson, TableMessageBean.class);
        }

        if (tableMessageBeanList != null && tableMessageBeanList.size() > 0) {
            tv_table_tip.setVisibility(View.VISIBLE);
            int unReadNum = 0;
            for (TableMessageBean bean : tableMessageBeanList) {
                if (bean.getType().equals("apply") && roomId.equals(bean.getRoomId())) {
                    if (!bean.isRead()) {
                        unReadNum++;
                    }
                }
            }
            if (unReadNum > 0) {
                tv_table_tip.setVisibility(View.VISIBLE);
                tv_table_tip.setText(String.valueOf(unReadNum));
            } else {
                tv_table_tip.setVisibility(View.GONE);
            }
        } else {
            tv_table_tip.setVisibility(View.GONE);
        }
        location = new int[2];
        noticeView.getLocationOnScreen(location);
        noticeWindow.showAtLocation(noticeView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    /**
     * Share popup. It only wires the four share targets to the activity's click handler.
     */
    protected void showSharePop() {
        if (shareWindow == null) {
            shareWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shareView = LayoutInflater.from(this).inflate(R.layout.room_share_pop, null);
            tv_share_friend = shareView.findViewById(R.id.tv_share_friend);
            tv_share_we_chat = shareView.findViewById(R.id.tv_share_we_chat);
            tv_share_qq = shareView.findViewById(R.id.tv_share_qq);
            tv_copy_link = shareView.findViewById(R.id.tv_copy_link);
            tv_share_friend.setOnClickListener(this);
            tv_share_we_chat.setOnClickListener(this);
            tv_share_qq.setOnClickListener(this);
            tv_copy_link.setOnClickListener(this);
            shareWindow.setContentView(shareView);
            shareWindow.setFocusable(true);
            shareWindow.setAnimationStyle(R.style.anim_pop_bottom);
            shareWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        location = new int[2];
        shareView.getLocationOnScreen(location);
        shareWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    /**
     * Creator's application manager: the top list shows the seats from voiceAdapter, and the
     * bottom list shows pending applications from linkBeanList. Adapters and listeners are created
     * once with the popup; data and count text are bound again on every show.
     */
    @SuppressLint("SetTextI18n")
    protected void showNoticeMessagePop() {
        if (noticeMessageWindow == null) {
            noticeMessageWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            noticeMessageView = LayoutInflater.from(this).inflate(R.layout.room_notice_message_pop, null);
            link_recycleView = noticeMessageView.findViewById(R.id.link_recycleView);
            tv_apply_count = noticeMessageView.findViewById(R.id.tv_apply_count);
            apply_recycleView = noticeMessageView.findViewById(R.id.apply_recycleView);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            link_recycleView.setLayoutManager(manager);
            onLinkAdapter = new OnLinkAdapter(this);
            link_recycleView.setAdapter(onLinkAdapter);
            LinearLayoutManager manager1 = new LinearLayoutManager(this);
            manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            apply_recycleView.setLayoutManager(manager1);
            applyLinkAdapter = new ApplyLinkAdapter(this);
            apply_recycleView.setAdapter(applyLinkAdapter);
            //横向的RecyclerView
            apply_recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.LayoutManager manager = parent.getLayoutManager();
                    int pos = parent.getChildAdapterPosition(view);
                    int size = parent.getAdapter().getItemCount();
                    if (manager == null) {
                        return;
                    }
                    if (!(manager instanceof GridLayoutManager) && manager instanceof LinearLayoutManager) {
                        int orientation = ((LinearLayoutManager) manager).getOrientation();
                        setApplyLinearOffset(orientation, outRect, pos, size);
                    }
                }
            });
            // Tapping an occupied seat writes status 0 and linkType 2 into that user's queue
            // entry. The seat itself is not cleared here; the OFFER branch of messageObserver
            // clears a seat when a status-0 entry arrives.
            onLinkAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Returns early when OnFastClickUtil reports a repeat tap within 500 ms.
                    if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                        return;
                    }
                    UserSelfBean bean = onLinkAdapter.getDateSet().get(position);
                    // Status 0 means the seat is already free, so nothing is sent.
                    if (bean.getLinkStatues() != 0) {
                        bean.setLinkStatues(0);
                        bean.setLinkType(2);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("user", bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        onLinkAdapter.notifyDataSetChanged();
                        tv_apply_count.setText("申请上麦(" + linkBeanList.size() + "位)");
                        chatRoomService.updateQueue(roomId, "queue" + bean.getPin(), object.toString());
                    }
                }
            });

            // Approves an application. It counts occupied seats, refuses when all four are full,
            // and otherwise seats the applicant in the first empty seat.
            applyLinkAdapter.setOnItemClickListener(new RecyclerBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (OnFastClickUtil.isFastDoubleClick(view, 500)) {
                        return;
                    }
                    int index = 0;
                    int linkNum = 0;
                    //首先判断麦位是否已满
                    for (int i = 0; i < onLinkAdapter.getDateSet().size(); i++) {
                        if (!TextUtils.isEmpty(onLinkAdapter.getDateSet().get(i).getPin())) {
                            linkNum++;
                        }
                    }
                    // Compares against 4, matching the four seats created in intData.
                    if (linkNum == 4) {
                        showToast("麦位已满");
                        return;
                    }
                    //找到空麦位
                    for (int i = 0; i < onLinkAdapter.getDateSet().size(); i++) {
                        if (TextUtils.isEmpty(voiceAdapter.getDateSet().get(i).getPin())) {
                            index = i;
                            break;
                        }
                    }
                    // Status 1 and the chosen seat are set on the applicant before publishing, so
                    // the queue entry carries the seat.
                    applyLinkAdapter.getDateSet().get(position).getUser().setLinkStatues(1);
                    applyLinkAdapter.getDateSet().get(position).getUser().setLinkPosition(index);
                    onLinkAdapter.getDateSet().set(index, applyLinkAdapter.getDateSet().get(position).getUser());
                    // reFreshLink is called before remove(position) because it is given the entry
                    // at that position. It drops the application from linkBeanList, refreshes the
                    // dot and writes the queue entry.
                    reFreshLink(applyLinkAdapter.getDateSet().get(position));
                    applyLinkAdapter.getDateSet().remove(position);
                    applyLinkAdapter.notifyDataSetChanged();
                    onLinkAdapter.notifyDataSetChanged();
                    tv_apply_count.setText("申请上麦(" + linkBeanList.size() + "位)");
                }
            });
            noticeMessageWindow.setContentView(noticeMessageView);
            noticeMessageWindow.setFocusable(true);
            noticeMessageWindow.setAnimationStyle(R.style.anim_pop_bottom);
            noticeMessageWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // Bound again on every show so both lists reflect the current seats and applications.
        tv_apply_count.setText("申请上麦(" + linkBeanList.size() + "位)");
        onLinkAdapter.setData(voiceAdapter.getDateSet());
        applyLinkAdapter.setData(linkBeanList);
        location = new int[2];
        noticeMessageView.getLocationOnScreen(location);
        noticeMessageWindow.showAtLocation(noticeMessageView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }

    /**
     * Prompt to pay for a table; it requires tableMessageBean. Unlike the other popups it is not
     * made focusable; instead it closes on outside touches.
     */
    @SuppressLint("SetTextI18n")
    protected void showPayMessagePopup() {
        if (payMessagePop == null) {
            payMessagePop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            payMessageView = LayoutInflater.from(this).inflate(R.layout.room_pay_message_pop, null);
            iv_pay_close = payMessageView.findViewById(R.id.iv_pay_close);
            tv_pay_label = payMessageView.findViewById(R.id.tv_pay_label);
            tv_pay_money = payMessageView.findViewById(R.id.tv_pay_money);
            tv_go_pay = payMessageView.findViewById(R.id.tv_go_pay);
            iv_pay_close.setOnClickListener(this);
            tv_go_pay.setOnClickListener(this);
            payMessagePop.setContentView(payMessageView);
            payMessagePop.setOutsideTouchable(true);
            payMessagePop.setAnimationStyle(R.style.anim_pop_bottom);
            payMessagePop.setBackgroundDrawable(new BitmapDrawable());
        }
        tv_pay_money.setText("你需要支付拼桌费用：" + tableMessageBean.getAmount() + "元");
        tv_go_pay.setText("去支付 " + tableMessageBean.getAmount());
        location = new int[2];
        payMessageView.getLocationOnScreen(location);
        payMessagePop.showAtLocation(payMessageView, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
    }


    /**
     * Decides which popup the table action opens. If the cache holds a message for userSelfBean's
     * pin and this room, it shows the pay prompt for that message; otherwise, including when the
     * cache is empty, it shows the join popup. It requires userSelfBean; intData runs the same
     * lookup with the application's user pin instead.
     */
    protected void dealPayMessagePop() {
        String tableJson = ACache.get(getApplication()).getAsString("tableJson" + Preferences.getUserAccount());
        if (!TextUtils.isEmpty(tableJson)) {
            List<TableMessageBean> tableMessageBeans = JSON.parseArray(tableJson, TableMessageBean.class);
            boolean need = false;
            for (TableMessageBean bean : tableMessageBeans) {
                // Matches on joined strings, as in intData: pin "7" with room "89" gives "789".
                if ((bean.getPin() + bean.getRoomId()).equals(userSelfBean.getPin() + roomId)) {
                    need = true;
                    tableMessageBean = bean;
                    break;
                }
            }
            //查找是否有需要支付的拼桌
            if (need) {
                showPayMessagePopup();
            } else {
                showTablePopup();
            }
        } else {
            showTablePopup();
        }
    }

    /**
     * Gaps in the application list: nothing before the first item and mm_22 before every later
     * one. The last-item branch gives the same offset as the middle branch.
     */
    private void setApplyLinearOffset(int orientation, Rect outRect, int pos, int size) {
        if (orientation == RecyclerView.HORIZONTAL) {
            if (pos == 0) {
                outRect.set(0, 0, 0, 0);
            } else if (pos == size - 1) {
                outRect.set((int) getResources().getDimension(R.dimen.mm_22), 0, 0, 0);
            } else {
                outRect.set((int) getResources().getDimension(R.dimen.mm_22), 0, 0, 0);
            }
        }
    }

    /**
     * Removes every application equal to linkBean by LinkBean.equals, refreshes the dot, then
     * publishes {"user": ...} under "queue" plus the user's pin. cancelLink and the seat-list taps
     * use the same key format.
     */
    protected void reFreshLink(LinkBean linkBean) {
        Iterator<LinkBean> it = linkBeanList.iterator();
        while (it.hasNext()) {
            LinkBean link = it.next();
            if (link.equals(linkBean)) {
                it.remove();
            }
        }
        //显示红点
        updateNotice();
        JSONObject object = new JSONObject();
        try {
            object.put("user", linkBean.getUser());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        chatRoomService.updateQueue(roomId, "queue" + linkBean.getUser().getPin(), object.toString());
    }

    /**
     * Configures the shared GiftDialog instance before showing it. Because the instance is shared,
     * every setting is applied again on each call: type 0, chat-room session, this room id, and
     * the creator with the chat, table and seat lists.
     */
    protected void showGiftDialog() {
        GiftDialog.getInstance().setType(0);
        GiftDialog.getInstance().setSessionTypeEnum(SessionTypeEnum.ChatRoom);
        GiftDialog.getInstance().setContactId(roomId);
        GiftDialog.getInstance().setRoomMemberList(creator, chatRoomList, tableMemberAdapter.getDateSet(), voiceAdapter.getDateSet());
        GiftDialog.getInstance().show(getSupportFragmentManager());
    }

    /**
     * Leaving starts here: after super.finish, release vacates the seat and leaves both rooms, and
     * then both observers are unregistered.
     */
    @Override
    public void finish() {
        super.finish();
        release();
        registerObserver(false);
    }

    /**
     * Unregisters again on destroy, which covers exits that do not go through finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
    }

    /**
     * Vacates the current user's seat by writing status 0, linkType 2 and myLinkPosition into
     * their queue entry. The empty check skips the write once release has cleared roomId, and the
     * result is ignored.
     */
    private void cancelLink() {
        userSelfBean.setLinkPosition(myLinkPosition);
        userSelfBean.setLinkStatues(0);
        userSelfBean.setLinkType(2);
        JSONObject object = new JSONObject();
        try {
            object.put("user", userSelfBean);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(roomId)) {
            chatRoomService.updateQueue(roomId, "queue" + userSelfBean.getPin(), object.toString()).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void unused) {

                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }
            });
        }
    }

    /**
     * Cleanup, run from finish. It clears the cached "giftUser" entry and vacates the seat while
     * roomId is still set, then leaves the audio room. This cache key uses the Preferences class
     * from com.basic.modular.util, not the one imported at the top.
     */
    protected void release() {
        //用户退出队列,清除存储
        ACache.get(BaseApplication.getApplication()).remove("giftUser" + com.basic.modular.util.Preferences.getUserAccount());
        if (isLink) {
            cancelLink();
        }
        if (!TextUtils.isEmpty(roomId)) {
            // Every outcome disables RTC and exits the chat room. Only success clears roomId,
            // which then makes later cleanup skip leaving and makes messageObserver drop new
            // batches.
            AVChatManager.getInstance().leaveRoom2(roomId, new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    AVChatManager.getInstance().disableRtc();
                    // Exits while roomId still holds the id; the next line clears it.
                    chatRoomService.exitChatRoom(roomId);
                    roomId = "";
                }

                @Override
                public void onFailed(int i) {
                    AVChatManager.getInstance().disableRtc();
                    chatRoomService.exitChatRoom(roomId);
                }

                @Override
                public void onException(Throwable throwable) {
                    AVChatManager.getInstance().disableRtc();
                    chatRoomService.exitChatRoom(roomId);
                }


            });
        }
    }

    /**
     * Switches the audio role with a fresh parameter set: true writes 1 and false writes 0. The
     * queue handler passes false for a seat with status 1 and true otherwise, including when the
     * user is taken off a seat.
     */
    protected void updateRole(boolean isBroadcaster) {
        AVChatParameters parameters = new AVChatParameters();
        parameters.setInteger(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, isBroadcaster ? 1 : 0);
        AVChatManager.getInstance().setParameters(parameters);
    }

    /**
     * Registered and removed together with messageObserver. Its handler takes no action, so
     * kick-out events change nothing here.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
        }
    };
    /**
     * Central handler for incoming chat-room messages. Messages for another session or room are
     * skipped. Notification attachments update members, seats and applications, and any other
     * message goes to messageInComing. Descriptions of handled notifications are collected and
     * logged once per batch.
     */
    private Observer<List<ChatRoomMessage>> messageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // An empty roomId, as left by a successful release, makes every batch ignored.
            if (messages == null || messages.isEmpty() || TextUtils.isEmpty(roomId)) {
                return;
            }
            StringBuffer notify = new StringBuffer();
            for (ChatRoomMessage message : messages) {
                if (message.getSessionType() == SessionTypeEnum.ChatRoom && TextUtils.equals(message.getSessionId(), roomId)) {
                    if (message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                        NotificationType type = ((ChatRoomNotificationAttachment) message.getAttachment()).getType();
                        switch (type) {
                            case ChatRoomMemberIn:
                                // This profile may be null; the checks below cover that before it
                                // is used.
                                NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(message.getFromAccount());
                                ChatRoomRoomMemberInAttachment chatRoomRoomMemberInAttachment = (ChatRoomRoomMemberInAttachment) message.getAttachment();
                                notify.append("成员进入聊天室：nick =  " + chatRoomRoomMemberInAttachment.getOperatorNick())
                                        .append(", account = " + chatRoomRoomMemberInAttachment.getOperator());
                                // memberIn adds the welcome lines, and updateRoomInfo then
                                // refreshes the count and member list.
                                memberIn(chatRoomRoomMemberInAttachment, nimUserInfo);
                                updateRoomInfo();
                                if (nimUserInfo != null) {
                                    if (nimUserInfo.getExtensionMap() != null && nimUserInfo.getExtensionMap().get("wealthLevel") != null) {
                                        // The entrance animation depends on wealth level: 11 to 15
                                        // queue the elite asset, above 15 the ceo asset, and below
                                        // 11 nothing. A level of 12 picks elite.svga and 20 picks
                                        // ceo.svga. The stored value must be an int.
                                        int wealthLevel = (int) nimUserInfo.getExtensionMap().get("wealthLevel");
                                        if (nimUserInfo.getExtensionMap().get("userLevel") != null) {
                                            int userLevel = (int) nimUserInfo.getExtensionMap().get("userLevel");
                                        }
                                        if (wealthLevel >= 11 && wealthLevel <= 15) {
                                            EnterSvgBean bean = new EnterSvgBean();
                                            bean.setUserName(nimUserInfo.getName());
                                            bean.setEnterUrl("elite.svga");
                                            bean.setNameColor(getResources().getColor(R.color.color_f3f9fe));
                                            if (!TextUtils.isEmpty(nimUserInfo.getAvatar())) {
                                                bean.setPivUrl("https://upload.example" + nimUserInfo.getAvatar());
                                            }
                                            svgBeanList.add(bean);
                                        } else if (wealthLevel > 15) {
                                            EnterSvgBean bean = new EnterSvgBean();
                                            bean.setUserName(nimUserInfo.getName());
                                            bean.setEnterUrl("ceo.svga");
                                            bean.setNameColor(getResources().getColor(R.color.color_ffff90));
                                            if (!TextUtils.isEmpty(nimUserInfo.getAvatar())) {
                                                bean.setPivUrl("https://upload.example" + nimUserInfo.getAvatar());
                                            }
                                            svgBeanList.add(bean);
                                        }
                                        // Playback starts only while the player is hidden. While
                                        // it is visible, the new bean waits and the finish
                                        // callback in bindEvent plays it in turn.
                                        if (svgBeanList.size() > 0 && enter_svgView.getVisibility() == View.GONE) {
                                            playEnterAnimation(svgBeanList.get(0));
                                        }
                                    }
                                }
                                break;
                            case ChatRoomMemberExit:
                                ChatRoomNotificationAttachment chatMemberExit = (ChatRoomNotificationAttachment) message.getAttachment();
                                notify.append("成员退出聊天室：nick = " + chatMemberExit.getOperatorNick())
                                        .append(",  account = " + chatMemberExit.getOperator());
                                // Applications are matched to the leaving member by nickname, not
                                // by account, and every match is removed.
                                Iterator<LinkBean> exitIt = linkBeanList.iterator();
                                while (exitIt.hasNext()) {
                                    LinkBean link = exitIt.next();
                                    if (link.getUser().getNickName().equals(chatMemberExit.getOperatorNick())) {
                                        exitIt.remove();
                                    }
                                }
                                //显示红点
                                updateNotice();
                                updateRoomInfo();
                                break;
                            case ChatRoomQueueChange:   //队列变更
                                ChatRoomQueueChangeAttachment mChatRoomQueueChangeAttachment = (ChatRoomQueueChangeAttachment) message.getAttachment();
                                notify.append("队列变更：type = ").append(mChatRoomQueueChangeAttachment.getChatRoomQueueChangeType())
                                        .append(", key = " + mChatRoomQueueChangeAttachment.getKey())
                                        .append(", value = " + mChatRoomQueueChangeAttachment.getContent());
                                //更新上麦的人 更新麦位状态
                                if (mChatRoomQueueChangeAttachment.getChatRoomQueueChangeType() == ChatRoomQueueChangeType.OFFER) {
                                    LinkBean linkbean = JSON.parseObject(mChatRoomQueueChangeAttachment.getContent(), LinkBean.class);
                                    //取消上麦, 从麦位队列中移除
                                    if (linkbean.getUser().getLinkStatues() == 0) {
                                        int position = -1;
                                        // Finds the seat by UserSelfBean.equals. position stays -1
                                        // when the user holds no seat, and then no seat is
                                        // cleared.
                                        for (int i = 0; i < voiceAdapter.getDateSet().size(); i++) {
                                            if (linkbean.getUser().equals(voiceAdapter.getDateSet().get(i))) {
                                                position = i;
                                                break;
                                            }
                                        }
                                        //实际上的麦位上去掉  用户信息
                                        if (position >= 0) {
                                            voiceAdapter.getDateSet().set(position, new UserSelfBean());
                                        }
                                        // onLinkAdapter exists only after the application popup
                                        // has been opened once.
                                        if (onLinkAdapter != null && position >= 0) {
                                            onLinkAdapter.getDateSet().set(position, new UserSelfBean());
                                            onLinkAdapter.notifyDataSetChanged();
                                        }
                                        if (tv_apply_count != null) {
                                            tv_apply_count.setText("申请上麦(" + linkBeanList.size() + "位)");
                                        }
                                        // The current user has been taken off a seat: isLink goes
                                        // false so release will not vacate again, the role is set
                                        // with true, and the voice control hides.
                                        if (linkbean.getUser().getPin().equals(MyApplication.getApplication().getUser_2().getPin()))
                                        {
                                            isLink = false;
                                            updateRole(true); //自己被抱下麦
                                            linear_voice.setVisibility(View.GONE);
                                        }
                                        // Also drops any pending application from the same user,
                                        // so a withdrawn request leaves the list.
                                        Iterator<LinkBean> it = linkBeanList.iterator();
                                        while (it.hasNext()) {
                                            LinkBean link = it.next();
                                            if (link.getUser().equals(linkbean.getUser())) {
                                                it.remove();
                                            }
                                        }
                                    } else if (linkbean.getUser().getLinkStatues() == 3) //申请上麦
                                    {
                                        // A repeat application from the same user replaces the old
                                        // one: the old entry is removed and the new one appended
                                        // at the end, so each user appears once.
                                        Iterator<LinkBean> it = linkBeanList.iterator();
                                        while (it.hasNext()) {
                                            LinkBean linkBean = it.next();
                                            if (linkBean.getUser().equals(linkbean.getUser())) {
                                                it.remove();
                                                break;
                                            }
                                        }
                                        linkBeanList.add(linkbean);
                                        //显示红点
                                        updateNotice();
                                    } else {
                                        //上麦操作（抱上麦，同意上麦）
                                        int position = 0;
                                        // Keeps a seat the user already holds; otherwise takes the
                                        // first empty seat, so seats [A, B, empty, empty] give 2.
                                        // With no match, position stays 0.
                                        if (voiceAdapter.getDateSet().contains(linkbean.getUser())) {
                                            for (int i = 0; i < voiceAdapter.getDateSet().size(); i++) {
                                                if (linkbean.getUser().equals(voiceAdapter.getDateSet().get(i))) {
                                                    position = i;
                                                    break;
                                                }
                                            }
                                        } else {
                                            for (int i = 0; i < voiceAdapter.getDateSet().size(); i++) {
                                                if (TextUtils.isEmpty(voiceAdapter.getDateSet().get(i).getPin())) {
                                                    position = i;
                                                    break;
                                                }
                                            }
                                        }
                                        linkbean.getUser().setLinkPosition(position);
                                        voiceAdapter.getDateSet().set(position, linkbean.getUser());
                                        // Seating the current user: isLink goes true, the voice
                                        // control shows, the role is set with false for status 1
                                        // and true otherwise, and myLinkPosition is recorded for
                                        // cancelLink.
                                        if (linkbean.getUser().getPin().equals(MyApplication.getApplication().getUser_2().getPin())) {
                                            isLink = true;
                                            linear_voice.setVisibility(View.VISIBLE);
                                            if (linkbean.getUser().getLinkStatues() == 1) {
                                                updateRole(false);
                                            } else {
                                                updateRole(true);
                                            }
                                            myLinkPosition = position;
                                        }
                                    }
                                    //实际上的麦位上添加用户信息
                                    voiceAdapter.notifyDataSetChanged();
                                }
                                break;
                            default:
                                break;
                        }
                    } else {  //自定义消息
                        messageInComing(message);
                    }
                }
            }
            // Logs only when at least one notification was described.
            if (notify.length() > 0) {
                Log.e("FFF", notify.toString() + "----");
            }
        }
    };


    /**
     * Wires listeners after intData and is skipped without a room id, matching intData's early
     * return. Observers are registered here and removed in finish and onDestroy.
     */
    @Override
    protected void bindEvent() {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        registerObserver(true);
        iv_table.setOnClickListener(this);
        linear_gift.setOnClickListener(this);
        tv_room_count.setOnClickListener(this);
        rl_notification.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        // The gift player only hides itself when an animation finishes.
        svgView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                svgView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
        // Drives the entrance queue: it drops the finished head of svgBeanList, then plays the
        // next one or hides the player. Hiding matters because the member-entry handler starts a
        // new animation only while the player is GONE.
        enter_svgView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                if (svgBeanList.size() > 0) {
                    svgBeanList.remove(0);
                }
                if (svgBeanList.size() > 0) {
                    playEnterAnimation(svgBeanList.get(0));
                } else {
                    enter_svgView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
    }

    /**
     * true registers both observers and false removes them. The same instances go in both times,
     * which is why they are held in fields.
     */
    protected void registerObserver(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
    }

    /**
     * 显示红点
     */
    protected void updateNotice() {
        // The dot is visible when pending seat applications plus unread "apply" messages for this
        // room exceed zero. One application and no unread messages shows it; neither hides it.
        String tableJson = ACache.get(this).getAsString("tableJson" + Preferences.getUserAccount());
        if (!TextUtils.isEmpty(tableJson)) {
            tableMessageBeanList = JSON.parseArray(tableJson, TableMessageBean.class);
        }
        if (tableMessageBeanList != null && !tableMessageBeanList.isEmpty()) {
            int tableNum = 0;
            for (TableMessageBean bean : tableMessageBeanList) {
                if (bean.getType().equals("apply") && roomId.equals(bean.getRoomId())) {
                    if (!bean.isRead()) {
                        tableNum++;
                    }
                }
            }
            if (linkBeanList.size() + tableNum > 0) {
                iv_tip.setVisibility(View.VISIBLE);
            } else {
                iv_tip.setVisibility(View.GONE);
            }
        } else {
            if (linkBeanList.size() > 0) {
                iv_tip.setVisibility(View.VISIBLE);
            } else {
                iv_tip.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Adds one welcome line of type 1 per target nickname, each carrying the entering user's
     * level. Nothing is added when there are no targets or when the profile or its extension map
     * is missing. updateRoomInfo runs again per nickname, and the list scrolls once at the end.
     */
    protected void memberIn(ChatRoomRoomMemberInAttachment attachment, NimUserInfo nimUserInfo) {
        ArrayList<String> targets = attachment.getTargetNicks();
        if (CommonUtil.isEmpty(targets)) {
            return;
        }
        if (nimUserInfo == null || nimUserInfo.getExtensionMap() == null) {
            return;
        }
        for (String member : targets) {
            ChatRoomMessageBean bean = new ChatRoomMessageBean();
            UserSelfBean self = new UserSelfBean();
            if (nimUserInfo.getExtensionMap().get("userLevel") != null) {
                self.setUserLevel((Integer) nimUserInfo.getExtensionMap().get("userLevel"));
            }
            self.setNickName(member);
            bean.setBean(self);
            bean.setType(1);
            messageAdapter.getDateSet().add(bean);
            messageAdapter.notifyItemInserted(messageAdapter.getDateSet().size() - 1);
            updateRoomInfo();
        }
        scrollToBottom();
    }

    /**
     * Decodes an asset by file name and plays it once in enter_svgView. The user name is drawn
     * into the "UserName" slot at 32 px bold in the bean's color, and the avatar goes into the
     * "img_1151" slot when a URL is set. On a decode error the player is hidden.
     */
    public void playEnterAnimation(EnterSvgBean enterSvgBean) {
        SVGAParser.Companion.shareParser().decodeFromAssets(enterSvgBean.getEnterUrl(), new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                enter_svgView.setVisibility(View.VISIBLE);
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                TextPaint textPaint = new TextPaint();
                textPaint.setTextSize(32);
                textPaint.setFakeBoldText(true);
                textPaint.setColor(enterSvgBean.getNameColor());
                dynamicEntity.setDynamicText(enterSvgBean.getUserName(), textPaint, "UserName");
                if (!TextUtils.isEmpty(enterSvgBean.getPivUrl())) {
                    dynamicEntity.setDynamicImage(enterSvgBean.getPivUrl(), "img_1151");
                }
                enter_svgView.setLoops(1);
                enter_svgView.setImageDrawable(svgaDrawable);
                enter_svgView.startAnimation();
            }

            @Override
            public void onError() {
                enter_svgView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Handles messages without a notification attachment. Text becomes a chat line of type 0, with
     * the sender parsed from the "user" remote extension when present. Custom messages carry JSON
     * whose "type" field selects gift, kickUser, joinTable, cancelTable or completeTable; other
     * types are ignored.
     */
    protected void messageInComing(ChatRoomMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            ChatRoomMessageBean bean = new ChatRoomMessageBean();
            LogUtil.e("aaaRoomText", bean.getContent() + "");
            bean.setContent(message.getContent());
            bean.setType(0);
            if (message.getRemoteExtension() != null) {
                if (message.getRemoteExtension().get("user") != null) {
                    if (!TextUtils.isEmpty(message.getRemoteExtension().get("user").toString())) {
                        UserSelfBean selfBean = JSON.parseObject(message.getRemoteExtension().get("user").toString(), UserSelfBean.class);
                        bean.setBean(selfBean);
                    }
                }
            }
            messageAdapter.getDateSet().add(bean);
            messageAdapter.notifyItemInserted(messageAdapter.getDateSet().size() - 1);
            scrollToBottom();
        } else if (message.getMsgType() == MsgTypeEnum.custom) {
            if (!TextUtils.isEmpty(message.getAttachStr())) {
                JSONObject object = JSON.parseObject(message.getAttachStr());
                LogUtil.e("aaaRoomCustom", message.getAttachStr());
                String msgType = object.getString("type");
                // The gift code is looked up in every group of GiftResourceManager's list,
                // skipping null slots. A match becomes a GiftAnimationBean for giftRoot; then, if
                // the path queue is non-empty and its player idle, the head of the queue starts.
                if (msgType.equals("gift")) {
                    MsgGIftBean msgGIftBean = JSON.parseObject(object.getJSONObject("data").toJSONString(), MsgGIftBean.class);
                    for (List<GiftItemBean> nonUsedItemBeans : GiftResourceManager.getInstance().getGiftList()) {
                        for (GiftItemBean giftItemBean : nonUsedItemBeans) {
                            if (giftItemBean == null) {
                                continue;
                            }
                            if (msgGIftBean.getGiftCode().equals(giftItemBean.getCode())) {
                                GiftAnimationBean bean = new GiftAnimationBean();
                                bean.setGroup(1);
                                bean.setSortNum(msgGIftBean.getGiftCode());
                                bean.setGiftUrl(giftItemBean.getImgUrl());
                                bean.setGiftSvgUrl(giftItemBean.getSvgUrl());
                                bean.setGiftName(giftItemBean.getName());
                                bean.setUserName(msgGIftBean.getSendUserName());
                                bean.setReceiveName(msgGIftBean.getReceiveUserName());
                                bean.setUserLevel(msgGIftBean.getUserLevel());
                                bean.setReceiveUserLevel(msgGIftBean.getReceiveUserLevel());
                                bean.setUserAvatar(msgGIftBean.getSendUserIcon());
                                bean.setAnimation(giftItemBean.isAnimation());
                                giftRoot.loadGift(bean);
                                if (list.size() > 0 && svgView.getVisibility() == View.GONE) {
                                    loadAnimation(list.get(0));
                                }
                                break;
                            }
                        }
                    }
                } else if (msgType.equals("kickUser") || msgType.equals("joinTable")) {
                    refreshTable();
                } else if (msgType.equals("cancelTable")) {  //房主取消拼桌
                    // Posts "refresh_table_cancel" on RxBus with "room name , pin" as payload,
                    // shows a toast and closes. roomInfo and tableMemberBean must both be set.
                    RxBus.get().post("refresh_table_cancel", roomInfo.getName() + " , " + tableMemberBean.getPin());
                    ToastUtil.showLongToast(this, "房主已取消拼桌");
                    finish();
                } else if (msgType.equals("completeTable")) {
                    refreshTable();
                    // The notice shows for everyone except the user whose pin tableMemberBean
                    // holds. Its button does nothing extra, and outside touches do not close it.
                    if (!tableMemberBean.getPin().equals(MyApplication.getApplication().getUserPin())) {
                        //提示
                        TipsDialog dialog = new TipsDialog(this, "完成拼桌通知", "房主已完成拼桌，桌位已锁定，其他用户不能申请拼桌，但可以继续聊天或上麦", 1);
                        dialog.setOnClickListener(new TipsDialog.OnClickListener() {
                            @Override
                            public void sure(boolean isDialog) {

                            }
                        });
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }

                }
            }
        }
    }

    /**
     * Removes "agreeToPay" messages for the current user and room from the cache and writes the
     * rest back; other types and rooms stay. With an empty cache nothing is written.
     */
    protected void clearPayMessage() {
        String tableJson = ACache.get(getApplication()).getAsString("tableJson" + Preferences.getUserAccount());
        if (!TextUtils.isEmpty(tableJson)) {
            List<TableMessageBean> tableMessageBeans = JSON.parseArray(tableJson, TableMessageBean.class);
            Iterator<TableMessageBean> it = tableMessageBeans.iterator();
            while (it.hasNext()) {
                TableMessageBean bean = it.next();
                if (bean.getType().equals("agreeToPay")) {
                    if ((bean.getPin() + bean.getRoomId()).equals(MyApplication.getApplication().getUserPin() + roomId)) {
                        it.remove();
                    }
                }
            }
            ACache.get(getApplication()).put("tableJson" + Preferences.getUserAccount(), JSON.toJSONString(tableMessageBeans));
        }
    }

    /**
     * Plays one gift animation from a file path in svgView, looping once. A missing file or a
     * decode error moves on through playNextAnimation, which drops the head and tries the next
     * path.
     */
    protected void loadAnimation(String name) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(name));
            SVGAParser.Companion.shareParser().decodeFromInputStream(fileInputStream, name, new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    svgView.setVisibility(View.VISIBLE);
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    SVGADrawable svgaDrawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                    dynamicEntity.setClickArea(name);
                    svgView.setLoops(1);
                    svgView.setImageDrawable(svgaDrawable);
                    svgView.startAnimation();
                }

                @Override
                public void onError() {
                    playNextAnimation();
                }
            }, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            playNextAnimation();
        }
    }

    /**
     * The head of the queue is the animation that just finished or failed. Drops it, then plays
     * the next one, or hides the player once the queue is empty. Anything that adds to list must
     * keep the playing item at index 0.
     */
    protected void playNextAnimation() {
        if (list.size() > 0) {
            list.remove(0);
        }
        if (list.size() > 0) {
            loadAnimation(list.get(0));
        } else {
            svgView.setVisibility(View.GONE);
        }
    }

    //判断是否需要滚动RV到底部
    private boolean isLastMessageVisible() {
        // The bottom is reached when extent plus offset covers the whole range: range 2000, extent
        // 800 and offset 1200 give 2000 >= 2000.
        int scrollY = messageView.computeVerticalScrollExtent() + messageView.computeVerticalScrollOffset();
        int totalY = messageView.computeVerticalScrollRange();
        return scrollY >= totalY;
    }

    /**
     * Scrolls to the newest line only when the list was already at the bottom, so reading older
     * lines is not interrupted.
     */
    protected void scrollToBottom() {
        if (isLastMessageVisible()) {
            messageView.scrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    /**
     * Called on kickUser, joinTable and completeTable messages; it does nothing here, so any
     * reload must come from an override.
     */
    protected void refreshTable() {

    }
}
