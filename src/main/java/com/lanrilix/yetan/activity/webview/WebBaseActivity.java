/*
 * Shows a web page with a title bar in a `ProgressWebView`. Callers open it through `start`, which
 * puts the title and URL into the intent. `intData` reads them back, and `bindEvent` runs
 * `initWebLayout`, which configures the WebView and loads the URL, or closes the screen when there
 * is none. The cache mode is shared state across three places: setup picks it from connectivity,
 * the back key switches to cache-first before going back, and `onPageFinished` restores the
 * default mode while online.
 */
package com.lanrilix.yetan.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.modular.NetworkUtil;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.util.StringUtils;
import com.basic.modular.view.widget.ProgressWebView;
import com.lanrilix.yetan.R;

public class WebBaseActivity extends BaseActivity<BasePresenter> {
    private TextView tv_title;
    private ImageView iv_back;
    private ProgressWebView mProgressWebView;
    private String webUrl, barTitle;
    private static final String EXTRA_INTENT_TITLE = "EXTRA_INTENT_TITLE";
    private static final String EXTRA_INTENT_WEBURL = "EXTRA_INTENT_WEBURL";

    /**
     * 启动Activity
     *
     * @param aty
     * @param title  标题
     * @param webUrl  WebView加载路径
     */
    public static final void start(Activity aty, String title, String webUrl) {
        // The extra keys are the private constants that `intData` reads back.
        Intent mIntent = new Intent();
        mIntent.setClass(aty, WebBaseActivity.class);
        mIntent.putExtra(EXTRA_INTENT_TITLE, title);
        mIntent.putExtra(EXTRA_INTENT_WEBURL, webUrl);
        aty.startActivity(mIntent);
    }

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_base);
    }

    @Override
    protected void initView() {
        iv_back = findView(R.id.iv_back);
        tv_title = findView(R.id.tv_title);
        mProgressWebView = (ProgressWebView) findView(R.id.progress_webview_base);
    }

    @Override
    protected void intData() {
        // The title is optional; when it is null or empty the layout's own title text stays. A
        // missing URL is handled in `initWebLayout`.
        barTitle = getIntent().getStringExtra(EXTRA_INTENT_TITLE);
        webUrl = getIntent().getStringExtra(EXTRA_INTENT_WEBURL);
        if (!StringUtils.isEmpty(barTitle)) {
            tv_title.setText(barTitle);
        }
    }

    @Override
    public void bindEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // `initWebLayout` reads `webUrl`, which `intData` fills from the intent.
        initWebLayout();
    }
    private void initWebLayout() {
        // With no URL the activity closes at once instead of showing a blank page.
        if (StringUtils.isEmpty(webUrl)) {
            finish();
            return;
        }

        mProgressWebView.getSettings().setJavaScriptEnabled(true);
        mProgressWebView.getSettings().setUseWideViewPort(true); //自适应屏幕
        mProgressWebView.getSettings().setLoadWithOverviewMode(true);
        mProgressWebView.getSettings().setDomStorageEnabled(true);
        mProgressWebView.getSettings().setSupportZoom(true);
        mProgressWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        mProgressWebView.getSettings().setDisplayZoomControls(false);
        // Chosen once at setup from the current connectivity; `onPageFinished` and `onKeyDown`
        // change it later.
        if (NetworkUtil.isConnectInternet(this)) {
            mProgressWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据。
        } else {
            mProgressWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 没网，优先读取本地缓存
        }
        mProgressWebView.getSettings().setAllowFileAccess(true);
        mProgressWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mProgressWebView.getSettings().setLoadsImagesAutomatically(true);
        mProgressWebView.getSettings().setDefaultTextEncodingName("utf-8");

        mProgressWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Undoes the cache-first mode set by `onKeyDown`, so pages loaded while online
                // follow normal cache rules again.
                if (NetworkUtil.isConnectInternet(WebBaseActivity.this)) {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both branches keep link navigation inside this WebView.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    //API 26 以下在当前WebView中自行加载链接
                    view.loadUrl(url);
                    return true;
                } else {
                    return false; //API 26 及以上交由WebView加载链接
                }
            }

        });

        mProgressWebView.loadUrl(webUrl);
    }

    /**
     * 重写回退按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling needs a history list with a current entry; otherwise the base class
        // handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && mProgressWebView.copyBackForwardList() != null && mProgressWebView.copyBackForwardList().getCurrentItem() != null) {
            String originalUrl = mProgressWebView.copyBackForwardList().getCurrentItem().getOriginalUrl();
            // Goes back only when there is history and the current page is neither the start URL
            // `u` nor `u/index`; on either of those, back closes the screen even if history
            // exists.
            if (mProgressWebView.canGoBack() && !originalUrl.equals(webUrl) && !originalUrl.equals(webUrl + "/index")) {
                // Cache-first is set before going back; onPageFinished restores the online mode.
                mProgressWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 回退时优先读取本地缓存
                mProgressWebView.goBack();
                return true;
            } else {
                // At the start page or with no history, back closes the activity.
                finish();
                return true;
            }

        }
        // Other keys, and back before any page is in the history, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected BasePresenter getMyPresenter() {
        // This screen uses no presenter.
        return null;
    }

    @Override
    public int getBarColor() {
        return R.color.color_f7f7f7;
    }

}
