/*
 * Hosts the app's five main tabs in a pager the user cannot swipe, with a bottom bar that swaps
 * icons on selection, and starts the screen's background work. That work covers the location
 * permission and GPS prompts, gift resource sync, the version check, online-status reporting every
 * five minutes, cleanup of a stale update package, deep-link routing and the user-agreement
 * prompt. initView builds the fragment list that the adapter, click handler and tab highlighter
 * all index into. Tab 2 is drawn by swapping views, and tabs 3 and 4 send logged-out users to
 * login. Gift data arrives through the presenter callbacks and may rebuild the gift files in a
 * sequential download queue.
 */
package com.lanrilix.yetan;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.base.BaseActivity;
import com.basic.modular.gift.GiftBean;
import com.basic.modular.gift.GiftItemBean;
import com.basic.modular.gift.GiftResourceManager;
import com.basic.modular.gift.GiftTypeBean;
import com.basic.modular.http.RxSchedulers;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.ACache;
import com.basic.modular.util.AppActivityManager;
import com.basic.modular.util.DataCleanManager;
import com.basic.modular.util.DeviceInfoUtils;
import com.basic.modular.util.LogUtil;
import com.basic.modular.util.PathFileManager;
import com.basic.modular.util.Preferences;
import com.basic.modular.util.ToastUtil;
import com.basic.modular.view.dialog.TipsDialog;
import com.lanrilix.yetan.activity.UpdateDialogActivity;
import com.lanrilix.yetan.activity.bar.BarDetailActivity;
import com.lanrilix.yetan.activity.circle.PostDetailsActivity;
import com.lanrilix.yetan.activity.dynamic.AttentionDetailsActivity;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.application.MyApplication;
import com.lanrilix.yetan.bean.ReminderItem;
import com.lanrilix.yetan.bean.VersionInfoBean;
import com.lanrilix.yetan.fragment.CenterFragment;
import com.lanrilix.yetan.fragment.CommunityFragment;
import com.lanrilix.yetan.fragment.HomeFragment;
import com.lanrilix.yetan.fragment.MessageFragment;
import com.lanrilix.yetan.fragment.MineFragment;
import com.lanrilix.yetan.manager.ReminderManager;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.lanrilix.yetan.view.TipsAgreementDialog;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.stx.xhb.xbanner.XBannerViewPager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The permissions library generates MainActivityPermissionsDispatcher from this annotation, and
 * that class routes the location request to the annotated methods near the end.
 */
@RuntimePermissions
public class MainActivity extends BaseActivity<ModelPresenter> implements PresenterView.GiftView, PresenterView.OnlineStatusView, PresenterView.VersionInfoView, ReminderManager.UnreadNumChangedCallback, SceneRestorable {

    /**
     * Window in milliseconds in which a second back press exits the app.
     */
    private final static long WAIT_TIME = 2000L;
    private CommunityFragment communityFragment;
    private HomeFragment homeFragment;
    private CenterFragment centerFragment;
    private MessageFragment messageFragment;
    private MineFragment mineFragment;
    private List<Fragment> list;
    /**
     * Unselected icons, indexed by page position in the same order as list, imageViews and
     * textViews; the entry at index 2 is never applied because the centre tab swaps views instead.
     */
    private int[] normal = {R.mipmap.main_home_normal, R.mipmap.main_community_normal, R.mipmap.main_table_normal, R.mipmap.main_message_normal, R.mipmap.main_mine_normal};
    /**
     * Selected icons, indexed the same way as normal.
     */
    private int[] press = {R.mipmap.main_home_press, R.mipmap.main_community_press, R.mipmap.main_table_press, R.mipmap.main_message_press, R.mipmap.main_mine_press};
    private MyAdapter myAdapter;
    private XBannerViewPager viewPager;
    private List<ImageView> imageViews;
    private List<TextView> textViews;
    private LinearLayout ll_home;
    private ImageView iv_home;
    private TextView tv_home;
    private LinearLayout ll_community;
    private ImageView iv_community;
    private TextView tv_community;
    private LinearLayout ll_center;
    private ImageView iv_center;
    private TextView tv_center;
    private LinearLayout ll_message;
    private ImageView iv_message;
    private TextView tv_message;
    private LinearLayout ll_mine;
    private ImageView iv_mine;
    private TextView tv_mine;
    private LinearLayout ll_normal;
    private ImageView iv_center_press;
    private TextView tv_message_count;
    /**
     * Last page index that onTabSelect accepted; onResume returns the pager here when no user is
     * logged in.
     */
    private int oldPage;
    private TipsAgreementDialog userDialog;

    /**
     * 是否已处理过首次定位成功
     */
    private boolean isLocation;
    /**
     * Listener of the most recent gift download queue; every callback compares the task's listener
     * with it, so events from an earlier queue are ignored once start_multi replaces it.
     */
    private FileDownloadListener downloadListener;
    /**
     * Time of the last back press that showed the exit toast; starts at 0.
     */
    private long TOUCH_TIME = 0;

    @Override
    protected void initLayout(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        // All five lists are filled in the same tab order (home, community, centre, message,
        // mine), so one index means the same tab in each of them.
        list = new ArrayList<>();
        imageViews = new ArrayList<>();
        textViews = new ArrayList<>();
        viewPager = (XBannerViewPager) findView(R.id.viewPager);
        ll_home = (LinearLayout) findView(R.id.ll_home);
        iv_home = (ImageView) findView(R.id.iv_home);
        tv_home = (TextView) findView(R.id.tv_home);
        ll_community = (LinearLayout) findView(R.id.ll_community);
        iv_community = (ImageView) findView(R.id.iv_community);
        tv_community = (TextView) findView(R.id.tv_community);
        ll_center = (LinearLayout) findView(R.id.ll_center);
        ll_normal = (LinearLayout) findView(R.id.ll_normal);
        iv_center_press = (ImageView) findView(R.id.iv_center_press);
        iv_center = (ImageView) findView(R.id.iv_center);
        tv_center = (TextView) findView(R.id.tv_center);
        ll_message = (LinearLayout) findView(R.id.ll_message);
        iv_message = (ImageView) findView(R.id.iv_message);
        tv_message = (TextView) findView(R.id.tv_message);
        tv_message_count = (TextView) findView(R.id.tv_message_count);
        ll_mine = (LinearLayout) findView(R.id.ll_mine);
        iv_mine = (ImageView) findView(R.id.iv_mine);
        tv_mine = (TextView) findView(R.id.tv_mine);
        imageViews.add(iv_home);
        imageViews.add(iv_community);
        imageViews.add(iv_center);
        imageViews.add(iv_message);
        imageViews.add(iv_mine);
        textViews.add(tv_home);
        textViews.add(tv_community);
        textViews.add(tv_center);
        textViews.add(tv_message);
        textViews.add(tv_mine);
        // Each fragment is created once and kept; the adapter hands out these same instances, and
        // locationSuccess reaches two of them directly.
        homeFragment = new HomeFragment();
        communityFragment = new CommunityFragment();
        centerFragment = new CenterFragment();
        messageFragment = new MessageFragment();
        mineFragment = new MineFragment();
        list.add(homeFragment);
        list.add(communityFragment);
        list.add(centerFragment);
        list.add(messageFragment);
        list.add(mineFragment);
    }

    @Override
    protected void intData() {
        // The generated dispatcher checks both location permissions and calls permissionsAllow
        // once they are granted, or else the rationale, denial or never-ask handler.
        MainActivityPermissionsDispatcher.permissionsAllowWithPermissionCheck(this);
        // Gift initialisation and the two network requests wait 1000 ms and then run on the main
        // thread through the shared ioMain transformer.
        Observable<Long> observable = Observable.timer(1000, TimeUnit.MILLISECONDS);
        addDisposable(observable.compose(RxSchedulers.ioMain()).subscribe((Long aLong) -> {
            GiftResourceManager.getInstance().init(this);
            presenter.getGiftList();
            // The installed versionName is passed to the version check.
            presenter.getVersionInfo(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        }));

        // Starts location through the inherited setLocation(true); a successful fix is handled in
        // locationSuccess.
        startRegisterLocation();
        // 开启在线状态注册
        startRegisterOnlineStatus();
        checkApkFile();
        // Does nothing unless onReturnSceneData has already filled mobLinkType.
        mobLinkIntent();
        acceptUserAgreement();
    }

    private void acceptUserAgreement() {
        // Once the agreement has been stored as accepted, no dialog is built at all.
        if (Preferences.getUserAgreement()) return;
        userDialog = new TipsAgreementDialog(this);
        userDialog.setOnClickListener(new TipsAgreementDialog.OnClickListener() {
            @Override
            public void sure(boolean isAgree) {
                if (isAgree) {
                    Preferences.saveUserAgreement(true);
                } else {
                    AppActivityManager.getAppManager().AppExit(MainActivity.this);
                }
            }
        });
        // The dialog cannot be closed by an outside touch, and the key listener below returns true
        // for the back key, so the user has to choose agree or decline.
        userDialog.setCanceledOnTouchOutside(false);
        userDialog.show();
        userDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
    }

    /**
     * Deletes the fixed-name package file in the download folder when findUpdatePackage finds no
     * newer build of this app there; if a newer archive exists, nothing is deleted.
     */
    private void checkApkFile() {
        File updatePackage = findUpdatePackage(MainActivity.this, PathFileManager.getFilePathFileDownload());
        if (updatePackage == null) {
            File file = new File(PathFileManager.getFilePathFileDownload() + "/" + "yetan" + ".apk");
            file.delete();
        }
    }

    /**
     * Returns the .apk in dir that has this app's package name and the highest versionCode above
     * the installed one. It returns null when dir is missing or is a file, when it has no .apk
     * files, when none qualify, or when a lookup throws.
     */
    public File findUpdatePackage(Context context, String dir) {
        File f = new File(dir);
        if (!f.exists() || f.isFile()) {
            return null;
        }
        File[] files = f.listFiles(new FileFilter() {
            public boolean accept(File file) {
                // Matches the extension case-insensitively, so "A.APK" is also checked.
                return file.getName().toLowerCase().endsWith(".apk");
            }
        });
        if ((files == null) || (files.length == 0)) {
            return null;
        }
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo local = manager.getPackageInfo(context.getPackageName(), 0);
            File update = null;
            int updateVersionCode = 0;
            for (File file : files) {
                PackageInfo info = manager.getPackageArchiveInfo(file.getAbsolutePath(), 0);
                // 跳过无法解析的安装包
                if ((info != null) &&
                        (local.packageName.equals(info.packageName)) &&
                        (local.versionCode < info.versionCode) &&
                        ((update == null) || (updateVersionCode < info.versionCode))) {
                    // Only a higher candidate replaces the current one. With the installed
                    // versionCode at 10 and archives at 12 and then 11, 12 is taken first and 11
                    // is skipped because 12 < 11 fails.
                    update = file;
                    updateVersionCode = info.versionCode;
                }
            }

            return update;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startRegisterLocation() {
        setLocation(true);
    }

    /**
     * 开启定时任务上报在线状态
     */
    private void startRegisterOnlineStatus() {
        // 开启在线状态注册
        long period = 300000L; // 轮询的时间周期
        // The first tick comes after 5 ms and later ticks every 300000 ms, which is five minutes.
        // Ticks are generated on an io thread and delivered on the main thread.
        Observable<Long> observable = Observable.interval(5, period, TimeUnit.MILLISECONDS);
        addDisposable(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((Long tick) -> {
            // Reports only for a logged-in user. An empty stored status falls back to "on";
            // updateOnlineStatusResult stores the status after a non-null result.
            if (MyApplication.getApplication().getUser_2() != null) {
                String status = TextUtils.isEmpty(com.lanrilix.yetan.config.preference.Preferences.getOnlineStatus()) ? "on" : com.lanrilix.yetan.config.preference.Preferences.getOnlineStatus();
                presenter.online(status);
            }
        }));
    }

    @Override
    protected void bindEvent() {
        // Registered here and unregistered in onDestroy, so badge updates stop with the activity.
        registerMsgUnreadInfoObserver(true);
        ll_home.setOnClickListener(this);
        ll_community.setOnClickListener(this);
        ll_center.setOnClickListener(this);
        ll_message.setOnClickListener(this);
        ll_mine.setOnClickListener(this);

        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        // Swiping is off, so the page changes only through tab clicks, the refresh_table_list
        // event or onResume.
        viewPager.setIsAllowUserScroll(false);
        // A limit of 4 with five pages keeps every fragment attached, so switching tabs does not
        // recreate their views.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                onTabSelect(i);
                // Opening the mine tab posts two refresh events with the value false.
                if (list.get(i) instanceof MineFragment) {
                    RxBus.get().post("mine_update_my_info", false);
                    RxBus.get().post("mine_update_self_info", false);
                }

                // After each page change, the chatting account is set again to match whether the
                // message tab is showing.
                enableMsgNotification(false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void registerMsgUnreadInfoObserver(boolean register) {
        if (register) {
            ReminderManager.getInstance().registerUnreadNumChangedCallback(this);
        } else {
            ReminderManager.getInstance().unregisterUnreadNumChangedCallback(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerMsgUnreadInfoObserver(false);
        ACache.get(MainActivity.this).put("filtrate", "");
    }

    /**
     * Sets the NIM chatting account to none when disable is true or page 3 (the message tab) is
     * not current, and to "all" only when the message tab is visible and the activity is not
     * paused. onPause passes true, while onResume and page changes pass false.
     */
    private void enableMsgNotification(boolean disable) {
        int current = viewPager.getCurrentItem();
        boolean isMessageFragmentShow = (current == 3);

        if (disable | !isMessageFragmentShow) {
            NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        } else {
            NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        }
    }

    @Override
    protected ModelPresenter getMyPresenter() {
        return new PresenterModel();
    }

    @Override
    public void onClick(View v) {
        // Each tab container maps to its page index, in the same order as list.
        switch (v.getId()) {
            case R.id.ll_home:
                onMenuSelect(0);
                break;
            case R.id.ll_community:
                onMenuSelect(1);
                break;
            case R.id.ll_center:
                onMenuSelect(2);
                break;
            case R.id.ll_message:
                onMenuSelect(3);
                break;
            case R.id.ll_mine:
                onMenuSelect(4);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A protected tab chosen while logged out leaves oldPage unchanged, so on return the pager
        // moves back to the last allowed page without animation.
        if (MyApplication.getApplication().getUser_2() == null) {
            viewPager.setCurrentItem(oldPage, false);
        }
        enableMsgNotification(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        enableMsgNotification(true);
    }

    /**
     * Serves the prebuilt fragments from list by position, so the page count is always
     * list.size().
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within WAIT_TIME exit. A press at 10000 ms stores the time and shows the
        // toast; a press at 11500 ms is 1500 ms later, under 2000, and exits. A press at 12500 ms
        // is 2500 ms later, so it shows the toast again and restarts the window.
        long currentTouchTime = System.currentTimeMillis();
        if (currentTouchTime - TOUCH_TIME < WAIT_TIME) {
            AppActivityManager.getAppManager().AppExit(MainActivity.this);
        } else {
            TOUCH_TIME = currentTouchTime;
            ToastUtil.showToast(MainActivity.this, "再按一次退出" + getResources().getString(R.string.app_name));
        }

    }

    /**
     * Only the first success after isLocation is cleared pushes location data into the home and
     * centre fragments. Every success uploads Common.poiName, latitude and longitude when a user
     * is logged in. onActivityResult clears isLocation so a fresh fix refreshes the fragments
     * again.
     */
    @Override
    public void locationSuccess() {
        if (!isLocation) {
            isLocation = true;
            if (homeFragment != null) {
                homeFragment.setLocationData();
            }
            if (centerFragment != null) {
                centerFragment.setLocationData();
            }
        }
        if (MyApplication.getApplication().getUser_2() != null) {
            presenter.setLocation(Common.poiName,Common.latitude,Common.longitude);
        }
    }

    /**
     * A server gift version above the stored one is saved first and then triggers a full rebuild.
     * With an equal or lower version, the rebuild happens only if GiftResourceManager reports that
     * its local files need updating.
     */
    @Override
    public void getGiftListSuccess(GiftBean result) {
        if (result.getGiftVersion() > com.lanrilix.yetan.config.preference.Preferences.getGiftVersion()) {
            com.lanrilix.yetan.config.preference.Preferences.saveGiftVersion(result.getGiftVersion());
            updateData(result);
        } else {
            if (GiftResourceManager.getInstance().isNeedUpdate(result)) {
                updateData(result);
            }
        }
    }

    /**
     * Clears the downloader's task records and the gift folder, then queues two files per gift
     * item. The first is an image named code_price_name_animation.jpg in the type's picture
     * folder; the second is code.svga in the type's svga folder. For example, code 5, price 100,
     * name rose and animation true give 5_100_rose_true.jpg and 5.svga.
     */
    private void updateData(GiftBean result) {
        //这里先清空礼物资源
        FileDownloader.getImpl().clearAllTaskData();
        DataCleanManager.deleteDir(new File(PathFileManager.getInterGiftPath(this)));
        DataCleanManager.deleteDir(new File(PathFileManager.getInterGiftPath(this)));

        //这里开始下载
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < result.getTypes().size(); i++) {
            GiftTypeBean giftTypeBean = result.getTypes().get(i);
            for (int k = 0; k < giftTypeBean.getList().size(); k++) {
                GiftItemBean giftItemBean = giftTypeBean.getList().get(k);
                BaseDownloadTask singleTaskPic = FileDownloader.getImpl().create(giftItemBean.getImgUrl())
                        .setPath(PathFileManager.getInterGiftPicResource(this, giftTypeBean.getName()) + File.separator + giftItemBean.getCode() + "_" + giftItemBean.getPrice() + "_" + giftItemBean.getName() + "_" + giftItemBean.isAnimation() + ".jpg");

                BaseDownloadTask singleTaskSvg = FileDownloader.getImpl().create(giftItemBean.getSvgUrl())
                        .setPath(PathFileManager.getInterGiftSvgResource(this, giftTypeBean.getName()) + File.separator + giftItemBean.getCode() + ".svga");
                tasks.add(singleTaskPic);
                tasks.add(singleTaskSvg);
            }
        }
        // All two-per-item tasks go into one queue that runs them one after another.
        start_multi(tasks);
    }


    @Override
    public void updateOnlineStatusResult(Object result, String status, Object data, String errorMessage) {
        // A null result leaves the stored status unchanged, so the next tick sends the old value
        // again.
        if (result == null) return;
        com.lanrilix.yetan.config.preference.Preferences.saveOnlineStatus(status);
    }

    @Override
    public void onUnreadNumChanged(ReminderItem item) {
        // The badge is hidden at zero or below, shows the count from 1 to 99, and shows "99" for
        // any higher count, such as 150.
        if (item.getUnread() > 0) {
            tv_message_count.setVisibility(View.VISIBLE);
            if (item.getUnread() > 99) {
                tv_message_count.setText("99");
            } else {
                tv_message_count.setText(String.valueOf(item.getUnread()));
            }
        } else {
            tv_message_count.setVisibility(View.GONE);
        }
    }

    /**
     * Deep-link parameters that onReturnSceneData writes and mobLinkIntent reads; they are not
     * cleared after use.
     */
    String mobLinkType;
    String id;
    String barId;
    String barName;
    String roomId;
    String tableId;

    private void mobLinkIntent() {
        // The type selects the target screen and its extras; any other type returns without
        // starting an activity.
        if (!TextUtils.isEmpty(mobLinkType)) {
            Intent intent = new Intent();
            if (mobLinkType.equals("bar")) {
                intent.putExtra("barId", barId);
                intent.putExtra("barName", barName);
                intent.setClass(MainActivity.this, BarDetailActivity.class);
            } else if (mobLinkType.equals("dynamic")) {
                intent.putExtra("id", id);
                intent.setClass(MainActivity.this, AttentionDetailsActivity.class);
            } else if (mobLinkType.equals("post")) {
                intent.putExtra("id", id);
                intent.setClass(MainActivity.this, PostDetailsActivity.class);
            } else if (mobLinkType.equals("room")) {
                intent.putExtra("roomId", roomId);
                intent.putExtra("tableId", tableId);
                intent.setClass(MainActivity.this, RoomAudioActivity.class);
            } else {
                return;
            }
            startActivity(intent);
        }
    }

    /**
     * Each call overwrites all six fields from the scene parameters, so a key that is absent
     * becomes null.
     */
    @Override
    public void onReturnSceneData(Scene action) {
        LogUtil.e("aaa", "MainActivity onReturnSceneData");
        mobLinkType = (String) action.getParams().get("type");
        id = (String) action.getParams().get("id");
        barId = (String) action.getParams().get("barId");
        barName = (String) action.getParams().get("barName");
        roomId = (String) action.getParams().get("roomId");
        tableId = (String) action.getParams().get("tableId");
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不调用父类，不保存实例状态
    }

    /**
     * setIntent makes getIntent return the new intent that MobLink receives. mobLinkIntent then
     * routes with the current scene fields, and a NIM notification payload opens its chat.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);

        mobLinkIntent();
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            parseNotifyIntent(intent);
        }
    }

    @Override
    public void getGiftListFail(Object result, String errorMessage) {
    }

    /**
     * Opens a session for the last message in the list: a P2P session when its type is P2P,
     * otherwise a team session. A missing or empty list is ignored.
     */
    private void parseNotifyIntent(Intent intent) {
        ArrayList<IMMessage> messages = (ArrayList<IMMessage>) intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
        if (messages == null || messages.size() == 0) {
            return;
        }

        if (messages.get(messages.size() - 1).getSessionType() == SessionTypeEnum.P2P) {
            NimUIKit.startP2PSession(this, messages.get(messages.size() - 1).getSessionId());
        } else {
            NimUIKit.startTeamSession(this, messages.get(messages.size() - 1).getSessionId());
        }
    }

    /**
     * The message and mine tabs need a logged-in user; without one, the user is sent to login and
     * the pager stays where it is. Otherwise the page switches without animation.
     */
    private void onMenuSelect(final int index) {
        if ((index == 3 || index == 4) && MyApplication.getApplication().getUser_2() == null) {

            AppActivityManager.getAppManager().exitToLoginActivity(MainActivity.this);

        } else {

            viewPager.setBannerCurrentItemInternal(index, false);
        }
    }


    /**
     * Sets the selected tab's press icon and plays the bounce, and resets every other tab's icon.
     * The centre tab instead toggles ll_normal and iv_center_press. The text views are not
     * changed. Finally, oldPage is recorded unless this is a protected tab and no user is logged
     * in.
     */
    private void onTabSelect(int index) {
        for (int i = 0; i < list.size(); i++) {
            if (i == index) {
                if (i == 2) {
                    ll_normal.setVisibility(View.GONE);
                    iv_center_press.setVisibility(View.VISIBLE);
                } else {
                    imageViews.get(i).setImageResource(press[i]);
                    playAnimation(imageViews.get(i));
                }

            } else {

                if (i == 2) {
                    ll_normal.setVisibility(View.VISIBLE);
                    iv_center_press.setVisibility(View.GONE);
                } else {
                    imageViews.get(i).setImageResource(normal[i]);
                }


            }
        }

        if ((index == 3 || index == 4) && MyApplication.getApplication().getUser_2() == null) {

            AppActivityManager.getAppManager().exitToLoginActivity(MainActivity.this);
        } else {

            oldPage = index;
        }
    }

    /**
     * Both axes follow the same keyframes over 500 ms: they grow to 1.3, return to 1, dip to 0.88
     * and settle back at 1.
     */
    private void playAnimation(ImageView imageView) {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.02f, 1.06f, 1.12f, 1.2f, 1.3f, 1.2f, 1.12f, 1.06f, 1.02f, 1f, 0.98f, 0.94f, 0.88f, 0.94f, 0.98f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.02f, 1.06f, 1.12f, 1.2f, 1.3f, 1.2f, 1.12f, 1.06f, 1.02f, 1f, 0.98f, 0.94f, 0.88f, 0.94f, 0.98f, 1f);
        scaleXAnimator.setDuration(500);
        scaleYAnimator.setDuration(500);
        scaleXAnimator.start();
        scaleYAnimator.start();
    }

    /**
     * Every callback returns early for tasks of an older queue. Only completed does any work, and
     * it runs GiftResourceManager.init again after each finished file so new resources are picked
     * up as they arrive.
     */
    public FileDownloadListener createList() {
        return new FileDownloadSampleListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                GiftResourceManager.getInstance().init(MainActivity.this);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
            }
        };
    }


    public void start_multi(List<BaseDownloadTask> tasks) {
        // Assigned before the queue is built so the callbacks' identity checks match this queue.
        downloadListener = createList();

        final FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        // Progress is reported at most 100 times per task and at least 100 ms apart, and each
        // failed task is retried up to 3 times.
        queueSet.setCallbackProgressTimes(100);
        queueSet.setCallbackProgressMinInterval(100);

        queueSet.setAutoRetryTimes(3);
        FileDownloader.enableAvoidDropFrame();
        queueSet.downloadSequentially(tasks);
        queueSet.start();
    }

    /**
     * Pauses only the tasks bound to the current downloadListener.
     */
    public void stop_multi() {
        FileDownloader.getImpl().pause(downloadListener);
    }


    /**
     * Clears only the downloader's task records; downloaded files on disk are left in place.
     */
    public void deleteAllFile() {
        FileDownloader.getImpl().clearAllTaskData();
    }

    /**
     * A null bean is ignored. An outdated version opens UpdateDialogActivity with the bean after
     * 1000 ms; otherwise a toast says the app is already on the latest version.
     */
    public void getVersionInfoSuccess(VersionInfoBean bean) {
        if (bean != null) {
            if (!bean.isNewest()) {
                Observable<Long> observable = Observable.timer(1000, TimeUnit.MILLISECONDS);
                addDisposable(observable.compose(RxSchedulers.ioMain()).subscribe((Long aLong) -> {
                    startActivity(new Intent(this, UpdateDialogActivity.class).putExtra("bean", bean));
                }));
            } else {
                showToast("当前为最新版本");
            }
        }
    }

    /**
     * A refresh_table_list event selects the centre tab at index 2; the Boolean payload is not
     * read.
     */
    @Subscribe(tags = {@Tag("refresh_table_list")}, thread = EventThread.MAIN_THREAD)
    public void onEventUpdate(Boolean event) {
        viewPager.setCurrentItem(2);
    }

    /**
     * Runs once both location permissions are granted, and prompts only when GPS is off, offering
     * to open the GPS settings.
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionsAllow() {
        if (!DeviceInfoUtils.gPSIsOPen(this)) {
            final TipsDialog dialog = new TipsDialog(this, "GPS权限", "您未开启GPS，夜探不能为您推送更精准的服务。请前往开起GPS。");
            dialog.setButtonText("取消", "去开启");
            dialog.setOnClickListener(isSure -> {
                if (isSure) {
                    DeviceInfoUtils.openGPS(this);
                }
            });
            dialog.show();
        }
    }

    /**
     * Request code 0 checks GPS again: if it is still off the prompt repeats, otherwise location
     * restarts. Request code 1 restarts location unconditionally. Clearing isLocation makes the
     * next fix refresh the fragments again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (!DeviceInfoUtils.gPSIsOPen(this)) {
                    final TipsDialog dialog = new TipsDialog(this, "GPS权限", "您未开启GPS，夜探不能为您推送更精准的服务。请前往开起GPS。");
                    dialog.setButtonText("取消", "去开启");
                    dialog.setOnClickListener(isSure -> {
                        if (isSure) {
                            DeviceInfoUtils.openGPS(this);
                        }
                    });
                    dialog.show();
                } else {
                    isLocation = false;
                    stopLocation();
                    setLocation(true);
                }
                break;
            case 1:
                isLocation = false;
                stopLocation();
                setLocation(true);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the generated dispatcher, which calls the granted, denied or
        // never-ask handler.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Goes straight on to the system permission request without showing its own explanation.
     */
    @OnShowRationale({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    @SuppressLint("NoCorrespondingNeedsPermission")
    void permissionsShow(PermissionRequest request) {
        request.proceed();
    }

    /**
     * A plain denial is ignored; location features simply get no permission.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionDenied() {
        // NOP
    }

    /**
     * When the user has chosen not to be asked again, a dialog offers to open the location
     * settings screen.
     */
    @OnNeverAskAgain({Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION})
    void permissionNotAsked() {
        final TipsDialog dialog = new TipsDialog(this, "位置权限", "您未开启定位，夜探不能为您推送更精准的服务。请前往开起定位。");
        dialog.setButtonText("取消", "去设置");
        dialog.setOnClickListener(isSure -> {
            if (isSure) {
                DeviceInfoUtils.openLocationSetting(this);
            }
        });
        dialog.show();
    }
}
