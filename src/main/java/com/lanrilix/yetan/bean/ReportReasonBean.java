/*
 * Holds one report reason's text together with a select flag.
 */
package com.lanrilix.yetan.bean;

public class ReportReasonBean {

    private boolean select;
    private String content;

    /**
     * This is the only constructor and it requires the text, so every instance has content at
     * creation and select starting false.
     */
    public ReportReasonBean(String content) {
        this.content = content;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
