/*
 * Pairs a combo string with a select flag that defaults to false; nothing here keeps only one
 * combo selected at a time.
 */
package com.lanrilix.yetan.bean;

public class ComboBean {

    private String combo;
    private boolean select;

    public String getCombo() {
        return combo;
    }

    public void setCombo(String combo) {
        this.combo = combo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
