/*
 * Wraps a single UserSelfBean, null until setUser is called, with no other state.
 */
package com.lanrilix.yetan.bean;

import com.basic.modular.bean.UserSelfBean;

public class LinkBean {

    private UserSelfBean user;

    public UserSelfBean getUser() {
        return user;
    }

    public void setUser(UserSelfBean user) {
        this.user = user;
    }
}
