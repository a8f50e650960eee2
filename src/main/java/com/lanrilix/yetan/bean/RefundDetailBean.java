/*
 * Carries the details of one refund: its amount, an account, arrival and refund times, the
 * platform audit status, audit time and note, a name and a bank note. Every text field is a
 * String, including the times and the audit status, so no parsing or ordering happens here. The
 * nested ListBean is a separate row type with a type code, success and hasLine flags, a title, a
 * description and a time.
 */
package com.lanrilix.yetan.bean;

public class RefundDetailBean {

    /**
     * Held as a double, so a value like 0.1 is stored as the nearest binary fraction, and sums of
     * such values can show tiny rounding differences when printed unformatted.
     */
    private double refundAmount;
    private String backAccount;
    private String arrivalTime;
    private String refundTime;
    /**
     * A String rather than an enum or int, so any status check is a text comparison and an unknown
     * value passes through unchanged.
     */
    private String platformAudiStatus;
    private String platformAudiTime;
    private String platformExplain;
    private String refundName;
    private String bankExplain;

    public double getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getBackAccount() {
        return backAccount;
    }

    public void setBackAccount(String backAccount) {
        this.backAccount = backAccount;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getPlatformAudiStatus() {
        return platformAudiStatus;
    }

    public void setPlatformAudiStatus(String platformAudiStatus) {
        this.platformAudiStatus = platformAudiStatus;
    }

    public String getPlatformAudiTime() {
        return platformAudiTime;
    }

    public void setPlatformAudiTime(String platformAudiTime) {
        this.platformAudiTime = platformAudiTime;
    }

    public String getPlatformExplain() {
        return platformExplain;
    }

    public void setPlatformExplain(String platformExplain) {
        this.platformExplain = platformExplain;
    }

    public String getRefundName() {
        return refundName;
    }

    public void setRefundName(String refundName) {
        this.refundName = refundName;
    }

    public String getBankExplain() {
        return bankExplain;
    }

    public void setBankExplain(String bankExplain) {
        this.bankExplain = bankExplain;
    }

    /**
     * Static nested, so it is built on its own with new RefundDetailBean.ListBean() and holds no
     * reference to an outer instance.
     */
    public static class ListBean {

        private int type;
        /**
         * success and hasLine default to false, and type to 0, until their setters run.
         */
        private boolean success;
        private String title;
        private boolean hasLine;
        private String description;
        private String time;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isHasLine() {
            return hasLine;
        }

        public void setHasLine(boolean hasLine) {
            this.hasLine = hasLine;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
