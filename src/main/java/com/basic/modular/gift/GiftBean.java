/*
 * Holds the gift setup as received: an int giftVersion and a list of GiftTypeBean categories that
 * is null until set. Being Serializable, it serializes only if each GiftTypeBean in the list does
 * too.
 */
package com.basic.modular.gift;

import java.io.Serializable;
import java.util.List;

/**
 * The server's gift configuration: its version and the gift categories.
 */
public class GiftBean implements Serializable {

    private int giftVersion;
    private List<GiftTypeBean> types;

    public int getGiftVersion() {
        return giftVersion;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }

    public List<GiftTypeBean> getTypes() {
        return types;
    }

    public void setTypes(List<GiftTypeBean> types) {
        this.types = types;
    }
}
