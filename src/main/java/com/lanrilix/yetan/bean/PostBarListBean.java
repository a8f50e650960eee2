/*
 * Holds a list of group entries, each with its own id, names, counts, flags and an optional nested
 * UserBean, and the accessors store and return values unchanged. Flags are split between string
 * fields (pin, isJoin) and an int field (isNewArticleNotify). Each needs the matching comparison:
 * equals for the strings, a numeric test for the int.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class PostBarListBean {

    /**
     * Null until setList is called; handle both null and empty before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String id;
        private String barName;
        private int joinCount;
        private String introduce;
        private String type;
        private String name;
        private String icon;
        /**
         * Separate from the userLevel inside UserBean; setting one leaves the other unchanged, so
         * the two may differ.
         */
        private int userLevel;
        private String pin;
        /**
         * A String whose default is null. Calling isJoin.equals on an unset value throws
         * NullPointerException, so put the constant on the left of equals.
         */
        private String isJoin;
        /**
         * Reads 0 when absent, so an entry missing it looks the same as one explicitly set to 0.
         */
        private int isNewArticleNotify;
        /**
         * Null when the entry has no user data, so check getUser() before calling getNickName or
         * getIcon on it.
         */
        private UserBean user;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBarName() {
            return barName;
        }

        public void setBarName(String barName) {
            this.barName = barName;
        }

        public int getJoinCount() {
            return joinCount;
        }

        public void setJoinCount(int joinCount) {
            this.joinCount = joinCount;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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

        public int getUserLevel() {
            return userLevel;
        }

        public void setUserLevel(int userLevel) {
            this.userLevel = userLevel;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getIsJoin() {
            return isJoin;
        }

        public void setIsJoin(String isJoin) {
            this.isJoin = isJoin;
        }

        public int getIsNewArticleNotify() {
            return isNewArticleNotify;
        }

        public void setIsNewArticleNotify(int isNewArticleNotify) {
            this.isNewArticleNotify = isNewArticleNotify;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        /**
         * A minimal user record: nickname, level and icon string, stored without checks.
         */
        public static class UserBean {

            private String nickName;
            private int userLevel;
            private String icon;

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

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }
    }
}
