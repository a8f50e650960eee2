package com.lanrilix.yetan.manager;

import com.lanrilix.yetan.bean.ReminderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the unread message count and tells the registered screens when it changes.
 */
public class ReminderManager {

    private static final ReminderManager INSTANCE = new ReminderManager();
    private final ReminderItem sessionItem = new ReminderItem();
    private final List<UnreadNumChangedCallback> callbacks = new ArrayList<>();

    public interface UnreadNumChangedCallback {
        void onUnreadNumChanged(ReminderItem item);
    }

    public static ReminderManager getInstance() {
        return INSTANCE;
    }

    public void updateSessionUnreadNum(int unread) {
        sessionItem.setUnread(unread);
        for (UnreadNumChangedCallback callback : new ArrayList<>(callbacks)) {
            callback.onUnreadNumChanged(sessionItem);
        }
    }

    /** A new callback is told the current count at once. */
    public void registerUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            callback.onUnreadNumChanged(sessionItem);
        }
    }

    public void unregisterUnreadNumChangedCallback(UnreadNumChangedCallback callback) {
        callbacks.remove(callback);
    }
}
