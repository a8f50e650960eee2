/*
 * Holds a single path string, null until setPath is called.
 */
package com.lanrilix.yetan.bean;

public class FeedBackResourceBean {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
