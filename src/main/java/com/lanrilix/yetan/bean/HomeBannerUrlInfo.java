/*
 * Adapts banner data for the XBanner library by extending SimpleBannerInfo with title, url, type
 * and bannerRes fields.
 */
package com.lanrilix.yetan.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class HomeBannerUrlInfo extends SimpleBannerInfo {

    private String title;
    private String url;
    private int type;
    private String bannerRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBannerRes() {
        return bannerRes;
    }

    public void setBannerRes(String bannerRes) {
        this.bannerRes = bannerRes;
    }

    /**
     * The library reads the image through this method, which returns bannerRes and not url. If
     * only url is set, this method returns null.
     */
    @Override
    public String getXBannerUrl() {
        return bannerRes;
    }
}
