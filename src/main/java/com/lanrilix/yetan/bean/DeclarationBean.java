/*
 * Wraps a list of DeclarationItemBean entries, each carrying only a content string. The list is
 * stored and returned as the same reference and stays null until setList runs.
 */
package com.lanrilix.yetan.bean;

import java.util.List;

public class DeclarationBean {

    private List<DeclarationItemBean> list;

    public List<DeclarationItemBean> getList() {
        return list;
    }

    public void setList(List<DeclarationItemBean> list) {
        this.list = list;
    }

    public static class DeclarationItemBean {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
