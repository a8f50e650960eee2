/*
 * Carries one int, verifyStatus, which reads 0 until it is set; nothing here gives its codes a
 * meaning.
 */
package com.basic.modular.bean;

public class IdCardVerifyResultBean {

    private int verifyStatus;

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }
}
