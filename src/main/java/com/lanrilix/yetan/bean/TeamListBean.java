/*
 * Holds a list of team entries, each with a tname, a tid, an icon, a num count and a select flag.
 * ListBean implements Parcelable so an entry can be put into an Android Bundle or Intent.
 * writeToParcel flattens the fields, and CREATOR rebuilds them through the Parcel constructor in
 * the same order.
 */
package com.lanrilix.yetan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TeamListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Parcelable {

        private String tname;
        private String tid;
        private boolean select;
        private String icon;
        private int num;

        public String getTname() {
            return tname;
        }

        public void setTname(String tname) {
            this.tname = tname;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public ListBean() {
        }

        /**
         * Reads must follow the exact order of writeToParcel (tname, tid, the select byte, icon,
         * num); reordering either side shifts every later value.
         */
        protected ListBean(Parcel in) {
            tname = in.readString();
            tid = in.readString();
            // select is written as byte 1 or 0, so any nonzero byte reads back as true.
            select = in.readByte() != 0;
            icon = in.readString();
            num = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(tname);
            dest.writeString(tid);
            dest.writeByte((byte) (select ? 1 : 0));
            dest.writeString(icon);
            dest.writeInt(num);
        }

        @Override
        public int describeContents() {
            // Returning 0 declares that the parcel holds no file descriptors.
            return 0;
        }

        /**
         * The Parcelable framework looks up this static field by name to rebuild single entries
         * and arrays of them.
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
