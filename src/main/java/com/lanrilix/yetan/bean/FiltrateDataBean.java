/*
 * Holds filter settings: an age range given by gteAge and ltAge, an online int, a sexType int and
 * a showWealthLevel flag.
 */
package com.lanrilix.yetan.bean;

public class FiltrateDataBean {

    /**
     * No check keeps gteAge at or below ltAge. Both default to 0, and showWealthLevel defaults to
     * false, until their setters run.
     */
    private int gteAge;
    private int ltAge;
    private int online;
    private int sexType;
    private boolean showWealthLevel;

    public int getGteAge() {
        return gteAge;
    }

    public void setGteAge(int gteAge) {
        this.gteAge = gteAge;
    }

    public int getLtAge() {
        return ltAge;
    }

    public void setLtAge(int ltAge) {
        this.ltAge = ltAge;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    public boolean isShowWealthLevel() {
        return showWealthLevel;
    }

    public void setShowWealthLevel(boolean showWealthLevel) {
        this.showWealthLevel = showWealthLevel;
    }
}
