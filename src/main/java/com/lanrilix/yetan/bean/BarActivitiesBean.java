/*
 * Wraps a list of ActivityItem entries; the list stays null until setList is called.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class BarActivitiesBean {

    private List<ActivityItem> list;

    public List<ActivityItem> getList() {
        return list;
    }

    public void setList(List<ActivityItem> list) {
        this.list = list;
    }

    /**
     * Each activity carries only a content string, with no id or type.
     */
    public static class ActivityItem {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
