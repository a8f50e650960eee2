// Stand-in for the NIM SDK's custom notification (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomNotification implements Serializable {
    public String fromAccount;
    public String content;
    public long time;

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
