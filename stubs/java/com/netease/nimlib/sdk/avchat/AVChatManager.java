// Stand-in for the NIM AVChat SDK's manager (audio is a device; not rebuilt): keeps channels and settings in this process and reports joining and leaving.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AVChatManager {
    private static final AVChatManager INSTANCE = new AVChatManager();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> rooms = new HashSet<>();
    private final Map<String, Object> parameters = new HashMap<>();
    private boolean rtc;
    private String joined;
    private boolean microphoneMute;
    private boolean speaker;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void createRoom(String roomName, String extra, AVChatCallback<AVChatChannelInfo> callback) {
        boolean created = rooms.add(roomName);
        main.post(() -> {
            if (created) {
                callback.onSuccess(new AVChatChannelInfo(roomName));
            } else {
                callback.onFailed(417);
            }
        });
    }

    /**
     * Only sets a flag in this stub, unlike the SDK, which starts its media engine here.
     */
    public boolean enableRtc() {
        rtc = true;
        return true;
    }

    public boolean disableRtc() {
        rtc = false;
        joined = null;
        return true;
    }

    public void setParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public void setParameters(AVChatParameters params) {
        parameters.putAll(params.values);
    }

    public void joinRoom2(String roomName, AVChatType type, AVChatCallback<AVChatData> callback) {
        main.post(() -> {
            if (!rtc) {
                callback.onFailed(400);
                return;
            }
            rooms.add(roomName);
            joined = roomName;
            callback.onSuccess(new AVChatData(roomName, type));
        });
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        main.post(() -> {
            if (roomName.equals(joined)) {
                joined = null;
                callback.onSuccess(null);
            } else {
                callback.onFailed(404);
            }
        });
    }

    /**
     * Only records the value in this stub, unlike the SDK, which switches audio output to the
     * loudspeaker.
     */
    public void setSpeaker(boolean on) {
        speaker = on;
    }

    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public boolean isMicrophoneMute() {
        return microphoneMute;
    }
}
