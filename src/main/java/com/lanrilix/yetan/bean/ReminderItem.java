package com.lanrilix.yetan.bean;

public class ReminderItem {

    private int unread;

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }
}
