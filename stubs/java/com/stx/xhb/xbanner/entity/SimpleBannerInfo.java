// Stand-in for XBanner's SimpleBannerInfo: a banner entry that gives XBanner what it shows.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
