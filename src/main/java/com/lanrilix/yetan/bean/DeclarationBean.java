package com.lanrilix.yetan.bean;

public class DeclarationBean {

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
