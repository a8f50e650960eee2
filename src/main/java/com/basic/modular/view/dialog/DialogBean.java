/*
 * A mutable holder for a tips dialog's title, body, cancel and confirm texts, plus whether the
 * cancel button shows. It has no logic. Unset texts stay null, and showCancel defaults to false.
 */
package com.basic.modular.view.dialog;

/**
 * The texts of a LoginTipsDialog.
 */
public class DialogBean {

    private String title;
    private String content;
    private String cancel;
    private String confirm;
    private boolean showCancel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getConfirm() {
        return confirm;
    }

    public void setConfirm(String confirm) {
        this.confirm = confirm;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }
}
