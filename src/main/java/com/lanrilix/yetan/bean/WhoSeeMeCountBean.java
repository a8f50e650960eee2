/*
 * Holds two int counts, scanNum and likeNum, with getters and setters; both read 0 until set, and
 * nothing here adds them together.
 */
package com.lanrilix.yetan.bean;

public class WhoSeeMeCountBean {

    private int scanNum;
    private int likeNum;

    public int getScanNum() {
        return scanNum;
    }

    public void setScanNum(int scanNum) {
        this.scanNum = scanNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }
}
