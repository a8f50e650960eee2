/*
 * Hosts a web invite page in a WebView and lets its scripts call back into the app to close the
 * screen, save a base64 picture, or hand an image to a social share call. start packs title, URL
 * and type into the intent, intData reads them back, and bindEvent then builds the final address
 * from the type and the current user pin and loads it. A page-start hook records whether the
 * current page has the same scheme, host and port as that address, and every script callback
 * checks that flag first. Saving a picture stores the string in basePic and goes through the
 * permissions dispatcher, which calls permissionsAllow once access is granted.
 */
package com.lanrilix.yetan.activity.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.douyin.Douyin;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.basic.modular.NetworkUtil;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.base.ImmersionBarEvent;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.StringUtils;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.util.decode.Base64Utils;
import com.basic.modular.util.decode.Drawable2FileUtils;
import com.basic.modular.view.widget.ProgressWebView;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.utils.OtherShareUtils;
import com.lanrilix.yetan.utils.ShareCommonUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.mob.moblink.Scene;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 分享邀请页面(h5页面之间的桥梁类)
 */
@RuntimePermissions
public class WebInviteActivity extends BaseActivity<BasePresenter> {

    /**
     * intent传入的key
     **/
    private static final String EXTRA_INTENT_TITLE = "EXTRA_INTENT_TITLE";
    private static final String EXTRA_INTENT_WEBURL = "EXTRA_INTENT_WEBURL";
    private static final String EXTRA_TYPE = "EXTRA_TYPE";

    /**
     * 接受传参
     **/
    private String barTitle, webUrl, type;
    /**
     * Base64 picture text from the page's getSharePic call, kept here so permissionsAllow can
     * still save it after the permission prompt returns.
     */
    private String basePic;

    /**
     * 当前页面是否来自邀请页面的站点
     **/
    private volatile boolean inviteOriginLoaded;

    /**
     * 控件
     **/
    private ImageView iv_back;
    private TextView tv_title;
    private ProgressWebView mProgressWebView;

    /**
     * 打开网页
     */
    public static final void start(Activity context, String title, String url, String type) {
        // intData reads these extras back under the same three keys, and type ends up in the
        // originType query parameter of the loaded address.
        Intent intent = new Intent();
        intent.setClass(context, WebInviteActivity.class);
        intent.putExtra(EXTRA_INTENT_TITLE, title);
        intent.putExtra(EXTRA_INTENT_WEBURL, url);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter getMyPresenter() {
        // No presenter is created for this screen; all work happens in the activity and its script
        // bridge.
        return null;
    }

    @Override
    protected ImmersionBarEvent ImmersionBarStates() {
        return ImmersionBarEvent.common;
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_invite);
        ImmersionBar.setStatusBarView(this, findViewById(R.id.immersion_status_bar_view));
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        mProgressWebView = findView(R.id.progress_webview_base);
        tv_title = findView(R.id.tv_title);
    }

    @Override
    protected void intData() {
        // This must run before bindEvent, because initWebLayout checks webUrl for emptiness and
        // builds its query string from type.
        barTitle = getIntent().getStringExtra(EXTRA_INTENT_TITLE);
        webUrl = getIntent().getStringExtra(EXTRA_INTENT_WEBURL);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        if (!StringUtils.isEmpty(barTitle)) {
            tv_title.setText(barTitle);
        }
    }

    /**
     * 事件处理
     **/
    @Override
    public void bindEvent() {

        /**
         * 返回
         **/
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        initWebLayout();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebLayout() {
        //加载链接为空
        if (StringUtils.isEmpty(webUrl)) {
            // An empty or missing URL extra ends the screen before any WebView setup is done.
            showToast("链接地址为空!");
            finish();
            return;
        }
        webUrl = "https://api.app-host.example/invite/#/";
        // Example: type "poster" and user pin 42 give the fixed invite address followed by
        // ?originType=poster&userId=42, and a null type becomes the text null. onKeyDown compares
        // history entries against this exact string, and isInviteOrigin takes its scheme, host and
        // port from it.
        webUrl = webUrl + "?originType=" + type + "&userId=" + MyApplication.getApplication().getUserPin();
        Log.e("ABCD", webUrl);
        WebSettings settings = mProgressWebView.getSettings();
        // JavaScript must be on for the page to reach MyJavascriptInterface, which is exposed to
        // scripts under the name android a few lines below.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);// 可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 自适应屏幕
        //开启DOM storage
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // 注入JS
        mProgressWebView.addJavascriptInterface(new MyJavascriptInterface(), "android");

        // 设置缓存模式
        if (NetworkUtil.isConnectInternet(this)) {
            // When online, every load goes to the network; when offline, cached copies are used if
            // they exist, so the page can still open.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");

        mProgressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This runs on the UI thread, while the bridge methods are called on the WebView's
                // own background thread, so the flag is volatile. Because it follows each page
                // start, a redirect to another host turns the bridge off until a page with the
                // same origin starts again.
                inviteOriginLoaded = isInviteOrigin(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (NetworkUtil.isConnectInternet(WebInviteActivity.this)) {
                    // This restores no-cache after onKeyDown switched to cache-first for a back
                    // step, so later loads fetch fresh content; when offline, the current mode is
                    // kept.
                    view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Below API 26 the view loads the link itself and reports it as handled; from API
                // 26 on, returning false lets the WebView load it. Either way, links stay inside
                // this screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }
        });
        mProgressWebView.loadUrl(webUrl);
    }

    private boolean isInviteOrigin(String url) {
        if (url == null || webUrl == null) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri base = Uri.parse(webUrl);
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    private Scene getShareScene() {
        // A fresh scene is built for each share call: path MAIN_PATH with a single parameter,
        // scene = SCENE_HOME, which is handed to the share helper.
        Scene scene = new Scene();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("scene", ShareCommonUtil.SCENE_HOME);
        scene.setPath(ShareCommonUtil.MAIN_PATH);
        scene.setParams(params);
        return scene;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back steps through the web history until the current entry is the start URL or the
            // start URL plus "/index"; there it closes the activity. If there is no current
            // history item, the key goes to the default handling.
            if (mProgressWebView.copyBackForwardList() != null && mProgressWebView.copyBackForwardList().getCurrentItem() != null) {
                // copyBackForwardList returns a separate snapshot on each call, so the current
                // item is fetched again here. getOriginalUrl gives the URL first requested, before
                // any redirect.
                String originalUrl = Objects.requireNonNull(mProgressWebView.copyBackForwardList().getCurrentItem()).getOriginalUrl();
                // If the start URL redirected elsewhere, that entry's original URL still equals
                // webUrl, so back closes the screen. An entry opened directly at webUrl plus
                // "/index" is also treated as the start.
                if (mProgressWebView.canGoBack() && !originalUrl.equals(webUrl) && !originalUrl.equals(webUrl + "/index")) {
                    // Cache-first lets the previous page come back from cache when possible;
                    // onPageFinished switches back to no-cache once it has loaded while online.
                    mProgressWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    mProgressWebView.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns a one-item list with a local picture path: share.png in the app's picture folder
     * when it exists, otherwise shareTemp.png written there from a bundled drawable. If writing
     * fails, the list is empty and a toast suggests saving the poster first.
     */
    private List<String> getUrlList() {
        List<String> urlList = new ArrayList<>();
        //分享链接
        if (new File(PathFileManager.getInterPathPicture(this) + "/share.png").exists()) {
            urlList.add(PathFileManager.getInterPathPicture(this) + "/share.png");
        } else {
            try {
                Drawable2FileUtils
                        .saveFile(this, R.mipmap.icon_share_temp, PathFileManager.getInterPathPicture(this), "shareTemp.png");
                urlList.add(PathFileManager.getInterPathPicture(this) + "/shareTemp.png");
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.showLongToast(this, "分享链接失败，请尝试保存海报再进行分享");
            }
        }
        return urlList;
    }

    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        // Runs only after the dispatcher confirms all six permissions; basePic must already hold
        // the page's string, which getSharePic sets before it asks.
        if (Base64Utils.savePicture(this, basePic)) {
            showToast("保存成功");
        } else {
            showToast("保存失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result is also passed to the dispatcher, which ignores any request code other than
        // its own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限请求回调
        WebInviteActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    @SuppressLint("NoCorrespondingNeedsPermission")
    void permissionsShow(final PermissionRequest request) {
        //直接再次弹出权限申请对话框
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
    }

    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        //当点击了不再询问的时候调用
        showToast("请前往设置中开启权限");
    }

    @Override
    public int getBarColor() {
        return android.R.color.transparent;
    }

    /**
     * Registered under the name android, so page scripts call methods such as
     * android.shareQQ(img). Every method first checks inviteOriginLoaded and does nothing when the
     * current page came from another scheme, host or port.
     */
    public class MyJavascriptInterface {
        @JavascriptInterface
        public void finish() {
            if (!inviteOriginLoaded) {
                return;
            }
            //结束当前页面
            WebInviteActivity.this.finish();
        }

        @JavascriptInterface
        public void getSharePic(String img) {
            if (!inviteOriginLoaded) {
                return;
            }
            // basePic is written before the check because, when permissions are already granted,
            // permissionsAllow runs at once; otherwise it runs later from
            // onRequestPermissionsResult.
            WebInviteActivity.this.basePic = img;
            WebInviteActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(WebInviteActivity.this);
        }

        @JavascriptInterface
        public void shareWeChat(String img) {
            if (!inviteOriginLoaded) {
                return;
            }
            Log.e("ABCD", img);
            // The five initNormal share methods pass the same title and notice text, the picture
            // list from getUrlList (which may be empty), the page's img string and the same flags;
            // only the platform differs.
            OtherShareUtils.getInstance()
                    .initNormal(WebInviteActivity.this, ShareSDK.getPlatform(Wechat.NAME),
                            getShareScene(), "夜探",
                            "未领取的福利将于24小时退回，请尽快领取", getUrlList(), null,
                            img, true, false);
        }

        @JavascriptInterface
        public void shareQQ(String img) {
            if (!inviteOriginLoaded) {
                return;
            }
            OtherShareUtils.getInstance()
                    .initNormal(WebInviteActivity.this, ShareSDK.getPlatform(QQ.NAME),
                            getShareScene(), "夜探",
                            "未领取的福利将于24小时退回，请尽快领取", getUrlList(), null,
                            img, true, false);
        }

        @JavascriptInterface
        public void shareQQZone(String img) {
            if (!inviteOriginLoaded) {
                return;
            }
            OtherShareUtils.getInstance()
                    .initNormal(WebInviteActivity.this, ShareSDK.getPlatform(QZone.NAME),
                            getShareScene(), "夜探",
                            "未领取的福利将于24小时退回，请尽快领取", getUrlList(), null,
                            img, true, false);
        }

        @JavascriptInterface
        public void shareSina(String img) {
            if (!inviteOriginLoaded) {
                return;
            }
            OtherShareUtils.getInstance()
                    .initNormal(WebInviteActivity.this, ShareSDK.getPlatform(SinaWeibo.NAME),
                            getShareScene(), "夜探",
                            "未领取的福利将于24小时退回，请尽快领取", getUrlList(), null,
                            img, true, false);
        }

        @JavascriptInterface
        public void shareWeChatFriends(String img) {
            if (!inviteOriginLoaded) {
                return;
            }
            OtherShareUtils.getInstance()
                    .initNormal(WebInviteActivity.this, ShareSDK.getPlatform(WechatMoments.NAME),
                            getShareScene(), "夜探",
                            "未领取的福利将于24小时退回，请尽快领取", getUrlList(), null,
                            img, true, false);
        }

        @JavascriptInterface
        public void shareDouYin(String img) {
            if (!inviteOriginLoaded) {
                return;
            }
            // This platform goes through initDouYin instead, which takes no Scene and receives
            // false where the initNormal calls pass true.
            OtherShareUtils.getInstance()
                    .initDouYin(WebInviteActivity.this, ShareSDK.getPlatform(Douyin.NAME),
                            "夜探",
                            "未领取的福利将于24小时退回，请尽快领取", getUrlList(), null,
                            img, false, false);
        }
    }

}
