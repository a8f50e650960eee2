// Stand-in for the NIM SDK's message observers (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.relay.RelayClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * A class in this stub, unlike the NIM SDK, which declares MsgServiceObserve an interface.
 */
public class MsgServiceObserve {
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        RelayClient.observe("customNotification", observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        RelayClient.observe("recentContact", observer, register);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        RelayClient.observe("receiveMessage", observer, register);
    }
}
