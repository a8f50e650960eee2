/*
 * One shared dialog instance keeps its member list, receiver, count and chosen gift between shows.
 * Callers set type, sessionTypeEnum, contactId and the member lists before show, since
 * onCreateView reads them to build the pages and the default receiver. While resumed, it listens
 * on RxBus for the gift picked in a page; send checks the choices, builds the JSON attachment and
 * closes the dialog once the chat room service confirms.
 */
package com.basic.modular.gift;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.basic.modular.BaseApplication;
import com.basic.modular.R;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.common.RxBusFlag;
import com.basic.modular.util.ToastUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The room's gift panel: a tab per gift category of GiftResourceManager (a GiftListFragment each),
 * the member to give to, a count, and send. Sending puts a "gift" custom message in the chat room
 * (data: giftCode, giftName, count, the sender's and receiver's pin, name, level and the sender's
 * icon), which every member's room shows; the sender's own copy is posted under
 * RxBusFlag.SEND_GIFT.
 */
public class GiftDialog extends DialogFragment {

    /**
     * The fixed counts chooseCount offers; count starts at 1, the first of them.
     */
    private static final int[] COUNTS = {1, 10, 66, 99, 188, 520, 1314};
    private static GiftDialog instance;

    private int type;
    private SessionTypeEnum sessionTypeEnum = SessionTypeEnum.ChatRoom;
    private String contactId;
    private final List<UserSelfBean> members = new ArrayList<>();
    /**
     * Set only by onSelectGift and never cleared, so the last gift picked stays chosen on the next
     * show.
     */
    private GiftItemBean gift;
    /**
     * Defaults to the first member when the view is built; setRoomMemberList drops it once that
     * pin leaves the list.
     */
    private UserSelfBean receiver;
    private int count = 1;
    private TextView tvReceiver, tvCount;

    public static synchronized GiftDialog getInstance() {
        if (instance == null) instance = new GiftDialog();
        return instance;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSessionTypeEnum(SessionTypeEnum sessionTypeEnum) {
        this.sessionTypeEnum = sessionTypeEnum;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    /** The members one can give to: the creator first, then table, mic and room members, once each. */
    public void setRoomMemberList(String creator, List<UserSelfBean> roomMembers, List<UserSelfBean> tableMembers,
                                  List<UserSelfBean> voiceMembers) {
        // LinkedHashMap keeps insertion order, which is the order the picker lists members in, and
        // keying by pin makes each person appear once.
        Map<String, UserSelfBean> byPin = new LinkedHashMap<>();
        List<UserSelfBean> all = new ArrayList<>();
        // Example: creator A, self B, table [B, C], mic [C, D] and room [A, D, E] give the order
        // A, C, D, E.
        for (List<UserSelfBean> list : new List[]{tableMembers, voiceMembers, roomMembers}) {
            if (list != null) all.addAll(list);
        }
        for (UserSelfBean bean : all) {
            // Unlike the next loop, this one does not skip the user, and a later match for the
            // creator replaces the bean while the entry keeps its first place.
            if (bean != null && creator != null && creator.equals(bean.getPin())) byPin.put(bean.getPin(), bean);
        }
        String self = BaseApplication.getApplication().getUserPin();
        for (UserSelfBean bean : all) {
            if (bean == null || TextUtils.isEmpty(bean.getPin()) || bean.getPin().equals(self)) continue;
            // Here the first bean for a pin wins, so table members take precedence over mic and
            // room members.
            if (!byPin.containsKey(bean.getPin())) byPin.put(bean.getPin(), bean);
        }
        // Removes the user when the user is the creator, since the first loop let that pin in.
        byPin.remove(self);
        members.clear();
        members.addAll(byPin.values());
        // Labels are not refreshed here; an open dialog shows the new receiver only at the next
        // showChoices.
        if (receiver != null && !byPin.containsKey(receiver.getPin())) receiver = null;
    }

    public void show(FragmentManager manager) {
        // Adding a fragment that is already added, or adding one after the state is saved, would
        // throw IllegalStateException, so both cases return without showing.
        if (isAdded() || manager.isStateSaved()) return;
        show(manager, "GiftDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // No title bar, so the layout fills the whole dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sized in onStart, after the dialog and its window exist; full width with wrap height
        // anchors the panel at the bottom of the screen.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_gift, container, false);
        LinearLayout tabs = view.findViewById(R.id.ll_tabs);
        ViewPager viewPager = view.findViewById(R.id.viewPager);
        tvReceiver = view.findViewById(R.id.tv_receiver);
        tvCount = view.findViewById(R.id.tv_count);

        List<String> titles = GiftResourceManager.getInstance().getTitleList();
        List<List<GiftItemBean>> gifts = GiftResourceManager.getInstance().getGiftList();
        List<Fragment> pages = new ArrayList<>();
        // The loop stops at the shorter list, so a title without gifts, or gifts without a title,
        // get no page.
        for (int i = 0; i < titles.size() && i < gifts.size(); i++) {
            pages.add(GiftListFragment.getInstance(gifts.get(i), type, contactId, sessionTypeEnum));
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setPadding(24, 12, 24, 12);
            // Copied because the lambda needs an effectively final value, and i changes on each
            // pass.
            int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabs.addView(tab);
        }
        // The child fragment manager nests the pages in this dialog, so they live and end with it.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(tabs, position);
            }
        });
        // onPageSelected does not fire for the starting page, so the first tab is colored here.
        selectTab(tabs, 0);
        // With no pages, the tab row stays empty and only this toast explains why.
        if (pages.isEmpty()) ToastUtil.showToast(getContext(), "礼物加载中，请稍后再试");

        tvReceiver.setOnClickListener(v -> chooseReceiver());
        tvCount.setOnClickListener(v -> chooseCount());
        view.findViewById(R.id.tv_send).setOnClickListener(v -> send());
        // Picks the first member, the creator when present, unless an earlier pick is still in the
        // list.
        if (receiver == null && members.size() > 0) receiver = members.get(0);
        showChoices();
        return view;
    }

    private static void selectTab(LinearLayout tabs, int position) {
        // Every child is cast, so the tab row must hold only the TextViews added above.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(Color.parseColor(i == position ? "#FF3C7C" : "#CCCCCC"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and unregistered in onPause, so the two calls stay paired,
        // and gift picks made while paused are missed.
        RxBus.get().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag(GiftItemFragment.SELECT_GIFT)})
    public void onSelectGift(GiftItemBean bean) {
        gift = bean;
    }

    private void showChoices() {
        tvReceiver.setText(receiver == null ? "选择送礼对象" : "送给 " + receiver.getNickName());
        tvCount.setText("x" + count);
    }

    private void chooseReceiver() {
        if (members.isEmpty()) {
            ToastUtil.showToast(getContext(), "房间里还没有可以送礼的人");
            return;
        }
        String[] names = new String[members.size()];
        for (int i = 0; i < names.length; i++) names[i] = members.get(i).getNickName();
        new AlertDialog.Builder(getContext()).setTitle("送给").setItems(names, (d, which) -> {
            // which indexes members because names was filled from it in the same order.
            receiver = members.get(which);
            showChoices();
        }).show();
    }

    private void chooseCount() {
        String[] items = new String[COUNTS.length];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(COUNTS[i]);
        new AlertDialog.Builder(getContext()).setTitle("数量").setItems(items, (d, which) -> {
            // which maps back to COUNTS; picking the third item sets count to 66.
            count = COUNTS[which];
            showChoices();
        }).show();
    }

    private void send() {
        if (gift == null) {
            ToastUtil.showToast(getContext(), "请选择礼物");
            return;
        }
        if (receiver == null) {
            ToastUtil.showToast(getContext(), "请选择送礼对象");
            return;
        }
        // Without a room id, the send stops silently, with no toast.
        if (TextUtils.isEmpty(contactId)) return;
        // A guest has no user object, so the sender's name and icon go out empty and the level
        // goes out as 0.
        AccountLoginBean self = BaseApplication.getApplication().getUser_2();
        JSONObject data = new JSONObject();
        data.put("giftCode", gift.getCode());
        data.put("giftName", gift.getName());
        data.put("count", count);
        data.put("sendUserPin", BaseApplication.getApplication().getUserPin());
        data.put("sendUserName", self == null ? "" : self.getNickName());
        data.put("sendUserIcon", self == null ? "" : self.getIcon());
        data.put("userLevel", self == null ? 0 : self.getUserLevel());
        data.put("receiveUserPin", receiver.getPin());
        data.put("receiveUserName", receiver.getNickName());
        data.put("receiveUserLevel", receiver.getUserLevel());
        JSONObject attach = new JSONObject();
        attach.put("type", "gift");
        attach.put("data", data);
        String json = attach.toJSONString();
        // toJson returns the same string whatever its flag is.
        MsgAttachment attachment = send -> json;
        // Always a chat room message with contactId as the room, whatever sessionTypeEnum is.
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(contactId, attachment);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                RxBus.get().post(RxBusFlag.SEND_GIFT, message);
                ToastUtil.showToast(getContext(), "赠送成功");
                // The answer can arrive after the dialog is closed; isAdded keeps the dismiss from
                // running on a detached fragment, and allowing state loss avoids a throw after the
                // state is saved.
                if (isAdded()) dismissAllowingStateLoss();
            }

            @Override
            public void onFailed(int code) {
                // On failure, the dialog stays open with the same choices, so the user can press
                // send again.
                ToastUtil.showToast(getContext(), "赠送失败（" + code + "）");
            }

            @Override
            public void onException(Throwable exception) {
                ToastUtil.showToast(getContext(), "赠送失败，请检查网络");
            }
        });
    }
}
