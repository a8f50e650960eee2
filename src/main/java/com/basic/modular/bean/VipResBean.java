/*
 * Immutable banner item that holds res, time text and an svip flag; the shorter constructor means
 * svip is false.
 */
package com.basic.modular.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class VipResBean extends SimpleBannerInfo {

    private boolean svip;
    private int res;
    private String time;

    public VipResBean(int res, String time) {
        this(false, res, time);
    }

    public VipResBean(boolean svip, int res, String time) {
        this.svip = svip;
        this.res = res;
        this.time = time;
    }

    public boolean isSvip() {
        return svip;
    }

    public int getRes() {
        return res;
    }

    public String getTime() {
        return time;
    }

    /**
     * Gives XBanner res, boxed as an Integer, as the item's source instead of a URL string.
     */
    @Override
    public Object getXBannerUrl() {
        return res;
    }
}
