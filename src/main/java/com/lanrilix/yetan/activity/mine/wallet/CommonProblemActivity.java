/*
 * Shows a web page whose address comes from the "url" intent extra, in a WebView with JavaScript
 * enabled and caching off. Links open inside the same view, and a thin bar tracks load progress.
 * The back key walks the page history before closing, and pages can close the screen by calling
 * finish on the "android" JavaScript object.
 */
package com.lanrilix.yetan.activity.mine.wallet;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.presentModel.PresenterModel;

public class CommonProblemActivity extends BaseActivity<ModelPresenter> {
    private WebView webView;
    private ProgressBar progressBar;
    private String url= "http://app.example/";

    @Override
    protected void initLayout(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_common_problem);
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    protected void initView() {
        webView=(WebView)findView(R.id.webView);
        progressBar=(ProgressBar)findView(R.id.progressBar);
        // Sets the progress bar to full width and a height of 3 pixels.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);
        progressBar.setLayoutParams(params);
    }

    @Override
    protected void intData() {
        // Replaces the field's initial address; without a "url" extra this is null.
        url = getIntent().getStringExtra("url");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
        webSetting.setSupportZoom(true); //支持缩放
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setDisplayZoomControls(true);
        webSetting.setDefaultFontSize(12);
        // Exposed to page scripts as window.android, so a page closes the screen by calling
        // android.finish().
        webView.addJavascriptInterface(new JsInteration(), "android");
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this view and returns true so no other app handles it.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shown on every progress update and hidden at 100, so each new navigation shows
                // it again.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * js交互
     */
    public class JsInteration {

        /**
         * js调用关闭
         */
        @JavascriptInterface
        public void finish() {
            // WebView calls bridge methods off the UI thread, so closing is posted to the UI
            // thread.
            runOnUiThread(CommonProblemActivity.this::finish);
        }
    }

    /**
     * back键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK){
            // Back goes to the previous page while one exists; only when there is none does it
            // close the screen.
            if (webView.canGoBack()){
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
                webView.goBack();
                return true;
            }else{
                finish();
                return true;
            }
        }
        // Other keys are reported as unhandled.
        return false;
    }

    @Override
    protected void bindEvent() {

    }

    @Override public int getBarColor() { return R.color.color_f7f7f7; }
}
