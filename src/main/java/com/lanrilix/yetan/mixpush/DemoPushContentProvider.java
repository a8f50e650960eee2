package com.lanrilix.yetan.mixpush;

import com.lanrilix.yetan.session.extension.RoomAttachment;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * The notification text of a message: the sender's name and the text, or a label for a card.
 */
public class DemoPushContentProvider implements CustomPushContentProvider {

    @Override
    public String getPushContent(IMMessage message) {
        String body = message.getMsgType() == MsgTypeEnum.text ? message.getContent()
                : message.getAttachment() instanceof RoomAttachment ? "[拼桌房间]" : "[消息]";
        return UserInfoHelper.getUserDisplayName(message.getFromAccount()) + ": " + body;
    }
}
