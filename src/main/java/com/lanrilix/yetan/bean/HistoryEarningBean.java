/*
 * Holds earnings figures: a list of DataListBean rows under barStatistics and a single
 * historyAmoun total. Each row pairs an orderName with totalAmount, reserveDayAmount and
 * orderDayAmount, all doubles.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class HistoryEarningBean {

    private List<DataListBean> barStatistics;
    /**
     * Stored on its own; no method sums the rows' amounts, so it is not kept in step with
     * barStatistics.
     */
    private double historyAmoun;

    public List<DataListBean> getBarStatistics() {
        return barStatistics;
    }

    public void setBarStatistics(List<DataListBean> barStatistics) {
        this.barStatistics = barStatistics;
    }

    public double getHistoryAmoun() {
        return historyAmoun;
    }

    public void setHistoryAmoun(double historyAmoun) {
        this.historyAmoun = historyAmoun;
    }

    public static class DataListBean {

        private String orderName;
        /**
         * The three amounts are independent, and totalAmount is not computed from the two day
         * amounts here. Doubles can also carry rounding error, such as 0.1 + 0.2 giving
         * 0.30000000000000004.
         */
        private double totalAmount;
        private double reserveDayAmount;
        private double orderDayAmount;

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String orderName) {
            this.orderName = orderName;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getReserveDayAmount() {
            return reserveDayAmount;
        }

        public void setReserveDayAmount(double reserveDayAmount) {
            this.reserveDayAmount = reserveDayAmount;
        }

        public double getOrderDayAmount() {
            return orderDayAmount;
        }

        public void setOrderDayAmount(double orderDayAmount) {
            this.orderDayAmount = orderDayAmount;
        }
    }
}
