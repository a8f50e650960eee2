/*
 * Holds a list of ListBean options, each with a count, a totalMoney amount and a select flag; the
 * beans only store values and compute nothing.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class RechargeBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private int count;
        private double totalMoney;
        /**
         * Defaults to false, and nothing in this class clears the flag on other entries, so
         * several entries can be selected at once.
         */
        private boolean select;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getTotalMoney() {
            return totalMoney;
        }

        public void setTotalMoney(double totalMoney) {
            this.totalMoney = totalMoney;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
