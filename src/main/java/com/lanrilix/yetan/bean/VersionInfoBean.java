/*
 * Describes a version check reply: a newest flag plus a nested NewConfig with config, content and
 * version strings. Both nested classes are static and Serializable, so they can be created without
 * an outer instance and written along with one.
 */
package com.lanrilix.yetan.bean;

import java.io.Serializable;

public class VersionInfoBean implements Serializable {

    /**
     * Stored as given; nothing here compares version strings to set it.
     */
    private boolean newest;
    private NewConfig newestVer;

    public boolean isNewest() {
        return newest;
    }

    public void setNewest(boolean newest) {
        this.newest = newest;
    }

    public NewConfig getNewestVer() {
        return newestVer;
    }

    public void setNewestVer(NewConfig newestVer) {
        this.newestVer = newestVer;
    }


    public static class NewConfig implements Serializable {
        /**
         * Kept as one unparsed String; nothing in this class splits it into fields.
         */
        private String config;
        private String content;
        private String version;

        public String getConfig() {
            return config;
        }

        public void setConfig(String config) {
            this.config = config;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class NewConfigParamsBean implements Serializable{
        private String domain;
        private String downLoadUrl;
        /**
         * Held as a String rather than a boolean, so callers read it by comparing text; null means
         * it was never set.
         */
        private String forceUpdate;

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getDownLoadUrl() {
            return downLoadUrl;
        }

        public void setDownLoadUrl(String downLoadUrl) {
            this.downLoadUrl = downLoadUrl;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }
    }
}
