/*
 * Holds one notice with a source type, a target string in turnURL, a data id, text content and a
 * numeric operateTime. All accessors store and return fields unchanged, and nothing checks the
 * format of turnURL.
 */
package com.lanrilix.yetan.bean;

public class OfficialBean {

    private String fromType;
    private String turnURL;
    private String dataId;
    private String content;
    /**
     * Reads 0 when never set, so sorting by it puts such entries first in ascending order.
     */
    private long operateTime;

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getTurnURL() {
        return turnURL;
    }

    public void setTurnURL(String turnURL) {
        this.turnURL = turnURL;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }
}
