/*
 * Holds one bar's detail in three parts: barInfo with its profile, scores, opening times, tags,
 * activities and resources; bookingTitle with two separate lists; and lastEval with a single
 * review summary. Each part is a nested static class with plain accessors and no logic. Any part
 * stays null until set, so callers must check it before reading its fields.
 */
package com.lanrilix.yetan.bean;

import com.basic.modular.bean.DataDistanceBean;

import java.util.List;

public class BarDetailBean {

    private LastEvalBean lastEval;
    private BarInfoBean barInfo;
    private BookingTitleBean bookingTitle;

    public LastEvalBean getLastEval() {
        return lastEval;
    }

    public void setLastEval(LastEvalBean lastEval) {
        this.lastEval = lastEval;
    }

    public BarInfoBean getBarInfo() {
        return barInfo;
    }

    public void setBarInfo(BarInfoBean barInfo) {
        this.barInfo = barInfo;
    }

    public BookingTitleBean getBookingTitle() {
        return bookingTitle;
    }

    public void setBookingTitle(BookingTitleBean bookingTitle) {
        this.bookingTitle = bookingTitle;
    }

    /**
     * Bar profile; numeric fields read 0 and booleans read false until set, and the list fields
     * stay null.
     */
    public static class BarInfoBean {

        /**
         * score and cpa are doubles stored as given; nothing here rounds them or limits their
         * range.
         */
        private double score;
        private double cpa;
        /**
         * tags is a list of plain strings; it is null, not empty, when never set.
         */
        private List<String> tags;
        /**
         * startOpenTime and endOpenTime are separate strings; nothing here parses or compares
         * them.
         */
        private String startOpenTime;
        private String endOpenTime;
        private String contract;
        private String address;
        private String describe;
        /**
         * actList holds ActListBean items, which have the same shape as
         * BarActivitiesBean.ActivityItem but are a distinct type.
         */
        private List<ActListBean> actList;
        private int salesCount;
        /**
         * seatCancel and freeOrder are booleans that read false when never set, exposed through
         * is-prefixed getters.
         */
        private boolean seatCancel;
        private int hotValue;
        private boolean freeOrder;
        /**
         * location is a single String rather than separate coordinate fields.
         */
        private String location;
        private String id;
        private String name;
        private String icon;
        /**
         * resInfoList holds ResInfoListBean items, each pairing content with an int type.
         */
        private List<ResInfoListBean> resInfoList;

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public double getCpa() {
            return cpa;
        }

        public void setCpa(double cpa) {
            this.cpa = cpa;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public String getStartOpenTime() {
            return startOpenTime;
        }

        public void setStartOpenTime(String startOpenTime) {
            this.startOpenTime = startOpenTime;
        }

        public String getEndOpenTime() {
            return endOpenTime;
        }

        public void setEndOpenTime(String endOpenTime) {
            this.endOpenTime = endOpenTime;
        }

        public String getContract() {
            return contract;
        }

        public void setContract(String contract) {
            this.contract = contract;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public List<ActListBean> getActList() {
            return actList;
        }

        public void setActList(List<ActListBean> actList) {
            this.actList = actList;
        }

        public int getSalesCount() {
            return salesCount;
        }

        public void setSalesCount(int salesCount) {
            this.salesCount = salesCount;
        }

        public boolean isSeatCancel() {
            return seatCancel;
        }

        public void setSeatCancel(boolean seatCancel) {
            this.seatCancel = seatCancel;
        }

        public int getHotValue() {
            return hotValue;
        }

        public void setHotValue(int hotValue) {
            this.hotValue = hotValue;
        }

        public boolean isFreeOrder() {
            return freeOrder;
        }

        public void setFreeOrder(boolean freeOrder) {
            this.freeOrder = freeOrder;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public List<ResInfoListBean> getResInfoList() {
            return resInfoList;
        }

        public void setResInfoList(List<ResInfoListBean> resInfoList) {
            this.resInfoList = resInfoList;
        }

        /**
         * Carries only a content string for one activity of the bar.
         */
        public static class ActListBean {

            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Pairs a content string with an int type; type reads 0 when never set and its values are
         * decided by callers.
         */
        public static class ResInfoListBean {

            private String content;
            private int type;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }

    /**
     * title holds DataDistanceBean items from the basic module, while list holds TitleBean items;
     * the two lists are set separately, so their lengths need not match.
     */
    public static class BookingTitleBean {

        private List<DataDistanceBean> title;
        private List<TitleBean> list;

        public List<DataDistanceBean> getTitle() {
            return title;
        }

        public void setTitle(List<DataDistanceBean> title) {
            this.title = title;
        }

        public List<TitleBean> getList() {
            return list;
        }

        public void setList(List<TitleBean> list) {
            this.list = list;
        }
    }

    /**
     * Summary of one review: author avatar, nickname and level, the review text and an anonymous
     * marker.
     */
    public static class LastEvalBean {

        private String avatar;
        /**
         * anonymous is an int, not a boolean, so callers compare it to a code; it reads 0 when
         * never set.
         */
        private int anonymous;
        private String nickName;
        private int userLevel;
        private String lastEvalText;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getAnonymous() {
            return anonymous;
        }

        public void setAnonymous(int anonymous) {
            this.anonymous = anonymous;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public String getLastEvalText() {
            return lastEvalText;
        }

        public void setLastEvalText(String lastEvalText) {
            this.lastEvalText = lastEvalText;
        }
    }
}
