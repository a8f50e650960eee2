/*
 * Carries a totalCount plus a list of ListBean user summaries. totalCount is stored separately
 * from the list, so nothing here keeps it equal to list.size().
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class AttentionFriendBean {

    /**
     * totalCount reads 0 when never set and may differ from the length of list.
     */
    private int totalCount;
    private List<ListBean> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Declares the same six fields and accessors as AddFriendBean again as a nested static class,
     * so the two types are not interchangeable and one cannot be assigned to the other.
     */
    public static class ListBean {

        private String pin;
        private String icon;
        private int age;
        private String nickName;
        private int userLevel;
        private int sexType;

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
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

        public int getSexType() {
            return sexType;
        }

        public void setSexType(int sexType) {
            this.sexType = sexType;
        }
    }
}
