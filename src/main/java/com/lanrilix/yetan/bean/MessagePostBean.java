/*
 * Holds one message entry with a read flag, text fields and a numeric operate time; the accessors
 * store and return fields unchanged.
 */
package com.lanrilix.yetan.bean;

public class MessagePostBean {

    /**
     * Defaults to false, so isRead reports an entry whose flag was never set as unread.
     */
    private boolean read;
    private String dataId;
    private String icon;
    private String type;
    private String content;
    /**
     * A long rather than a string as in the order beans, so entries can be compared or sorted
     * numerically. It reads 0 when unset.
     */
    private long operateTime;
    private String name;

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
