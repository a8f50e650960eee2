/*
 * Serves only as a container for the nested BannerBean, which holds img, url and title strings.
 * Each getter returns what its setter stored, or null when unset.
 */
package com.lanrilix.yetan.bean;

public class HomeBannerBean {

    public static class BannerBean {

        private String img;
        private String url;
        private String title;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
