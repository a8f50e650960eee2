/*
 * Builds one ShareParams from every field of the ResourcesManager singleton, sets the requested
 * share type and starts the share on the platform given at construction. A listener set just
 * before the share shows a toast on completion, error or cancel.
 */
package com.lanrilix.yetan.utils.share;

import android.app.Activity;

import com.basic.modular.util.ToastUtil;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Shares what ResourcesManager holds on a platform, as the given kind of share (Platform.SHARE_IMAGE,
 * SHARE_WEBPAGE, SHARE_VIDEO, SHARE_WXMINIPROGRAM), and tells the outcome.
 */
public class ShareTypeManager {

    private final Activity activity;
    private final Platform platform;

    public ShareTypeManager(Activity activity, Platform platform) {
        this.activity = activity;
        this.platform = platform;
    }

    /**
     * The context argument is used for the missing-platform toast and the ResourcesManager lookup.
     * Outcome toasts use the constructor's activity instead.
     */
    public void shareShow(int shareType, Activity context) {
        if (platform == null) {
            ToastUtil.showToast(context, "未选择分享平台");
            return;
        }
        ResourcesManager res = ResourcesManager.getInstace(context);
        Platform.ShareParams params = new Platform.ShareParams();
        // Every field is copied even when null, so the platform receives whatever the last caller
        // left in ResourcesManager.
        params.setShareType(shareType);
        params.setTitle(res.getTitle());
        params.setText(res.getText());
        params.setUrl(res.getUrl());
        params.setImageUrl(res.getImageUrl());
        params.setImagePath(res.getImagePath());
        params.setImageArray(res.getImgArrays());
        params.setFilePath(res.getFilePath());
        params.setWxUserName(res.getUserName());
        params.setWxPath(res.getWxPath());
        // Set before share() so that this call's outcome reaches this listener; it is set again on
        // every call.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform p, int action, HashMap<String, Object> result) {
                ToastUtil.showToast(activity, "分享成功");
            }

            @Override
            public void onError(Platform p, int action, Throwable throwable) {
                ToastUtil.showToast(activity, "分享失败");
            }

            @Override
            public void onCancel(Platform p, int action) {
                ToastUtil.showToast(activity, "分享已取消");
            }
        });
        platform.share(params);
    }
}
