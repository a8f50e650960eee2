/*
 * Wraps a list of per-gift rows, each pairing a giftCode string with an int giftCount.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class BuildClassStatisticsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Rows are kept as given; two rows with the same giftCode are not merged or summed here.
     */
    public static class ListBean {

        private String giftCode;
        private int giftCount;

        public String getGiftCode() {
            return giftCode;
        }

        public void setGiftCode(String giftCode) {
            this.giftCode = giftCode;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }
    }
}
