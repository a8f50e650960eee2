/*
 * Holds a list of bank card entries, each with bank name, card number, id, a default flag and the
 * bank type kept both as a numeric code and as a display name.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class BankCardListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One card entry; all fields are set independently with no checks on format or consistency.
     */
    public static class ListBean {

        private String bankName;
        private String cardNumber;
        private String id;
        /**
         * isDefault is a String, not a boolean, so code that picks the default card has to compare
         * its text.
         */
        private String isDefault;
        /**
         * bankType and bankTypeName are stored separately; nothing here keeps the name in step
         * with the code, and bankType reads 0 when never set.
         */
        private int bankType;
        private String bankTypeName;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public void setCardNumber(String cardNumber) {
            this.cardNumber = cardNumber;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(String isDefault) {
            this.isDefault = isDefault;
        }

        public int getBankType() {
            return bankType;
        }

        public void setBankType(int bankType) {
            this.bankType = bankType;
        }

        public String getBankTypeName() {
            return bankTypeName;
        }

        public void setBankTypeName(String bankTypeName) {
            this.bankTypeName = bankTypeName;
        }
    }
}
