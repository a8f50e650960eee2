package com.lanrilix.yetan.session;

import com.lanrilix.yetan.session.extension.RoomAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

/**
 * Chat session customisation: custom messages whose attach is a room card become RoomAttachment.
 */
public class SessionHelper {

    public static void init() {
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(RoomAttachment::parse);
    }
}
