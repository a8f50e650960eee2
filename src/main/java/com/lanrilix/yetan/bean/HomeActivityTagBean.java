/*
 * Serves only as a container for the nested TagBean, which holds a name and an id string with
 * plain accessors.
 */
package com.lanrilix.yetan.bean;

public class HomeActivityTagBean {

    public static class TagBean {

        private String name;
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
