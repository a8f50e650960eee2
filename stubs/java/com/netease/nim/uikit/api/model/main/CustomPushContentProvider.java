// Stand-in for the NIM UIKit's push text provider (UIKit not served): gives the text a receiver's notification shows.
package com.netease.nim.uikit.api.model.main;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface CustomPushContentProvider {
    String getPushContent(IMMessage message);
}
