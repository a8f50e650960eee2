/*
 * Carries a shop cart as nested plain objects: the cart holds lines, each line a count and its
 * product, and each product a name, a unit price and a list of resources that hold one text each.
 * Every nested class implements Serializable because Java serialization of the cart walks the
 * whole graph, and one non-serializable class in it would make it throw.
 */
package com.basic.modular.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A bar shopping cart: its lines, each a product and its number.
 */
public class BarCartListBean implements Serializable {

    /**
     * Stays null, not an empty list, until it is set.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static, so a line can be created without a cart object around it.
     */
    public static class ListBean implements Serializable {

        private String id;
        private int number;
        private ProductInfoBean productInfo;
        private String productId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public ProductInfoBean getProductInfo() {
            return productInfo;
        }

        public void setProductInfo(ProductInfoBean productInfo) {
            this.productInfo = productInfo;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }
    }

    public static class ProductInfoBean implements Serializable {

        private String name;
        private double price;
        /**
         * Null until set, like the cart's list; each entry carries only a content string.
         */
        private List<ResourcesBean> resources;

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

        public List<ResourcesBean> getResources() {
            return resources;
        }

        public void setResources(List<ResourcesBean> resources) {
            this.resources = resources;
        }
    }

    public static class ResourcesBean implements Serializable {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
