// Stand-in for the NIM SDK's recent contact (NIM IM cloud SDK, not rebuilt): kept by the SDK stand-in in memory.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {
    public String contactId;
    public SessionTypeEnum sessionType;
    public String content;
    public long time;
    public long tag;
    public int unreadCount;

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public long getTag() {
        return tag;
    }

    public void setTag(long tag) {
        this.tag = tag;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
