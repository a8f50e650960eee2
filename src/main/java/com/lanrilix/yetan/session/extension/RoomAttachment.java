package com.lanrilix.yetan.session.extension;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * A table's voice room card sent in a chat: the room, its table, and the name and icon shown.
 */
public class RoomAttachment implements MsgAttachment {

    private String type;
    private String roomId;
    private String tableId;
    private String name;
    private String icon;

    /** The card in a custom message's attach JSON, or null when it is not a room card. */
    public static RoomAttachment parse(String attach) {
        RoomAttachment attachment = JSON.parseObject(attach, RoomAttachment.class);
        return attachment != null && attachment.roomId != null ? attachment : null;
    }

    @Override
    public String toJson(boolean send) {
        return JSON.toJSONString(this);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
