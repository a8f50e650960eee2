// Stand-in for the NIM SDK's custom attachment parser (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
