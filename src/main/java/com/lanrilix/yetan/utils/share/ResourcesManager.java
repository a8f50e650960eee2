/*
 * Holds one process-wide set of share contents in a lazily created singleton. Callers set fields,
 * and ShareTypeManager.shareShow copies every one of them into the platform's share parameters.
 * The state is shared and mutable, so values from a previous share carry over into the next one
 * unless clearRes runs before the new values are set.
 */
package com.lanrilix.yetan.utils.share;

import android.content.Context;

/**
 * What the next share carries (title, text, link, pictures, file, mini program); cleared before
 * each share and read by ShareTypeManager.
 */
public class ResourcesManager {

    private static ResourcesManager instance;

    private String title;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String filePath;
    /**
     * Several pictures, passed to ShareParams.setImageArray.
     */
    private String[] imgArrays;
    /**
     * userName and wxPath go to the WeChat user name and path share parameters.
     */
    private String userName;
    private String wxPath;

    private ResourcesManager() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance; the context argument is not
     * used.
     */
    public static synchronized ResourcesManager getInstace(Context context) {
        if (instance == null) instance = new ResourcesManager();
        return instance;
    }

    /**
     * Resets every field to null, and any field left unset afterwards reaches the share parameters
     * as null.
     */
    public void clearRes() {
        title = null;
        text = null;
        imageUrl = null;
        imagePath = null;
        url = null;
        filePath = null;
        imgArrays = null;
        userName = null;
        wxPath = null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String[] getImgArrays() {
        return imgArrays;
    }

    public void setImgArrays(String[] imgArrays) {
        this.imgArrays = imgArrays;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWxPath() {
        return wxPath;
    }

    public void setWxPath(String wxPath) {
        this.wxPath = wxPath;
    }
}
