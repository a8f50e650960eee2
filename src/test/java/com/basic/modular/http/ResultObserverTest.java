/*
 * Drives ResultObserver.onError and records what it passes to AnalysisWringTips. Codes 1000, 1009
 * and 1010 are reported with the network-check text, and other codes with their own message.
 * login.error is not reported; it shows a toast, starts the relogin action and finishes the
 * activity registered with AppActivityManager. pass.init starts setPayPass with type 1 and is
 * still reported. Any other throwable becomes code 777 carrying its own message.
 */
package com.basic.modular.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.basic.modular.BaseApplication;
import com.basic.modular.util.AppActivityManager;
import com.zhouyou.http.exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ResultObserverTest {

    /**
     * Every exception the observer reports, in order, so the tests can check how many there were
     * and which.
     */
    private final List<AnalysisException> reported = new ArrayList<>();
    private final ResultObserver<Object> observer = new ResultObserver<Object>() {
        @Override
        public void onNext(Object o) {
        }

        @Override
        public void AnalysisWringTips(AnalysisException exception) {
            reported.add(exception);
        }
    };

    /**
     * Takes the next activity intent started on the application off Robolectric's queue, or null
     * if nothing was started.
     */
    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void networkCodesShowTheNetworkCheckAndOthersTheirOwnText() {
        for (int code : new int[]{1000, 1009, 1010}) {
            observer.onError(new ApiException(code, "java.net.ConnectException"));
        }
        observer.onError(new ApiException(500, "Server Error"));
        // Codes can be strings as well as numbers; this one is reported with its code unchanged.
        observer.onError(new ApiException("fail", "密码错误"));
        assertEquals(5, reported.size());
        for (int i = 0; i < 3; i++) assertEquals("请检查网络", reported.get(i).getMsg());
        assertEquals("Server Error", reported.get(3).getMsg());
        assertEquals("fail", reported.get(4).getCode());
    }

    @Test
    public void loginErrorShowsTheToastStartsReloginAndFinishesAllActivities() {
        // Registered with the manager so the test can see that a login error finishes it.
        Activity open = Robolectric.buildActivity(Activity.class).create().get();
        AppActivityManager.getAppManager().addActivity(open);

        observer.onError(new ApiException("login.error", "未登录"));

        assertTrue(reported.isEmpty());
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("relogin", nextStarted().getAction());
        assertTrue(open.isFinishing());
    }

    @Test
    public void passInitOpensPayPasswordSettingAndStillReports() {
        observer.onError(new ApiException("pass.init", "请先设置支付密码"));

        Intent intent = nextStarted();
        assertEquals("setPayPass", intent.getAction());
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals("请先设置支付密码", reported.get(0).getMsg());
    }

    @Test
    public void otherErrorsAreReportedWithTheirOwnText() {
        observer.onError(new IllegalStateException("boom"));
        assertEquals(777, reported.get(0).getCode());
        assertEquals("boom", reported.get(0).getMsg());
        assertNull(nextStarted());
    }
}
