/*
 * Immutable pair of an int res and content text, plus an svip flag; the two-argument constructor
 * sets svip to false, so only the three-argument one marks an entry as svip.
 */
package com.basic.modular.bean;

public class VipLocalBean {

    private int res;
    private String content;
    private boolean svip;

    public VipLocalBean(int res, String content) {
        this(res, content, false);
    }

    public VipLocalBean(int res, String content, boolean svip) {
        this.res = res;
        this.content = content;
        this.svip = svip;
    }

    public int getRes() {
        return res;
    }

    public String getContent() {
        return content;
    }

    public boolean isSvip() {
        return svip;
    }
}
