/*
 * Pairs a UserSelfBean with an int type and a content string for one chat room message. type reads
 * 0 when never set, and its values are decided by callers.
 */
package com.lanrilix.yetan.bean;

import com.basic.modular.bean.UserSelfBean;

public class ChatRoomMessageBean {

    private UserSelfBean bean;
    private int type;
    private String content;

    public UserSelfBean getBean() {
        return bean;
    }

    public void setBean(UserSelfBean bean) {
        this.bean = bean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
