package com.lanrilix.yetan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.basic.modular.BaseApplication;
import com.basic.modular.bean.AccountLoginBean;
import com.lanrilix.yetan.config.preference.Preferences;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloader;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.zhouyou.http.EasyHttp;

import org.robolectric.shadows.ShadowToast;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for a test, and waits for answers. */
public final class TestBackend {

    /**
     * This test's io work in flight: requests on their way, and answers not yet posted to the main
     * looper. Each test counts afresh, so work of an earlier test's pool ending late counts nowhere.
     */
    private static AtomicInteger inFlight = new AtomicInteger();
    private static ExecutorService ioPool;
    private static volatile Object currentTest;

    private TestBackend() {
    }

    /**
     * Starts the backend stand-in on a free port of this machine (test runs may overlap) and points
     * the app's base URL and the IM relay's address at it.
     */
    public static BackendServer start() throws IOException {
        // work an earlier test scheduled runs in no later one (a timer that fired after the earlier
        // test ended would post its answer to this test's main looper), as its process would be gone
        Object test = new Object();
        currentTest = test;
        RxJavaPlugins.setScheduleHandler(run -> () -> {
            if (currentTest == test) run.run();
        });
        // requests still on their way from an earlier test would reach this test's server
        Schedulers.shutdown();
        Schedulers.start();
        if (ioPool != null) ioPool.shutdownNow();
        ExecutorService pool = Executors.newCachedThreadPool(run -> {
            Thread thread = new Thread(run, "test-io");
            thread.setDaemon(true);
            return thread;
        });
        ioPool = pool;
        AtomicInteger count = new AtomicInteger();
        inFlight = count;
        Scheduler io = Schedulers.from(run -> {
            count.incrementAndGet();
            pool.execute(() -> {
                try {
                    run.run();
                } finally {
                    count.decrementAndGet();
                }
            });
        });
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        // each test starts with the location stand-in's own delay, whatever an earlier test set
        System.clearProperty("amap.fixDelayMs");
        // a new app process starts FileDownloader's message station empty; Robolectric drops the main
        // looper's messages after each test, so a list an earlier test's station posted there is never
        // handed over, and the station would wait on it for ever. Nor does it hold an earlier test's
        // tasks (running, or waiting for the service), which the service's start would take up again,
        // nor a service that an earlier test's app started
        if (FileDownloader.getImpl().isServiceConnected()) FileDownloader.getImpl().unBindService();
        try {
            clear(FileDownloadMessageStation.getImpl(), "disposingList");
            clear(FileDownloadMessageStation.getImpl(), "waitingQueue");
            clear(FileDownloadList.getImpl(), "mList");
            Object lostConnection = field(FileDownloader.getImpl(), "mLostConnectedHandler");
            if (lostConnection != null) clear(lostConnection, "mWaitingList");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BackendServer server = new BackendServer(0).start();
        String base = "http://127.0.0.1:" + server.port() + "/";
        EasyHttp.setBaseUrl(base);
        System.setProperty("nim.relay.url", base + "im/");
        return server;
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void clear(Object owner, String collection) throws ReflectiveOperationException {
        ((Collection<?>) field(owner, collection)).clear();
    }

    /** Idles the main looper until done holds (answers arrive from RxJava's io threads), 20 s at most. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** Waits for Main's start-up version check, whose toast would otherwise land on a later step's. */
    public static void awaitVersionCheck() {
        await(() -> ShadowToast.showedToast("当前为最新版本"));
    }

    /** Waits until every request sent so far is answered and its answer handled on the main looper. */
    public static void settle() {
        await(() -> inFlight.get() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs a seeded user in as LoginActivity does: the server's login, the stored session, then the
     * IM login.
     */
    public static AccountLoginBean login(String phone, String password) {
        AccountLoginBean[] bean = new AccountLoginBean[1];
        PresenterModel presenter = new PresenterModel();
        presenter.attachView(new PresenterView.LoginView() {
            @Override
            public void loinFail(Object code, String msg) {
                throw new AssertionError(msg);
            }

            @Override
            public void loinSuccess(AccountLoginBean data) {
                bean[0] = data;
            }

            @Override
            public Context getContext() {
                return BaseApplication.getApplication();
            }
        });
        presenter.login(phone, password, "", "", "", "", "", "", "", "");
        await(() -> bean[0] != null);
        BaseApplication.getApplication().setUser(bean[0]);
        Preferences.saveUserImToken(bean[0].getImToken());
        Preferences.saveUserAccount(bean[0].getAccid());
        Preferences.saveUserRole("client");
        boolean[] im = new boolean[1];
        NIMClient.getService(AuthService.class).login(new LoginInfo(bean[0].getAccid(), bean[0].getImToken()))
                .setCallback(new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        im[0] = true;
                    }

                    @Override
                    public void onFailed(int code) {
                        throw new AssertionError("IM login failed: " + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        throw new AssertionError(exception);
                    }
                });
        await(() -> im[0]);
        return bean[0];
    }
}
