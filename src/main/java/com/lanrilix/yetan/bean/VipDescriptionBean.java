package com.lanrilix.yetan.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class VipDescriptionBean extends SimpleBannerInfo {

    private int type;
    private String title;
    private String description;
    private int res;

    public VipDescriptionBean(int type, String title, String description, int res) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.res = res;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getRes() {
        return res;
    }

    @Override
    public Object getXBannerUrl() {
        return res;
    }
}
