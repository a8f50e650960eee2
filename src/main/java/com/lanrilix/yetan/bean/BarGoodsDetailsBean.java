/*
 * Holds one product's name, current and old price, description and image resources. Its nested
 * ResourcesBean extends XBanner's SimpleBannerInfo, so the resources list can be handed to a
 * banner without conversion.
 */
package com.lanrilix.yetan.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

import java.util.List;

public class BarGoodsDetailsBean {

    private List<ResourcesBean> resources;
    private String name;
    /**
     * price and oldPrice are separate doubles; nothing here compares them or requires oldPrice to
     * be higher.
     */
    private double price;
    private double oldPrice;
    private String productDescribe;

    public List<ResourcesBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    /**
     * Banner-ready resource; it differs from the Serializable ResourcesBean nested in
     * BarGoodsListBean.
     */
    public static class ResourcesBean extends SimpleBannerInfo {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * Returns content, so each resource's content string is what the banner uses as the image
         * address.
         */
        @Override
        public String getXBannerUrl() {
            return content;
        }
    }
}
