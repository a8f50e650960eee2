// Stand-in for the NIM UIKit's emoticon picker listener (UIKit not served).
package com.netease.nim.uikit.business.session.emoji;

public interface IEmoticonSelectedListener {
    void onEmojiSelected(String key);

    void onStickerSelected(String categoryName, String stickerName);

    void onAddClickListener();
}
