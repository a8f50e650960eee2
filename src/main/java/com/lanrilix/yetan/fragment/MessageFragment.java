package com.lanrilix.yetan.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.basic.modular.base.BaseFragment;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.OnFastClickUtil;
import com.basic.modular.util.TimeTransform;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.activity.im.message.MessageInteractionActivity;
import com.lanrilix.yetan.activity.im.message.MessageOfficialActivity;
import com.lanrilix.yetan.activity.im.message.MessageOrderActivity;
import com.lanrilix.yetan.activity.im.message.MessagePostActivity;
import com.lanrilix.yetan.activity.im.message.MessageTableActivity;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.manager.ReminderManager;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Collections;
import java.util.List;

/**
 * The message tab: the system-message categories that MyApplication caches per account, with
 * their unread counts, above NIM's recent conversations (pinned ones first, then the newest).
 */
public class MessageFragment extends BaseFragment<ModelPresenter> implements View.OnClickListener {

    private TextView tv_official_count, tv_interaction_count, tv_post_count, tv_order_count, tv_table_count;
    private RecyclerView recycleView;
    private View ll_empty;
    private RecentAdapter adapter;

    private final Observer<List<IMMessage>> messageObserver = messages -> refresh();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.fragment_message_layout;
    }

    @Override
    protected void initView(View view) {
        tv_official_count = findView(R.id.tv_official_count);
        tv_interaction_count = findView(R.id.tv_interaction_count);
        tv_post_count = findView(R.id.tv_post_count);
        tv_order_count = findView(R.id.tv_order_count);
        tv_table_count = findView(R.id.tv_table_count);
        recycleView = findView(R.id.recycleView);
        ll_empty = findView(R.id.ll_empty);
    }

    @Override
    protected void intData() {
        adapter = new RecentAdapter();
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setNestedScrollingEnabled(false);
        recycleView.setAdapter(adapter);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, true);
    }

    @Override
    protected void bindEvent() {
        findView(R.id.rl_official).setOnClickListener(this);
        findView(R.id.rl_interaction).setOnClickListener(this);
        findView(R.id.rl_post).setOnClickListener(this);
        findView(R.id.rl_order).setOnClickListener(this);
        findView(R.id.rl_table).setOnClickListener(this);
        adapter.setOnItemClickListener((a, view, i) -> {
            if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
                return;
            }
            RecentContact recent = adapter.getData().get(i);
            if (recent.getSessionType() == SessionTypeEnum.Team) {
                NimUIKit.startTeamSession(mContext, recent.getContactId());
            } else {
                NimUIKit.startP2PSession(mContext, recent.getContactId());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (OnFastClickUtil.isFastDoubleClick(view, 1000)) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_official:
                markRead("officialJson");
                startActivity(new Intent(mContext, MessageOfficialActivity.class).putExtra("title", "官方消息"));
                break;
            case R.id.rl_interaction:
                startActivity(new Intent(mContext, MessageInteractionActivity.class));
                break;
            case R.id.rl_post:
                startActivity(new Intent(mContext, MessagePostActivity.class));
                break;
            case R.id.rl_order:
                markRead("orderJson");
                startActivity(new Intent(mContext, MessageOrderActivity.class));
                break;
            case R.id.rl_table:
                markRead("tableJson");
                startActivity(new Intent(mContext, MessageTableActivity.class).putExtra("title", "拼桌消息"));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, false);
        super.onDestroyView();
    }

    @Subscribe(tags = {@Tag("im_message_order"), @Tag("im_message_table"), @Tag("im_message_count"),
            @Tag("im_message_post"), @Tag("im_message_official")}, thread = EventThread.MAIN_THREAD)
    public void onMessageReceive(Boolean b) {
        refresh();
    }

    private void refresh() {
        if (adapter == null || Preferences.getUserAccount() == null) {
            return;
        }
        int unread = setCount(tv_official_count, unreadCount("officialJson"))
                + setCount(tv_interaction_count, unreadCount("interactJson"))
                + setCount(tv_post_count, unreadCount("publishArticleJson"))
                + setCount(tv_order_count, unreadCount("orderJson"))
                + setCount(tv_table_count, unreadCount("tableJson"));
        List<RecentContact> recents = NIMClient.getService(MsgService.class).queryRecentContactsBlock();
        Collections.sort(recents, (o1, o2) -> {
            long stick1 = o1.getTag() & 1L;
            long stick2 = o2.getTag() & 1L;
            if (stick1 != stick2) {
                return stick1 > stick2 ? -1 : 1;
            }
            return Long.compare(o2.getTime(), o1.getTime());
        });
        for (RecentContact recent : recents) {
            unread += recent.getUnreadCount();
        }
        adapter.setNewData(recents);
        ll_empty.setVisibility(recents.isEmpty() ? View.VISIBLE : View.GONE);
        ReminderManager.getInstance().updateSessionUnreadNum(unread);
    }

    private int setCount(TextView textView, int count) {
        textView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        textView.setText(count > 99 ? "99+" : String.valueOf(count));
        return count;
    }

    /**
     * Entries of a cached category that are not marked read.
     */
    private int unreadCount(String key) {
        String json = ACache.get(mContext).getAsString(key + Preferences.getUserAccount());
        if (TextUtils.isEmpty(json)) {
            return 0;
        }
        int count = 0;
        JSONArray array = JSON.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            if (!array.getJSONObject(i).getBooleanValue("read")) {
                count++;
            }
        }
        return count;
    }

    /**
     * The official, order and table screens don't mark what they show, so opening them does.
     */
    private void markRead(String key) {
        String json = ACache.get(mContext).getAsString(key + Preferences.getUserAccount());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONArray array = JSON.parseArray(json);
        for (int i = 0; i < array.size(); i++) {
            JSONObject object = array.getJSONObject(i);
            object.put("read", true);
        }
        ACache.get(mContext).put(key + Preferences.getUserAccount(), array.toJSONString());
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return null;
    }

    @Override
    public int getBarColor() {
        return R.color.white;
    }

    static class RecentAdapter extends BaseQuickAdapter<RecentContact, BaseViewHolder> {

        RecentAdapter() {
            super(R.layout.item_recent_contact);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, RecentContact item) {
            String name = item.getContactId();
            String avatar = null;
            if (item.getSessionType() == SessionTypeEnum.Team) {
                Team team = NimUIKit.getTeamProvider().getTeamById(item.getContactId());
                if (team != null) {
                    name = team.getName();
                }
            } else {
                UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(item.getContactId());
                if (info != null) {
                    name = info.getName();
                    avatar = info.getAvatar();
                }
            }
            helper.setText(R.id.tv_name, name)
                    .setText(R.id.tv_content, item.getContent())
                    .setText(R.id.tv_time, item.getTime() > 0 ? TimeTransform.formatTimeIM(item.getTime()) : "")
                    .setText(R.id.tv_unread, item.getUnreadCount() > 99 ? "99+" : String.valueOf(item.getUnreadCount()))
                    .setGone(R.id.tv_unread, item.getUnreadCount() > 0);
            Glide.with(helper.itemView.getContext()).load(avatar).error(R.color.color_eeeeee).into(helper.<ImageView>getView(R.id.iv_head));
        }
    }
}
