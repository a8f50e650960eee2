/*
 * Holds a list of gift records. Each ListBean names a sender and a recipient by pin, icon and
 * name, with a gift code, count, price and creation time. Each entry also has a showTime flag that
 * is not derived from createTime, so the code filling the list sets it. The classes only store and
 * return values.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class GiftDetailsBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String senderPin;
        /**
         * Defaults to false and is independent of createTime; nothing here sets it from
         * neighbouring entries.
         */
        private boolean showTime;
        /**
         * Held as a raw string; no parsing or formatting happens here.
         */
        private String createTime;
        private String giftCode;
        private String senderIcon;
        /**
         * No method combines giftCount with giftPrice, so whether giftPrice is per gift or a total
         * is not fixed by this class.
         */
        private int giftCount;
        private String senderNickName;
        private double giftPrice;
        /**
         * The recipient fields mirror the sender ones, except that the name field is recipientName
         * rather than a nick name.
         */
        private String recipientPin;
        private String recipientIcon;
        private String recipientName;

        public String getSenderPin() {
            return senderPin;
        }

        public void setSenderPin(String senderPin) {
            this.senderPin = senderPin;
        }

        public boolean isShowTime() {
            return showTime;
        }

        public void setShowTime(boolean showTime) {
            this.showTime = showTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getGiftCode() {
            return giftCode;
        }

        public void setGiftCode(String giftCode) {
            this.giftCode = giftCode;
        }

        public String getSenderIcon() {
            return senderIcon;
        }

        public void setSenderIcon(String senderIcon) {
            this.senderIcon = senderIcon;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public String getSenderNickName() {
            return senderNickName;
        }

        public void setSenderNickName(String senderNickName) {
            this.senderNickName = senderNickName;
        }

        public double getGiftPrice() {
            return giftPrice;
        }

        public void setGiftPrice(double giftPrice) {
            this.giftPrice = giftPrice;
        }

        public String getRecipientPin() {
            return recipientPin;
        }

        public void setRecipientPin(String recipientPin) {
            this.recipientPin = recipientPin;
        }

        public String getRecipientIcon() {
            return recipientIcon;
        }

        public void setRecipientIcon(String recipientIcon) {
            this.recipientIcon = recipientIcon;
        }

        public String getRecipientName() {
            return recipientName;
        }

        public void setRecipientName(String recipientName) {
            this.recipientName = recipientName;
        }
    }
}
