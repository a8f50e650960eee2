/*
 * Boots the whole app process: attachBaseContext installs multidex, then onCreate sets up HTTP,
 * the IM client with any stored login, and many third-party SDKs in a fixed order. UI kit setup,
 * the notification toggle, message alerts and the custom-notification observer run only in the
 * main process. The observer turns each incoming JSON notification into a bean according to its
 * "attachMsgType". It merges the bean into a per-account JSON list or counter in ACache, under a
 * key built as prefix plus the stored account, and then posts RxBus tags that screens subscribe
 * to. The crash reporter comes last and uploads only from the main process. A static SceneListener
 * maps deep-link scene paths to the Activity to reopen.
 */
package com.lanrilix.yetan.application;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.security.rp.RPSDK;
import com.basic.modular.BaseApplication;
import com.basic.modular.util.ACache;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.TalkScreenUtil;
import com.lanrilix.yetan.ContactHelper;
import com.lanrilix.yetan.DemoCache;
import com.lanrilix.yetan.LogHelper;
import com.lanrilix.yetan.NimSDKOptionConfig;
import com.lanrilix.yetan.RTSHelper;
import com.lanrilix.yetan.bean.InteractBean;
import com.lanrilix.yetan.bean.MessagePostBean;
import com.lanrilix.yetan.bean.OfficialBean;
import com.lanrilix.yetan.bean.OrderMessageBean;
import com.lanrilix.yetan.bean.TableMessageBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.config.preference.UserPreferences;
import com.lanrilix.yetan.event.DemoOnlineStateContentProvider;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.lanrilix.yetan.manager.NIMInitManager;
import com.lanrilix.yetan.mixpush.DemoPushContentProvider;
import com.lanrilix.yetan.session.NimDemoLocationProvider;
import com.lanrilix.yetan.session.SessionHelper;
import com.lanrilix.yetan.utils.ShareCommonUtil;
import com.hwangjr.rxbus.RxBus;
import com.liulishuo.filedownloader.FileDownloader;
import com.mob.MobSDK;
import com.mob.moblink.MobLink;
import com.mob.moblink.RestoreSceneListener;
import com.mob.moblink.Scene;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.rtskit.RTSKit;
import com.netease.nim.rtskit.api.config.RTSOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.opensource.svgaplayer.SVGAParser;
import com.previewlibrary.ZoomMediaLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhouyou.http.EasyHttp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Application entry point; BaseApplication supplies getApplication(), which the notification
 * handler uses to reach the cache and the user's pin.
 */
public class MyApplication extends BaseApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after super so that secondary dex classes can be loaded before onCreate
        // touches any library class.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // HTTP is configured before anything else in onCreate, ahead of the IM and SDK setup
        // below.
        initHttp();

        TalkScreenUtil.init(this);

        // IM初始化
        // cache
        DemoCache.setContext(this);

        // Runs in every process, not only the main one. getLoginInfo returns null when either the
        // stored account or the token is empty, so the client then starts without credentials.
        NIMClient.init(this, getLoginInfo(), NimSDKOptionConfig.getSDKOptions(this));
        // init nim ui
        if (NIMUtil.isMainProcess(this)) {
            // 注意：以下操作必须在主进程中进行
            // 1、UI相关初始化操作
            // 2、相关Service调用

            // init log
            LogHelper.init();
            // 初始化UIKit模块
            initUIKit();
            // Applies the user's saved notification switch once the UI kit is set up.
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            // 初始化消息提醒
            NIMInitManager.getInstance().init(true);
            // 初始化自定义系统通知
            initCustomNotification();
        }

        // Image previews are loaded through MyImageLoader.
        ZoomMediaLoader.getInstance().init(new MyImageLoader());

        //实名认证SDK初始化，参数为Application对象
        RPSDK.initialize(this);
        SVGAParser.Companion.shareParser().init(this);
        FileDownloader.setup(this);
        //MobSDK
        MobSDK.init(this);

        // Registered after MobSDK.init, so scene restores from shared links are routed through
        // SceneListener.
        MobLink.setRestoreSceneListener(new SceneListener());

        // Crash reporting is set up last; initBugly decides which process uploads reports.
        initBugly();
    }


    /**
     * Called only from the main-process block of onCreate. NimUIKit.init must come first, because
     * the location, push-content and online-state providers and the session and contact helpers
     * configure the kit it creates.
     */
    private void initUIKit() {
        NimUIKit.init(this, buildUIKitOptions());
        // 设置地理位置提供者。如果需要发送地理位置消息，该参数必须提供。如果不需要，可以忽略。
        NimUIKit.setLocationProvider(new NimDemoLocationProvider());

        // 会话窗口的定制初始化。
        SessionHelper.init();

        // 通讯录列表定制初始化。
        ContactHelper.init();
        // 添加自定义推送文案以及选项
        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());
        // 添加在线客户端列表展示支持
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }

    private UIKitOptions buildUIKitOptions() {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(this) + "/" + "app";
        return options;
    }

    /**
     * Hands AVChatKit user and team name lookups: user info goes through the UI kit's provider,
     * display names through UserInfoHelper, and team names through TeamHelper. The options object
     * has an empty logout.
     */
    private void initAVChatKit() {
        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
            }
        };
        LogHelper.init();

        // 设置用户相关资料提供者
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }

            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });
        // 设置群组数据提供者
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }

            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }

    /**
     * Sets up the RTS kit with options whose logout does nothing, then RTSHelper configures
     * logging and status reporting for it.
     */
    private void initRTSKit() {
        RTSOptions options = new RTSOptions() {
            @Override
            public void logout(Context context) {
            }
        };
        RTSKit.init(options);
        // 配置Log输出和获取RTS sdk的状态信息
        RTSHelper.init();
    }

    /**
     * Reads the saved IM account and token. Example: account "Alice" with token "t1" gives
     * LoginInfo("Alice", "t1"), while an empty token gives null.
     */
    private LoginInfo getLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserImToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // Only the cached copy is lower-cased ("Alice" becomes "alice"); the LoginInfo keeps
            // the original casing.
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * 自定义消息通知
     */
    private void initCustomNotification() {
        // The trailing true registers this observer with the message service; passing false to the
        // same call removes it.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                // A null event is ignored.
                if (customNotification == null) {
                    return;
                }
                String json = customNotification.getContent();
                LogUtil.e("aaaMyApplication",json);
                try {
                    // The payload is a JSON object whose "content" field is itself a JSON string,
                    // parsed again into the bean for its "attachMsgType". Any parse or null error
                    // in any branch lands in the catch below and the notification is dropped
                    // after a log.
                    JSONObject data = JSON.parseObject(json);
                    String attachMsgType = data.getString("attachMsgType");
                    String content = data.getString("content");
                    // A payload missing either the type or the nested content is dropped without a
                    // log.
                    if (TextUtils.isEmpty(attachMsgType) || TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Order messages update the cached order list by id: a matching id is replaced
                    // in place, otherwise the bean is appended.
                    if ("order".equals(attachMsgType)) {
                        OrderMessageBean orderMessageBean = JSON.parseObject(content,OrderMessageBean.class);
                        // The key is the prefix plus the raw stored account, e.g. "orderJson" +
                        // "alice"; the lower-cased cache account is not used here.
                        String mOrderJson = ACache.get(BaseApplication.getApplication()).getAsString("orderJson" + Preferences.getUserAccount());
                        if (!TextUtils.isEmpty(mOrderJson)) {
                            List<OrderMessageBean> mOrderBeans = JSON.parseArray(mOrderJson, OrderMessageBean.class);
                            // Linear search; -1 means no stored order has this id. A stored order
                            // with a null id throws, and the catch below then drops the whole
                            // notification.
                            int index = -1;
                            for (int i = 0; i< mOrderBeans.size();i++) {
                                if (mOrderBeans.get(i).getId().equals(orderMessageBean.getId())) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index >= 0) {
                                mOrderBeans.set(index,orderMessageBean);
                            } else {
                                mOrderBeans.add(orderMessageBean);
                            }
                            // For orderType "coin" the merged list is not written back, so the
                            // cache keeps its earlier list; the events below still fire for coin
                            // orders.
                            if (!orderMessageBean.getOrderType().equals("coin")) {
                                ACache.get(BaseApplication.getApplication()).put("orderJson" + Preferences.getUserAccount(),JSON.toJSONString(mOrderBeans));
                            }
                        } else {
                            List<OrderMessageBean> mOrderBeans = new ArrayList<>();
                            mOrderBeans.add(orderMessageBean);
                            if (!orderMessageBean.getOrderType().equals("coin")) {
                                ACache.get(BaseApplication.getApplication()).put("orderJson" + Preferences.getUserAccount(),JSON.toJSONString(mOrderBeans));
                            }
                        }
                        // Every order notification posts this refresh tag first, before the more
                        // specific tags.
                        RxBus.get().post("im_message_order",true);
                        if (!TextUtils.isEmpty(orderMessageBean.getConsumeStatus()) && orderMessageBean.getConsumeStatus().equals("YES")) {
                            RxBus.get().post("im_message_order_consume",orderMessageBean.getOrderPayId());
                        }

                        // When barOrderUpdate is "YES", both this tag and "im_wx_pay_success"
                        // below are posted, in this order, each with the same orderPayId.
                        if (!TextUtils.isEmpty(orderMessageBean.getBarOrderUpdate()) && orderMessageBean.getBarOrderUpdate().equals("YES")) {
                            RxBus.get().post("im_message_order_wx_pay",orderMessageBean.getOrderPayId());
                        }

                        if (!TextUtils.isEmpty(orderMessageBean.getBarOrderUpdate()) && orderMessageBean.getBarOrderUpdate().equals("YES")) {
                            RxBus.get().post("im_wx_pay_success",orderMessageBean.getOrderPayId());
                        }

                        if (!TextUtils.isEmpty(orderMessageBean.getPayStatus()) && orderMessageBean.getPayStatus().equals("Success")) {
                            // Fires only when payPin is set and differs from the current user's
                            // pin, e.g. payPin "A" against own pin "B". An empty payPin or the
                            // user's own pin posts nothing.
                            if (!TextUtils.isEmpty(orderMessageBean.getPayPin()) && !orderMessageBean.getPayPin().equals(MyApplication.getApplication().getUserPin())) {
                                RxBus.get().post("im_other_pay_success",orderMessageBean.getOrderPayId());
                            }
                        }

                    } else if ("tables".equals(attachMsgType)) {
                        // Table messages are appended to a per-account list with no size cap; when
                        // no list exists yet, a one-item list is saved.
                        TableMessageBean tableMessageBean = JSON.parseObject(content,TableMessageBean.class);
                        String mTableJson = ACache.get(BaseApplication.getApplication()).getAsString("tableJson" + Preferences.getUserAccount());
                        if (TextUtils.isEmpty(mTableJson)) {
                            List<TableMessageBean> mTableBeans = new ArrayList<>();
                            mTableBeans.add(tableMessageBean);
                            ACache.get(BaseApplication.getApplication()).put("tableJson" + Preferences.getUserAccount(),JSON.toJSONString(mTableBeans));
                        } else {
                            List<TableMessageBean> mTableBeans = JSON.parseArray(mTableJson,TableMessageBean.class);
                            Iterator<TableMessageBean> iterator = mTableBeans.iterator();
                            while (iterator.hasNext()) {
                                TableMessageBean mBean = iterator.next();
                                // A stored entry with a null type throws here, and the catch then
                                // drops the notification before anything is saved.
                                if (mBean.getType().equals("apply") || mBean.getType().equals("agreeToPay")) {
                                    // Drops earlier "apply" and "agreeToPay" entries whose pin,
                                    // roomId and orderPayId each equal the new message's.
                                    // Entries of other types are kept, so each such triple keeps at
                                    // most one such entry after the append below.
                                    if (mBean.sameRequest(tableMessageBean)) {
                                        iterator.remove();
                                    }
                                }
                            }
                            mTableBeans.add(tableMessageBean);
                            ACache.get(BaseApplication.getApplication()).put("tableJson" + Preferences.getUserAccount(),JSON.toJSONString(mTableBeans));
                        }

                        // "agreeToPay" posts the bean itself, ahead of the generic table refresh
                        // tag that every table message posts.
                        if (tableMessageBean.getType().equals("agreeToPay")) {
                            RxBus.get().post("im_message_table_pay",tableMessageBean);
                        }

                        RxBus.get().post("im_message_table",true);


                    } else if ("interact".equals(attachMsgType)) {
                        // Interact messages with interactType 5 are neither stored nor announced
                        // individually, yet "im_message_count" at the end of this branch still
                        // posts for them.
                        InteractBean interactBean = JSON.parseObject(content,InteractBean.class);
                        String mInteractJson = ACache.get(BaseApplication.getApplication()).getAsString("interactJson" + Preferences.getUserAccount());
                        if (TextUtils.isEmpty(mInteractJson)) {
                            if (interactBean.getInteractType() != 5) {
                                List<InteractBean> mInteractBeans = new ArrayList<>();
                                mInteractBeans.add(interactBean);
                                ACache.get(BaseApplication.getApplication()).put("interactJson" + Preferences.getUserAccount(),JSON.toJSONString(mInteractBeans));
                                // The first stored interact entry posts the bean, while later ones
                                // post true under the same tag, so subscribers must accept both
                                // payload types.
                                RxBus.get().post("im_message_interact",interactBean);
                            }
                        } else {
                            if (interactBean.getInteractType() != 5) {
                                List<InteractBean> mInteractBeans = JSON.parseArray(mInteractJson,InteractBean.class);
                                mInteractBeans.add(interactBean);
                                ACache.get(BaseApplication.getApplication()).put("interactJson" + Preferences.getUserAccount(),JSON.toJSONString(mInteractBeans));
                                RxBus.get().post("im_message_interact",true);
                            }
                        }
                        RxBus.get().post("im_message_count",true);
                    } else if ("publishArticle".equals(attachMsgType)) {
                        // Published-article notices are appended with no duplicate check; a
                        // repeated message is stored twice.
                        MessagePostBean messagePostBean = JSON.parseObject(content,MessagePostBean.class);
                        String mPostJson = ACache.get(BaseApplication.getApplication()).getAsString("publishArticleJson" + Preferences.getUserAccount());
                        if (TextUtils.isEmpty(mPostJson)) {
                            List<MessagePostBean> mMessagePostBeans = new ArrayList<>();
                            mMessagePostBeans.add(messagePostBean);
                            ACache.get(BaseApplication.getApplication()).put("publishArticleJson" + Preferences.getUserAccount(),JSON.toJSONString(mMessagePostBeans));
                        } else {
                            List<MessagePostBean> mMessagePostBeans = JSON.parseArray(mPostJson,MessagePostBean.class);
                            mMessagePostBeans.add(messagePostBean);
                            ACache.get(BaseApplication.getApplication()).put("publishArticleJson" + Preferences.getUserAccount(),JSON.toJSONString(mMessagePostBeans));
                        }
                        RxBus.get().post("im_message_post",true);
                    } else if ("official".equals(attachMsgType)) {
                        // Official notices follow the same append-only pattern under the
                        // "officialJson" prefix.
                        OfficialBean officialBean = JSON.parseObject(content,OfficialBean.class);
                        String mOfficialJson = ACache.get(BaseApplication.getApplication()).getAsString("officialJson" + Preferences.getUserAccount());
                        if (TextUtils.isEmpty(mOfficialJson)) {
                            List<OfficialBean> officialBeans = new ArrayList<>();
                            officialBeans.add(officialBean);
                            ACache.get(BaseApplication.getApplication()).put("officialJson" + Preferences.getUserAccount(),JSON.toJSONString(officialBeans));
                        } else {
                            List<OfficialBean> officialBeans = JSON.parseArray(mOfficialJson,OfficialBean.class);
                            officialBeans.add(officialBean);
                            ACache.get(BaseApplication.getApplication()).put("officialJson" + Preferences.getUserAccount(),JSON.toJSONString(officialBeans));
                        }
                        RxBus.get().post("im_message_official",true);
                    } else if ("scanUser".equals(attachMsgType)) {
                        // Counts profile views as a serialized Integer in the cache; a missing
                        // value counts as 0, so a stored 3 becomes 4.
                        Integer mCount = (Integer) ACache.get(BaseApplication.getApplication()).getAsObject("scanUser" + Preferences.getUserAccount());
                        if (mCount == null) {
                            mCount = 0;
                        }
                        mCount = mCount + 1;
                        ACache.get(BaseApplication.getApplication()).put("scanUser" + Preferences.getUserAccount(),mCount);
                        RxBus.get().post("im_message_who_see_me",true);
                    }
                } catch (Exception e) {
                    // Any parse, cast or null failure in any branch lands here, and only a log and
                    // a stack trace remain; cache writes already made before the failure stay in
                    // place.
                    LogUtil.e("aaaMyApplication", "custom notification failed: " + e);
                    e.printStackTrace();
                }
            }
        }, true);
    }

    /**
     * EasyHttp.init must run before EasyHttpManager applies the app's HTTP settings.
     */
    private void initHttp() {
        EasyHttp.init(this);
        EasyHttpManager.initHttp(this);
    }


    /**
     * Sets up crash reporting so that reports upload only from the main process, the one whose
     * name equals the package name.
     */
    private void initBugly() {
        /* Bugly SDK初始化
         * 参数1：上下文对象
         * 参数2：APPID，平台注册时得到,注意！这里的AppId不是Android 包名，也不是iOS 的BundleId！
         * 参数3：是否开启调试模式，调试模式下会输出'CrashReport'tag的日志
         */
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Example: process "com.lanrilix.yetan" matches its package and uploads, while
        // "com.lanrilix.yetan:push" does not. A null name, when /proc could not be read, also
        // uploads.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Reads the process name from /proc/<pid>/cmdline, which holds NUL-separated arguments with no
     * newline, so readLine returns the whole record.
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim() strips characters up to ' ', which includes the trailing NUL bytes of
                // cmdline, leaving the bare process name.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any read failure falls through to the null return after the reader is closed.
            throwable.printStackTrace();
        } finally {
            // The finally block closes the reader on the success path too, after the return value
            // has already been computed.
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * MobLink asks this listener which Activity to open for a restored scene.
     */
    static class SceneListener implements RestoreSceneListener {

        /**
         * 是否还原场景
         * @return 返回类名为还原的场景，不还原返回null
         */
        @Override public Class<? extends Activity> willRestoreScene(@NotNull Scene scene) {
            String path = scene.getPath();
            LogUtil.e("aaa","path = " + path);
            LogUtil.e("aaa","Scene = " + scene.getParams().toString());
            // A path found in the local map returns its Activity class for MobLink to launch; the
            // cast is unchecked, so the map's values must be Activity subclasses.
            if (ShareCommonUtil.PATH_MAP_LOCAL.containsKey(path)) {
                return (Class<? extends Activity>) ShareCommonUtil.PATH_MAP_LOCAL.get(path);
            }
            // Server-side paths and unknown paths both return null, so no Activity is restored for
            // them.
            if (ShareCommonUtil.PATH_SERVER_MAP.containsKey(path)) {
                return null;
            }
            return null;
        }

        /**
         * No action is taken when MobLink cannot find a scene.
         */
        @Override
        public void notFoundScene(@NotNull Scene scene) {

        }

        /**
         * No action is taken after a restore completes.
         */
        @Override
        public void completeRestore(Scene scene) {

        }
    }

}
