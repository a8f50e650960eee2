package com.lanrilix.yetan.bean;

/**
 * An unread count shown as a badge (the message tab's count of unread chat messages).
 */
public class ReminderItem {

    private int unread;

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
