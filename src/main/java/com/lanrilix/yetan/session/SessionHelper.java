package com.lanrilix.yetan.session;

import android.content.Intent;

import com.lanrilix.yetan.activity.im.GroupChatDetailsActivity;
import com.lanrilix.yetan.activity.im.SingleChatDetailsActivity;
import com.lanrilix.yetan.session.extension.RoomAttachment;
import com.lanrilix.yetan.session.viewholder.MsgViewHolderRoom;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * Chat session customisation: custom messages whose attach is a room card become RoomAttachment,
 * shown as a room card; the session menu opens the group or one-to-one chat settings.
 */
public class SessionHelper {

    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(RoomAttachment::parse);
        NimUIKit.registerMsgItemViewHolder(RoomAttachment.class, MsgViewHolderRoom.class);
        NimUIKit.setSessionMenu((context, sessionId, type) -> context.startActivity(new Intent(context,
                type == SessionTypeEnum.Team ? GroupChatDetailsActivity.class : SingleChatDetailsActivity.class)
                .putExtra("MessageType", type)
                .putExtra("contactId", sessionId)));
    }
}
