/*
 * Holds a list of transaction entries, each with a creation date and time as Strings, a
 * changeAmount double, a remark and a showTime flag; the beans store values and compute nothing.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class TransactionRecordBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Nothing in this class derives it from createDate, so it reads false until setShowTime is
         * called.
         */
        private boolean showTime;
        private String createDate;
        /**
         * A signed double; the class puts no sign or range rule on it.
         */
        private double changeAmount;
        private String remark;
        private String createTime;

        public boolean isShowTime() {
            return showTime;
        }

        public void setShowTime(boolean showTime) {
            this.showTime = showTime;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public double getChangeAmount() {
            return changeAmount;
        }

        public void setChangeAmount(double changeAmount) {
            this.changeAmount = changeAmount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
