/*
 * Groups products under a named category with a select flag; each product is a nested BarGoodsBean
 * with id, count, prices, a recommend marker and image resources. BarGoodsBean and its
 * ResourcesBean implement Serializable, but the outer category class does not, so serializing a
 * whole category throws NotSerializableException while a single product can be serialized.
 */
package com.lanrilix.yetan.bean;

import java.io.Serializable;
import java.util.List;

public class BarGoodsListBean {

    private String name;
    /**
     * goodsBeans stays null until set, so code iterating a category must check it first.
     */
    private List<BarGoodsBean> goodsBeans;
    /**
     * select defaults to false; nothing here keeps only one category selected at a time.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BarGoodsBean> getGoodsBeans() {
        return goodsBeans;
    }

    public void setGoodsBeans(List<BarGoodsBean> goodsBeans) {
        this.goodsBeans = goodsBeans;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * One product; as a Serializable type it can be written out along with its resources list.
     */
    public static class BarGoodsBean implements Serializable {

        private String id;
        /**
         * count is a plain mutable int that reads 0 until set; nothing here stops it going
         * negative.
         */
        private int count;
        private double price;
        /**
         * recommend is an int code, not a boolean, and reads 0 when never set.
         */
        private int recommend;
        private List<ResourcesBean> resources;
        private String name;
        private double oldPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getRecommend() {
            return recommend;
        }

        public void setRecommend(int recommend) {
            this.recommend = recommend;
        }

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

        public double getOldPrice() {
            return oldPrice;
        }

        public void setOldPrice(double oldPrice) {
            this.oldPrice = oldPrice;
        }

        /**
         * Serializable resource holding only content, without the banner support of
         * BarGoodsDetailsBean.ResourcesBean.
         */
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
}
