// Stand-in for the NIM UIKit's chat screens (UIKit not served): the session's messages and a text box that sends through MsgService.
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.UUID;

public class SessionActivity extends Activity {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";

    private String sessionId;
    private SessionTypeEnum type;
    private final BaseMultiItemFetchLoadAdapter adapter = new BaseMultiItemFetchLoadAdapter();
    private RecyclerView list;
    private EditText input;

    private final Observer<List<IMMessage>> incoming = messages -> {
        for (IMMessage message : messages) {
            if (message.getSessionType() == type && sessionId.equals(message.getSessionId())) {
                append(message);
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver cleared = account -> {
        if (sessionId.equals(account)) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        type = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.setBackgroundColor(0xFFEDEDED);
        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        title.setPadding(24, 24, 24, 24);
        String name = UserInfoHelper.getUserTitleName(sessionId, type);
        String state = NimUIKit.getOnlineStateContentProvider() == null || type != SessionTypeEnum.P2P ? null
                : NimUIKit.getOnlineStateContentProvider().getSimpleDisplay(sessionId);
        title.setText(TextUtils.isEmpty(state) ? name : name + "\n" + state);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(0xFFFFFFFF);
        header.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (NimUIKit.getSessionMenu() != null) {
            TextView settings = new TextView(this);
            settings.setText("设置");
            settings.setPadding(24, 24, 24, 24);
            settings.setOnClickListener(v -> NimUIKit.getSessionMenu().open(this, sessionId, type));
            header.addView(settings);
        }
        root.addView(header);

        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFFFFFFFF);
        input = new EditText(this);
        input.setHint("输入消息");
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        bar.addView(send);
        root.addView(bar);
        setContentView(root);

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        MessageListPanelHelper.getInstance().registerObserver(cleared, true);
        // The session's history is loaded in a single call with no paging, unlike the UIKit's
        // message list, which fetches older messages page by page as the user pulls up.
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, type).setCallback(new RequestCallback<List<IMMessage>>() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                adapter.getData().addAll(0, messages);
                adapter.notifyDataSetChanged();
                list.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(SessionActivity.this, "消息加载失败 " + code, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(SessionActivity.this, "消息加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, type);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        MessageListPanelHelper.getInstance().registerObserver(cleared, false);
    }

    private void append(IMMessage message) {
        adapter.getData().add(message);
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
        list.scrollToPosition(adapter.getItemCount() - 1);
    }

    private void send() {
        String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // Only plain text goes out. Unlike the UIKit's input panel, the input here has no
        // emoticon, picture or other actions.
        IMMessage message = new IMMessage();
        message.uuid = UUID.randomUUID().toString();
        message.sessionId = sessionId;
        message.sessionType = type;
        message.fromAccount = RelayClient.account;
        message.content = text;
        message.time = System.currentTimeMillis();
        if (NimUIKit.getCustomPushContentProvider() != null) {
            message.pushContent = NimUIKit.getCustomPushContentProvider().getPushContent(message);
        }
        // The bubble is appended and the box cleared only after the send succeeds, so on failure
        // the text stays in the box. The UIKit instead lists the message at once with a sending
        // state.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                input.setText("");
                append(message);
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(SessionActivity.this, "发送失败 " + code, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(SessionActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
