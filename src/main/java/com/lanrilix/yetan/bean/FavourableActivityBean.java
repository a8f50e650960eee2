/*
 * Pairs an isOpen flag, stored as a String rather than a boolean, with a resources string; both
 * stay null until set.
 */
package com.lanrilix.yetan.bean;

public class FavourableActivityBean {

    private String isOpen;
    private String resources;

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getResources() {
        return resources;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }
}
