/*
 * Wraps a list of ListBean rows, each holding a seatName, a reserve flag and a contactName, with
 * plain accessors.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class MerchantBookingDetailBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One of the bar's seats and whether it is booked today.
     */
    public static class ListBean {

        private String seatName;
        /**
         * False by default, so a row built without setReserve shows the seat as not reserved.
         */
        private boolean reserve;
        /**
         * Stored independently of reserve; nothing clears or requires it when reserve changes.
         */
        private String contactName;

        public String getSeatName() {
            return seatName;
        }

        public void setSeatName(String seatName) {
            this.seatName = seatName;
        }

        public boolean isReserve() {
            return reserve;
        }

        public void setReserve(boolean reserve) {
            this.reserve = reserve;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }
    }
}
