/*
 * Wraps a list of entries that each pair an int type with a url string.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class BarLayoutBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * type reads 0 when never set; callers decide what each type value means for its url.
         */
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
