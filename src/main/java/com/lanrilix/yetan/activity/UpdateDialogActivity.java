/*
 * Shows the newest version's release notes and downloads and installs its APK when the user taps
 * an update button. initView reads the version bean from the intent and parses its config JSON to
 * get the download URL and the force-update flag. Both update buttons go through the storage
 * permission check before permissionsAllow starts the download. MyDownloadListener reports
 * progress on the buttons and, on completion, opens the saved file with the system package
 * installer. A force-update flag of "1" leaves only the force button visible and keeps the back
 * key from closing the screen.
 */
package com.lanrilix.yetan.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.mvp.presenter.BasePresenter;
import com.basic.modular.util.PathFileManager;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.bean.VersionInfoBean;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 弹出更新提示框
 */
@RuntimePermissions
public class UpdateDialogActivity extends BaseActivity {

    private Button btn_update;
    private TextView desc;
    private VersionInfoBean infoBean;
    /**
     * Id returned by start(); the wait button passes it to pause. It stays 0 until a download has
     * been started.
     */
    private int downloadTask;
    //下载保存路径
    private String path = PathFileManager.getFilePathFileDownload() + "/yetan.apk";
    /**
     * Set in initView from the parsed config. Together with the fixed save path above, it is all
     * that permissionsAllow needs to create the task.
     */
    private String url;//下载地址
    /**
     * Only the exact string "1" turns on forced update, both in initView and in onKeyDown.
     */
    private String forceUpdate;
    private Button btn_force_update;
    private LinearLayout linear_default_update;
    private TextView tv_wait_update;


    @Override
    protected void initLayout(@Nullable Bundle bundle) {
        setContentView(R.layout.activity_update_dialog_layout);
    }

    @Override
    protected void initView() {
        // The caller must supply a VersionInfoBean under the "bean" extra, because every later
        // step reads from it.
        infoBean = (VersionInfoBean) getIntent().getSerializableExtra("bean");

        // The version's config is a JSON string held inside the bean. Fastjson turns it into
        // NewConfigParamsBean, which supplies the URL and the force flag.
        VersionInfoBean.NewConfigParamsBean newConfigParamsBean = JSON.parseObject(infoBean.getNewestVer().getConfig(), VersionInfoBean.NewConfigParamsBean.class);
        url = newConfigParamsBean.getDownLoadUrl();
        forceUpdate = newConfigParamsBean.getForceUpdate();

        desc = (TextView) findViewById(R.id.desc);
        // Lets long release notes scroll inside the fixed-size TextView.
        desc.setMovementMethod(ScrollingMovementMethod.getInstance());
        desc.setText(infoBean.getNewestVer().getContent());

        btn_update = (Button) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dispatcher calls permissionsAllow directly when storage access is already
                // granted. Otherwise it asks for the permissions first.
                UpdateDialogActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(UpdateDialogActivity.this);
            }
        });

        tv_wait_update = (TextView) findViewById(R.id.tv_wait_update);
        tv_wait_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the task by its stored id before closing, so the download does not keep
                // running once the screen is gone.
                FileDownloader.getImpl().pause(downloadTask);
                finish();
            }
        });


        btn_force_update = (Button) findViewById(R.id.btn_force_update);
        btn_force_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateDialogActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(UpdateDialogActivity.this);
            }
        });


        linear_default_update = (LinearLayout) findViewById(R.id.linear_default_update);


        // With forceUpdate "1", the default button row is hidden and the separate force button is
        // shown instead.
        if (forceUpdate.equals("1")) {//强制更新
            /*
                强制更新，必须更新，才能进行使用，返回键禁用
             */
            linear_default_update.setVisibility(View.GONE);
            btn_force_update.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key here keeps the activity alive: the task moves behind the
            // launcher and is not finished. Every other key, and back when the update is not
            // forced, gets the default handling.
            if (forceUpdate.equals("1")) {//强制更新，直接退到桌面
                moveTaskToBack(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @NeedsPermission({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsAllow() {
        // Each tap creates a new task that writes to the same path. The returned id replaces the
        // earlier one in downloadTask.
        downloadTask = FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(new MyDownloadListener())
                .start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UpdateDialogActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionsShow(PermissionRequest request) {
        // Skips any explanation and goes straight to the system permission request.
        request.proceed();
    }

    @OnPermissionDenied({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionDenied() {
        showToast("权限被拒绝");
    }

    @OnNeverAskAgain({Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void permissionNotAsked() {
        showToast("请前往设置中开启权限");
    }

    private class MyDownloadListener extends FileDownloadSampleListener {

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Casting to double avoids integer division, which would give 0 until the download
            // ends. For example, 512 of 2048 bytes gives 0.25 × 100 = 25, so the label reads
            // "已下载25%".
            int progress = (int) ((double) soFarBytes / totalBytes * 100);
            btn_update.setText("已下载" + progress + "%");
            btn_force_update.setText("已下载" + progress + "%");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Sets 100% explicitly instead of relying on the last progress callback to reach it.
            btn_update.setText("已下载100%");
            btn_force_update.setText("已下载100%");

            File file = new File(path);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                i.setDataAndType(FileProvider.getUriForFile(UpdateDialogActivity.this, "com.lanrilix.yetan.fileProvider", file), "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            startActivity(i);

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            showToast("已暂停下载");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            showToast("下载错误");
        }

        /**
         * Pending, block-complete and warn events need no UI update and are left empty.
         */
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    }

    @Override
    public void bindEvent() {

    }

    @Override
    protected BasePresenter getMyPresenter() {
        return null;
    }

    @Override
    protected void intData() {

    }
}
