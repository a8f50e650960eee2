/*
 * Prepares share content and hands it to ShareTypeManager through the shared ResourcesManager,
 * with three entry points: a normal web-page share, a Douyin file share and a mini-program share.
 * A normal share can first fetch a MobLink ID. Each entry point calls init, which resets the
 * per-share state on the singleton, cuts title and text to 30 characters and normalises the image
 * and video addresses, then dispatches to a show method. Douyin shares may first download the
 * video, or each image in turn, into the temp folder, collecting local paths in filePaths before
 * sharing. The context passed in must be an Activity, because every show method casts it.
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
import com.basic.modular.util.decode.Drawable2FileUtils;
import com.basic.modular.view.dialog.DialogLoadingManager;
import com.lanrilix.yetan.R;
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

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OtherShareUtils {
    private Platform platform;//分享平台
    private static OtherShareUtils instance;
    private Context mContext;//上下文
    private String title;//分享标题
    private String text;//分享内容
    private String imgUrl;//分享图片地址
    private List<String> imgArray;//分享图片地址列表
    private String shareUrl;//分享html5地址
    private String videoUrl;//抖音分享视频地址
    private Scene scene;//MobLink场景
    private List<String> filePaths;//要分享文件的地址
    /**
     * Position in imgArray of the image being downloaded; init resets it to 0 and downloadPath's
     * completion callback advances it.
     */
    private int index = 0;//抖音分享循环遍历下载图片时使用
    private String wxPath;//微信小程序页面路径
    private boolean needDownload = true;//抖音分享是否需要下载文件
    private boolean needJudgePrefix = true;//是否需要判断资源的前缀地址
    private boolean isLocalRes = false;

    /**
     * Picks one of the fixed bar titles at random; nextInt(length) yields 0 to 4 for the five
     * entries.
     */
    public String getBarShareTitle() {
        Random r = new Random();
        int number = r.nextInt(barShareTitles.length);
        return barShareTitles[number];
    }

    private String[] barShareTitles = {"你想要的我都有，哪怕是一起喝翻一条街", "我们的啤酒和你前任的心一样冷酷", "这里的Mojito足以安抚你不算贪婪的灵魂", "你的酒窝没有酒我在这里醉成狗", "Ta就在这里！要怎样...你说了算！"};


    private long lastLength = 0;

    private OtherShareUtils() {
    }

    /**
     * Reports policy consent to MobSDK on every call, before the double-checked creation. All
     * callers share one instance and its fields, so a second share started before the first
     * finishes overwrites the same state.
     */
    public static OtherShareUtils getInstance() {
        MobSDK.submitPolicyGrantResult(true,null);
        if (instance == null) {
            synchronized (OtherShareUtils.class) {
                if (instance == null) {
                    instance = new OtherShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 一般分享,带moblink
     */
    public void initNormal(Context mContext, Platform platform, Scene scene, String title, String text, List<String> imgUrl, String videoUrl, String shareUrl, boolean isLocalRes, boolean needJudgePrefix) {
        // Passes the current needDownload field rather than a parameter, so a normal share that
        // reaches the Douyin path through getMobId keeps the value left by the last init (true at
        // first).
        init(mContext, platform, null, scene, title, text, imgUrl, videoUrl, shareUrl, isLocalRes, needDownload, needJudgePrefix);

        // Without a scene the share starts at once; with one, getMobId runs first and the share
        // starts from its callback.
        if (scene == null)
            showShare();
        else
            getMobId();
    }

    /**
     * 抖音分享
     */
    public void initDouYin(Context mContext, Platform platform, String title, String text, List<String> imgUrl, String videoUrl, String shareUrl, boolean needDownload, boolean needJudgePrefix) {
        // isLocalRes is forced to false, so images are treated as remote or downloaded files.
        init(mContext, platform, null, null, title, text, imgUrl, videoUrl, shareUrl, false, needDownload, needJudgePrefix);
        judgeDouYinShare();
    }

    /**
     * 微信小程序分享
     */
    public void initWxMini(Context mContext, Platform platform, String wxPath, String title, String text, List<String> imgUrl, String videoUrl, String shareUrl, boolean isLocalRes, boolean needJudgePrefix) {
        // needDownload is forced to true here, but only the Douyin path reads it.
        init(mContext, platform, wxPath, null, title, text, imgUrl, videoUrl, shareUrl, isLocalRes, true, needJudgePrefix);
        showWxMiniShare();
    }

    /**
     * 数据基本初始化
     *
     * @param needDownload    抖音分享使用，表示是否需要把分享数据下载到本地
     * @param needJudgePrefix 表示是否需要给分享数据添加地址前缀
     */
    public void init(Context mContext, Platform platform, String wxPath, Scene scene, String title, String text, List<String> imgUrl, String videoUrl, String shareUrl, boolean isLocalRes, boolean needDownload, boolean needJudgePrefix) {
        // Fresh lists, nulled imgUrl and videoUrl and a zero index keep nothing from a previous
        // share on the singleton.
        imgArray = new ArrayList<>();
        filePaths = new ArrayList<>();
        this.imgUrl = null;
        this.videoUrl = null;
        index = 0;
        this.mContext = mContext;
        this.platform = platform;
        this.scene = scene;
        this.shareUrl = shareUrl;
        this.wxPath = wxPath;
        this.isLocalRes = isLocalRes;
        this.needDownload = needDownload;
        this.needJudgePrefix = needJudgePrefix;

        // Example: a 45-character title keeps its first 30 characters. Title and text must be
        // non-null.
        if (title.length() > 30)
            this.title = title.substring(0, 30);
        else
            this.title = title;
        if (text.length() > 30)
            this.text = text.substring(0, 30);
        else
            this.text = text;
        if (imgUrl != null && !imgUrl.isEmpty()) {
            for (int i = 0; i < imgUrl.size(); i++) {
                // A relative path gets the upload host prepended. An entry that already contains
                // http: or https:, or any entry when needJudgePrefix is false, is kept as given.
                if (needJudgePrefix && !imgUrl.get(i).contains("http:") && !imgUrl.get(i).contains("https:")) {
                    this.imgArray.add("https://upload.example" + imgUrl.get(i));
                } else {
                    this.imgArray.add(imgUrl.get(i));
                }
            }
            // The first image, after prefixing, is the single image used by the web and
            // mini-program shares.
            this.imgUrl = this.imgArray.get(0);
        }

        if (!TextUtils.isEmpty(videoUrl)) {
            if (needJudgePrefix && !videoUrl.contains("http:") && !videoUrl.contains("https:")) {
                videoUrl = "https://upload.example" + videoUrl;
            }
            // Turns a playlist address into its MP4 file, e.g. .../clip/default.m3u8 becomes
            // .../clip.mp4; other addresses pass through unchanged.
            this.videoUrl = videoUrl.replace("/default.m3u8", ".mp4");
        }
    }

    /**
     * 获取MobId，获取后再进行分享
     */
    private void getMobId() {
        MobLink.getMobID(scene, new ActionListener<String>() {
            @Override
            public void onResult(String mobID) {
                LogUtil.e("aaa","mobID = " + mobID);
                if(!TextUtils.isEmpty(mobID)){
                    // The ID is appended with '&' as an extra query parameter; an empty or null ID
                    // leaves the URL as it is.
                    shareUrl = shareUrl + "&mobid=" + mobID;
                }
                // Douyin goes to the file-share path; every other platform gets the web-page
                // share.
                if(platform.getName().equals(Douyin.NAME))
                    judgeDouYinShare();
                else
                    showShare();
            }

            @Override
            public void onError(Throwable error) {
                // On failure only a toast is shown and no share is started.
                Toast.makeText(mContext,"Get MobID Failed!",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 分享
     */
    private void showShare() {
        // Resets the shared resource holder before filling it for a web-page share.
        ResourcesManager.getInstace(mContext).clearRes();
        ResourcesManager.getInstace(mContext).setTitle(title);
        ResourcesManager.getInstace(mContext).setText(text);
        // With no image, the bundled default is saved to a local file and used. A local resource
        // is passed as a path, and anything else is passed as a URL.
        if (TextUtils.isEmpty(imgUrl))
            ResourcesManager.getInstace(mContext).setImagePath(getMipmapShareRes());
        else if(isLocalRes)
            ResourcesManager.getInstace(mContext).setImagePath(imgUrl);
        else
            ResourcesManager.getInstace(mContext).setImageUrl(imgUrl);
        ResourcesManager.getInstace(mContext).setUrl(shareUrl);
        // 4: 网页分享
        new ShareTypeManager((Activity) mContext, platform).shareShow(4, (Activity) mContext);

    }

    //把mipmap中的默认分享图片保存到本地，返回其路径
    private String getMipmapShareRes() {
        // Reuses the copy from an earlier call if it exists, otherwise writes the mipmap into the
        // picture folder. The same path is returned whether or not the write succeeded, since the
        // IOException is only printed.
        if (new File(PathFileManager.getInterPathPicture(mContext) + "/shareTemp.png").exists())
            return PathFileManager.getInterPathPicture(mContext) + "/shareTemp.png";
        else {
            try {
                Drawable2FileUtils.saveFile(mContext, R.mipmap.icon_share_temp, PathFileManager.getInterPathPicture(mContext), "shareTemp.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return PathFileManager.getInterPathPicture(mContext) + "/shareTemp.png";
        }
    }

    //把mipmap中的代付图片保存到本地，返回其路径
    private String getMipmapPayByOtherRes() {
        // Same caching as getMipmapShareRes, for the image used as the mini-program fallback.
        if (new File(PathFileManager.getInterPathPicture(mContext) + "/payByOther.png").exists())
            return PathFileManager.getInterPathPicture(mContext) + "/payByOther.png";
        else {
            try {
                Drawable2FileUtils.saveFile(mContext, R.mipmap.icon_pay_by_other, PathFileManager.getInterPathPicture(mContext), "payByOther.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return PathFileManager.getInterPathPicture(mContext) + "/payByOther.png";
        }
    }

    /**
     * 抖音分享
     */
    private void judgeDouYinShare() {
        // Video takes priority over images. Only the first image's download starts here; the rest
        // chain from downloadPath's callback.
        if (needDownload) {
            if (!TextUtils.isEmpty(videoUrl)) {
                DialogLoadingManager.showProgressDialog(mContext, null);
                // A millisecond timestamp gives each download its own file name.
                downloadPath(1, videoUrl, System.currentTimeMillis() + ".MP4");
            } else if (imgArray != null && !imgArray.isEmpty()) {
                DialogLoadingManager.showProgressDialog(mContext, null);
                downloadPath(2, imgArray.get(0), System.currentTimeMillis() + ".png");
            } else {
                ToastUtil.showLongToast(mContext,"抖音分享必须包含视频或者图片");
            }
        } else {
            if (!TextUtils.isEmpty(videoUrl)) {
                // Without downloading, the remote addresses themselves go into the share.
                filePaths.add(videoUrl);
                showDouYinShare(1);
                DialogLoadingManager.dismissProgressDialog();
            } else if (imgArray != null && !imgArray.isEmpty()) {
                filePaths.addAll(imgArray);
                showDouYinShare(2);
                DialogLoadingManager.dismissProgressDialog();
            } else {
                ToastUtil.showLongToast(mContext,"抖音分享必须包含视频或者图片");
            }
        }
    }

    /**
     * 抖音分享
     *
     * @param type 1.视频分享   2.图片分享
     */
    private void showDouYinShare(int type) {
        ResourcesManager.getInstace(mContext).clearRes();
        ShareTypeManager manager = new ShareTypeManager((Activity) mContext, platform);
        if (type == 1) {
            // A video share uses only the first collected path.
            ResourcesManager.getInstace(mContext).setFilePath(filePaths.get(0));
            // 6: 视频分享
            manager.shareShow(6, (Activity) mContext);
        } else if (type == 2) {
            ResourcesManager.getInstace(mContext).setImgArrays(filePaths.toArray(new String[0]));
            // 2: 图片分享
            manager.shareShow(2, (Activity) mContext);
        }
    }

    /**
     * 微信小程序分享
     */
    private void showWxMiniShare() {
        ResourcesManager.getInstace(mContext).clearRes();
        ResourcesManager.getInstace(mContext).setTitle(title);
        ResourcesManager.getInstace(mContext).setText(text);
        if (TextUtils.isEmpty(imgUrl))
            ResourcesManager.getInstace(mContext).setImagePath(getMipmapPayByOtherRes());
        else if(isLocalRes)
            ResourcesManager.getInstace(mContext).setImagePath(imgUrl);
        else
            ResourcesManager.getInstace(mContext).setImageUrl(imgUrl);
        ResourcesManager.getInstace(mContext).setUrl(shareUrl);
        // The mini-program share adds the account ID from Common and the page path to the usual
        // title, text, image and URL.
        ResourcesManager.getInstace(mContext).setUserName(Common.WX_MINI_ID);
        ResourcesManager.getInstace(mContext).setWxPath(wxPath);
        // 11: 微信小程序分享
        new ShareTypeManager((Activity) mContext, platform).shareShow(11, (Activity) mContext);
    }


    /**
     * @param type     1:代表视频   2:代表图片组
     * @param url      下载地址
     * @param saveName 保存的名称
     */
    private void downloadPath(int type, String url, String saveName) {
        EasyHttp.downLoad(url)
                .savePath(PathFileManager.getPathTemp(mContext))
                .saveName(saveName)
                .execute(new DownloadProgressCallBack<String>() {

                    @Override
                    public void update(long bytesRead, long contentLength, boolean done) {
                        if (contentLength > 0) {
                            // Example: 512 of 2048 bytes gives 25. The step is skipped when the
                            // length is unknown (0 or less), which also avoids dividing by zero.
                            int progress = (int) (bytesRead * 100 / contentLength);
                            HttpLog.e(progress + "% ");
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String savedPath) {
                        // Each finished file is appended, so filePaths ends up in imgArray order.
                        filePaths.add(savedPath);
                        if (type == 1) {
                            showDouYinShare(type);
                            DialogLoadingManager.dismissProgressDialog();
                        } else if (type == 2) {
                            index++;
                            if (index < imgArray.size())
                                downloadPath(2, imgArray.get(index), index + saveName);
                            else {
                                showDouYinShare(type);
                                DialogLoadingManager.dismissProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // A failed download ends the chain without sharing; paths already
                        // collected stay until the next init.
                        ToastUtil.showToast(mContext, "下载失败，请重新分享");
                        DialogLoadingManager.dismissProgressDialog();
                    }
                });
    }
}
