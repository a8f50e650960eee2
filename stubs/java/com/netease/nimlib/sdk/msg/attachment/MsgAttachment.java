// Stand-in for the NIM SDK's message attachment (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
