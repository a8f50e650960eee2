// Stand-in for the NIM UIKit's message list adapter (UIKit not served): each message shows in the bubble registered for its attachment.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.Holder> {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> BUBBLES = new HashMap<>();
    private final List<Class<? extends MsgViewHolderBase>> types = new ArrayList<>();
    private final List<IMMessage> data = new ArrayList<>();

    public static void register(Class<? extends MsgAttachment> attachment, Class<? extends MsgViewHolderBase> bubble) {
        BUBBLES.put(attachment, bubble);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView sender;
        final MsgViewHolderBase bubble;

        Holder(LinearLayout item, TextView sender, MsgViewHolderBase bubble) {
            super(item);
            this.sender = sender;
            this.bubble = bubble;
        }
    }

    /** Plain text (and anything without a registered bubble). */
    static final class TextBubble extends MsgViewHolderBase {
        TextBubble(BaseMultiItemFetchLoadAdapter adapter) {
            super(adapter);
        }

        @Override
        protected int getContentResId() {
            return 0;
        }

        @Override
        protected android.view.View createContentView(ViewGroup parent) {
            TextView text = new TextView(parent.getContext());
            text.setPadding(24, 16, 24, 16);
            text.setTextSize(16);
            return text;
        }

        @Override
        protected void inflateContentView() {
        }

        @Override
        protected void bindContentView() {
            ((TextView) view).setText(message.getContent() != null ? message.getContent() : "[消息]");
            view.setBackgroundColor(message.getFromAccount().equals(RelayClient.account) ? 0xFFB2E281 : 0xFFFFFFFF);
        }
    }

    public List<IMMessage> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        MsgAttachment attachment = data.get(position).getAttachment();
        Class<? extends MsgViewHolderBase> bubble = attachment == null ? null : BUBBLES.get(attachment.getClass());
        if (bubble == null) {
            bubble = TextBubble.class;
        }
        if (!types.contains(bubble)) {
            types.add(bubble);
        }
        return types.indexOf(bubble);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase bubble;
        try {
            bubble = types.get(viewType) == TextBubble.class ? new TextBubble(this)
                    : types.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        LinearLayout item = new LinearLayout(parent.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setPadding(24, 12, 24, 12);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView sender = new TextView(parent.getContext());
        sender.setTextSize(12);
        item.addView(sender);
        item.addView(bubble.create(item));
        return new Holder(item, sender, bubble);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        IMMessage message = data.get(position);
        boolean incoming = !message.getFromAccount().equals(RelayClient.account);
        ((LinearLayout) holder.itemView).setGravity(incoming ? Gravity.START : Gravity.END);
        holder.sender.setText(UserInfoHelper.getUserDisplayName(message.getFromAccount()));
        holder.bubble.bind(message, incoming);
    }
}
