/*
 * Prepares the content of a third-party share and hands it to ShareTypeManager, downloading files
 * first when the target is Douyin. Every init overload ends in the eleven-argument form. That form
 * resets the per-share state, trims title and text, completes image and video addresses, and then
 * picks a route. A set wxPath gives a WeChat mini-program share. Otherwise a set scene triggers a
 * MobLink lookup that appends a mobid to the link. With neither, the share goes out directly. All
 * share state lives in the fields of one singleton, so calling init while downloads are pending
 * replaces the lists their callbacks still use.
 */
package com.lanrilix.yetan.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.Platform;

import com.basic.modular.Common;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.utils.share.ResourcesManager;
import com.lanrilix.yetan.utils.share.ShareTypeManager;
import com.mob.MobSDK;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.DownloadProgressCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.utils.HttpLog;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述：三方分享
 */
public class OtherShareUtil {

    private static OtherShareUtil instance = null;
    private String title;
    private String text;
    private String shareUrl;
    private List<String> imgArray;
    private String imgUrl;
    private String videoUrl;
    private String wxPath;
    private Context mContext;
    private Platform platform;
    private Scene scene;
    private List<String> filePaths;

    private OtherShareUtil() {
    }

    public static OtherShareUtil getInstance() {
        // Privacy consent is submitted on every call, before any share code runs.
        MobSDK.submitPolicyGrantResult(true, null);
        if (instance == null) {
            synchronized (OtherShareUtil.class) {
                if (instance == null) {
                    instance = new OtherShareUtil();
                }
            }
        }
        return instance;
    }

    public void init(final Context mContext, Platform platform,
                     String title, String text, List<String> shareImgs,
                     String shareVideo, String shareUrl) {

        // This short form passes no mini-program path and no scene, and turns on both the download
        // and the prefix checks.
        init(mContext, platform, null, null, title, text, shareImgs, shareVideo, shareUrl, true, true);
    }

    public void init(final Context mContext, Platform platform, String wxPath,
                     String title, String text, List<String> shareImgs,
                     String shareVideo, String shareUrl) {
        init(mContext, platform, wxPath, null, title, text, shareImgs, shareVideo, shareUrl, true, true);
    }

    public void init(final Context mContext, Platform platform, String wxPath,
                     String title, String text, List<String> shareImgs,
                     String shareVideo, String shareUrl, boolean needDownload, boolean needJudgePrefix) {

        // This form passes a null scene, so a share started through it never goes through
        // getMobId.
        init(mContext, platform, wxPath, null, title, text, shareImgs, shareVideo, shareUrl, needDownload, needJudgePrefix);
    }

    public void init(final Context mContext, Platform platform, String wxPath, Scene mScene,
                     String title, String text, List<String> shareImgs,
                     String shareVideo, String shareUrl, boolean needDownload, boolean needJudgePrefix) {

        // The singleton keeps the previous share's lists, URLs and download index, so they are
        // reset here first.
        this.imgArray = new ArrayList<>();
        this.filePaths = new ArrayList<>();
        this.imgUrl = null;
        this.videoUrl = null;
        this.index = 0;

        this.mContext = mContext;
        this.platform = platform;
        this.scene = mScene;
        this.shareUrl = shareUrl;
        this.wxPath = wxPath;
        this.needDownload = needDownload;
        this.needJudgePrefix = needJudgePrefix;

        // Title and text are cut to their first 30 chars. Both must be non-null, since length() is
        // called on them.
        if (title.length() > 30) {
            this.title = title.substring(0, 30);
        } else {
            this.title = title;
        }

        if (text.length() > 30) {
            this.text = text.substring(0, 30);
        } else {
            this.text = text;
        }

        if (shareImgs != null && !shareImgs.isEmpty()) {
            for (int i = 0; i < shareImgs.size(); i++) {
                // With needJudgePrefix on, an entry containing neither "http:" nor "https:" gets
                // the upload host put in front, so "/a.png" becomes host plus "/a.png". With
                // needJudgePrefix off, every entry is kept as given.
                if (!(needJudgePrefix && (!shareImgs.get(i).contains("http:") && !shareImgs.get(i).contains("https:")))) {
                    imgArray.add(shareImgs.get(i));
                } else {
                    // 没有http或https前缀
                    imgArray.add("https://upload.example" + shareImgs.get(i));
                }
            }

            // The non-Douyin routes share only a single image, and they use the first one.
            imgUrl = imgArray.get(0);
        }

        if (!TextUtils.isEmpty(shareVideo)) {
            // 分享视频
            if (needJudgePrefix && (!shareVideo.contains("http:") && !shareVideo.contains("https:"))) { // 没有http或https前缀
                this.videoUrl = "https://upload.example" + shareVideo;
            } else {
                this.videoUrl = shareVideo;
            }

            // A stream address is turned into its mp4 file: "/v/1/default.m3u8" becomes
            // "/v/1.mp4".
            this.videoUrl = this.videoUrl.replace("/default.m3u8", ".mp4");
        }

        // wxPath wins over scene; a scene is only used when no mini-program path is given.
        if (wxPath != null) {
            showWxMiniShare();
        } else if (scene == null) {
            if (platform.getName().equals(Douyin.NAME)) {
                showDouYinShare();
            } else {
                showShare();
            }
        } else {
            getMobId();
        }
    }

    // 获取MobID
    private void getMobId() {
        MobLink.getMobID(scene, new ActionListener<String>() {
            @Override
            public void onResult(String mobID) {
                LogUtil.e("aaa", "mobID = " + mobID);
                if (!TextUtils.isEmpty(mobID)) {
                    // The mobid is joined with "&", so shareUrl must already carry a query string.
                    // An empty mobID leaves the link unchanged.
                    shareUrl = shareUrl + "&mobid=" + mobID;
                }

                if (platform.getName().equals(Douyin.NAME)) {
                    showDouYinShare();
                } else {
                    showShare();
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure no share is shown; only the toast reports it.
                Toast.makeText(mContext, "Get MobID Failed!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 分享内容（除抖音分享）
    private void showShare() {
        // Resources are cleared before any field is set. The same image address goes to both the
        // URL setter and the path setter.
        ResourcesManager.getInstace(mContext).clearRes();
        ResourcesManager.getInstace(mContext).setTitle(title);
        ResourcesManager.getInstace(mContext).setText(text);
        ResourcesManager.getInstace(mContext).setImageUrl(imgUrl);
        ResourcesManager.getInstace(mContext).setImagePath(imgUrl);
        ResourcesManager.getInstace(mContext).setUrl(shareUrl);

        ShareTypeManager shareTypeManager = new ShareTypeManager((Activity) mContext, platform);
        shareTypeManager.shareShow(4, (Activity) mContext);
    }

    // 抖音分享，必须包含视频或者图片
    private void showDouYinShare() {
        // With downloading on, Douyin gets local files. The video is used if there is one;
        // otherwise every image is fetched, one after another. The progress dialog stays up until
        // the last download finishes or one fails.
        if (needDownload) {
            if (!TextUtils.isEmpty(videoUrl)) {
                DialogLoadingManager.showProgressDialog(mContext, null);
                downloadPath(1, videoUrl, System.currentTimeMillis() + ".MP4");
            } else if (imgArray != null && !imgArray.isEmpty()) {
                DialogLoadingManager.showProgressDialog(mContext, null);
                downloadPath(2, imgArray.get(0), System.currentTimeMillis() + ".png");
            } else {
                ToastUtil.showLongToast(mContext, "抖音分享必须包含视频或者图片");
            }
        } else {
            // 不需要进行下载分享
            if (!TextUtils.isEmpty(videoUrl)) {
                // Without downloading, the remote addresses go into filePaths unchanged.
                filePaths.add(videoUrl);

                showDouYinShare(1);
                DialogLoadingManager.dismissProgressDialog();
            } else if (imgArray != null && !imgArray.isEmpty()) {
                filePaths.addAll(imgArray);

                showDouYinShare(2);
                DialogLoadingManager.dismissProgressDialog();
            } else {
                ToastUtil.showLongToast(mContext, "抖音分享必须包含视频或者图片");
            }
        }
    }

    /**
     * Type 1 shares only the first path, as a video. Type 2 shares all collected paths as images.
     */
    private void showDouYinShare(int type) {
        ResourcesManager.getInstace(mContext).clearRes();
        ShareTypeManager shareTypeManager = new ShareTypeManager((Activity) mContext, platform);

        if (type == 1) {
            // 分享视频
            ResourcesManager.getInstace(mContext).setFilePath(filePaths.get(0));
            shareTypeManager.shareShow(6, (Activity) mContext);
        } else if (type == 2) {
            // 分享图片
            ResourcesManager.getInstace(mContext).setImgArrays(filePaths.toArray(new String[0]));
            shareTypeManager.shareShow(2, (Activity) mContext);
        }
    }

    // 微信小程序分享
    private void showWxMiniShare() {
        ResourcesManager.getInstace(mContext).clearRes();
        ResourcesManager.getInstace(mContext).setTitle(title);
        // The mini-program card uses the title for its text as well.
        ResourcesManager.getInstace(mContext).setText(title);
        ResourcesManager.getInstace(mContext).setImageUrl(imgUrl);
        ResourcesManager.getInstace(mContext).setImagePath(imgUrl);
        ResourcesManager.getInstace(mContext).setUrl(shareUrl);
        // The target is set by the configured mini-program id together with the page path passed
        // to init.
        ResourcesManager.getInstace(mContext).setUserName(Common.WX_MINI_ID);
        ResourcesManager.getInstace(mContext).setWxPath(wxPath);

        ShareTypeManager shareTypeManager = new ShareTypeManager((Activity) mContext, platform);
        shareTypeManager.shareShow(11, (Activity) mContext);
    }

    private long lastLength = 0;
    /**
     * Counts finished image downloads and picks the next image to fetch. init resets it to 0.
     */
    private int index = 0;
    /**
     * Both flags default to true, but every init overwrites them.
     */
    private boolean needDownload = true;
    private boolean needJudgePrefix = true;

    private void downloadPath(int type, String url, String name) {
        EasyHttp.downLoad(url)
                .savePath(PathFileManager.getPathTemp(mContext))
                .saveName(name)
                .execute(new DownloadProgressCallBack<String>() {
                    @Override
                    public void update(long bytesRead, long totalSize, boolean done) {
                        // Progress is logged as a whole percentage: 512 of 2048 bytes gives 25%.
                        HttpLog.e((int) ((bytesRead * 100) / totalSize) + "% ");
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String saveFilePath) {
                        //下载完成
                        filePaths.add(saveFilePath);
                        // A video is a single download, so the share runs as soon as it completes.
                        if (type == 1) {
                            showDouYinShare(type);
                            DialogLoadingManager.dismissProgressDialog();
                        } else if (type == 2) {
                            // Images download strictly in order. Each completion adds its path,
                            // then starts the next image. The image share runs only after the last
                            // one finishes.
                            index++;
                            if (index < imgArray.size()) {
                                // 下载下一张图片
                                downloadPath(2, imgArray.get(index), index + name);
                            } else {
                                showDouYinShare(type);
                                DialogLoadingManager.dismissProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        //下载出现异常
                        ToastUtil.showToast(mContext, "下载失败，请重新分享");
                        DialogLoadingManager.dismissProgressDialog();
                    }
                });
    }

}
