/*
 * Holds a page of friend entries and a totalCount. Each ListBean is Parcelable so it can cross
 * Android component boundaries. A ListBean is flattened by writeToParcel and rebuilt by the
 * protected Parcel constructor, which CREATOR calls. The two must handle the same nine fields in
 * the same order with matching types, or every later field is misread. Booleans travel as single
 * bytes, 1 for true and 0 for false.
 */
package com.lanrilix.yetan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class FriendBean {

    private List<ListBean> list;
    /**
     * Stored apart from list, so it may exceed list.size().
     */
    private int totalCount;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public static class ListBean implements Parcelable {

        private String pin;
        private String nickName;
        /**
         * Written into the parcel, so a selection state set before passing an entry is kept on the
         * receiving side.
         */
        private boolean select;
        private String icon;
        private int userLevel;
        private int age;
        private int sexType;
        private boolean inCommonTeam;
        private int online;

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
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

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getSexType() {
            return sexType;
        }

        public void setSexType(int sexType) {
            this.sexType = sexType;
        }

        public boolean isInCommonTeam() {
            return inCommonTeam;
        }

        public void setInCommonTeam(boolean inCommonTeam) {
            this.inCommonTeam = inCommonTeam;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public ListBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them: pin, then nickName, then
         * the select byte, where any nonzero byte becomes true.
         */
        protected ListBean(Parcel in) {
            pin = in.readString();
            nickName = in.readString();
            select = in.readByte() != 0;
            icon = in.readString();
            userLevel = in.readInt();
            age = in.readInt();
            sexType = in.readInt();
            inCommonTeam = in.readByte() != 0;
            online = in.readInt();
        }

        /**
         * The write order defines the parcel layout, so inserting or reordering a field here
         * requires the same change in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(pin);
            dest.writeString(nickName);
            dest.writeByte((byte) (select ? 1 : 0));
            dest.writeString(icon);
            dest.writeInt(userLevel);
            dest.writeInt(age);
            dest.writeInt(sexType);
            dest.writeByte((byte) (inCommonTeam ? 1 : 0));
            dest.writeInt(online);
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and
         * newArray allocates an array of null slots of the given size.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };
    }
}
