/*
 * Describes a wealth level: its number num, an alias, an icon, and progress figures consumeAmount,
 * nextDiff and reachValue, all ints.
 */
package com.lanrilix.yetan.bean;

public class LevelWealthBean {

    private int num;
    private String alias;
    private int consumeAmount;
    /**
     * A String, not a boolean, so comparisons against it are textual.
     */
    private String isMax;
    /**
     * nextDiff is stored, not computed. No method derives it from consumeAmount and reachValue, so
     * values of 120 and 200, for example, do not make it 80 here.
     */
    private int nextDiff;
    private int reachValue;
    private String icon;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(int consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public String getIsMax() {
        return isMax;
    }

    public void setIsMax(String isMax) {
        this.isMax = isMax;
    }

    public int getNextDiff() {
        return nextDiff;
    }

    public void setNextDiff(int nextDiff) {
        this.nextDiff = nextDiff;
    }

    public int getReachValue() {
        return reachValue;
    }

    public void setReachValue(int reachValue) {
        this.reachValue = reachValue;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
