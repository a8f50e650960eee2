/*
 * Carries one set of daily figures as fields with getters and setters; every value is stored as
 * given, and none is computed from the others.
 */
package com.lanrilix.yetan.bean;

public class TodayEarningBean {
    /**
     * The money values are doubles, while todayOpenAmount and the seat counts are ints, so mixing
     * them in arithmetic widens the ints to double.
     */
    private double alreadyConsume;
    private double noConsume;
    private double orderDayAmount;
    private double reserveDayAmount;
    //今日开台金额
    private int todayOpenAmount;
    //今日座位数量
    private int todaySeateAmount;
    /**
     * Stored directly rather than summed, so it can differ from alreadyConsume plus noConsume;
     * nothing here checks.
     */
    private double totalAmount;
    //总的座位数
    private int totalSeatNum;

    public double getAlreadyConsume() {
        return alreadyConsume;
    }

    public void setAlreadyConsume(double alreadyConsume) {
        this.alreadyConsume = alreadyConsume;
    }

    public double getNoConsume() {
        return noConsume;
    }

    public void setNoConsume(double noConsume) {
        this.noConsume = noConsume;
    }

    public double getOrderDayAmount() {
        return orderDayAmount;
    }

    public void setOrderDayAmount(double orderDayAmount) {
        this.orderDayAmount = orderDayAmount;
    }

    public double getReserveDayAmount() {
        return reserveDayAmount;
    }

    public void setReserveDayAmount(double reserveDayAmount) {
        this.reserveDayAmount = reserveDayAmount;
    }

    public int getTodayOpenAmount() {
        return todayOpenAmount;
    }

    public void setTodayOpenAmount(int todayOpenAmount) {
        this.todayOpenAmount = todayOpenAmount;
    }

    public int getTodaySeateAmount() {
        return todaySeateAmount;
    }

    public void setTodaySeateAmount(int todaySeateAmount) {
        this.todaySeateAmount = todaySeateAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the stored count; a caller that divides todaySeateAmount by it must handle 0,
     * because int division by zero throws ArithmeticException.
     */
    public int getTotalSeatNum() {
        return totalSeatNum;
    }

    public void setTotalSeatNum(int totalSeatNum) {
        this.totalSeatNum = totalSeatNum;
    }
}
