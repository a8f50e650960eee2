/*
 * Describes one line item with a name, unit price, count, a total and a list of text resources.
 * Its fields mirror OrderListBean.ListBean.DetailsBean, but it is a separate type that does not
 * implement Serializable, so the two are not interchangeable without copying fields.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class OrderResourcesBean {

    private List<ResourcesBean> resources;
    /**
     * Independent of price and num: setting num does not recompute totalPrice.
     */
    private double totalPrice;
    private double price;
    private int num;
    private String name;

    public List<ResourcesBean> getResources() {
        return resources;
    }

    public void setResources(List<ResourcesBean> resources) {
        this.resources = resources;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class ResourcesBean {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
