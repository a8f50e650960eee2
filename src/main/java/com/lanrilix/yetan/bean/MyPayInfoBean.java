/*
 * Combines an account balance and one bank card in two nested beans. Either part is null until its
 * setter runs, so callers must check getAccount and getBankCard before reading their fields.
 */
package com.lanrilix.yetan.bean;

public class MyPayInfoBean {

    private AccountBean account;
    private BankCardBean bankCard;

    public AccountBean getAccount() {
        return account;
    }

    public void setAccount(AccountBean account) {
        this.account = account;
    }

    public BankCardBean getBankCard() {
        return bankCard;
    }

    public void setBankCard(BankCardBean bankCard) {
        this.bankCard = bankCard;
    }

    public static class AccountBean {

        /**
         * Stored as a double and reads 0.0 when never set, so an absent balance looks like an
         * empty one.
         */
        private double amount;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }
    }

    /**
     * One bank card. The name, number and id are kept as strings, so the card number is never
     * treated as a number and keeps any leading zeros.
     */
    public static class BankCardBean {

        private String bankName;
        private String cardNumber;
        private String id;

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
    }
}
