package com.lanrilix.yetan.event;

import com.netease.nim.uikit.api.model.main.OnlineStateContentProvider;

/**
 * A contact's online state for the chat title. No presence events are subscribed, so none is shown.
 */
public class DemoOnlineStateContentProvider implements OnlineStateContentProvider {

    @Override
    public String getSimpleDisplay(String account) {
        return null;
    }
}
