/*
 * Runs PresenterModel's account calls against the local backend server and checks the answers it
 * hands to its view. The test class itself is the view: each callback stores the bean, data or
 * message it gets. The login helper and the await calls poll until one of those fields is set. The
 * fields are reset before each call, so a wait cannot end on an earlier answer.
 */
package com.lanrilix.yetan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.basic.modular.BaseApplication;
import com.basic.modular.bean.AccountLoginBean;
import com.basic.modular.mvp.presenter.ModelPresenter;
import com.basic.modular.util.Preferences;
import com.lanrilix.yetan.http.EasyHttpManager;
import com.lanrilix.yetan.presentModel.PresenterModel;
import com.lanrilix.yetan.presentModel.PresenterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountPresenterTest implements PresenterView.LoginView, PresenterView.LoginMobileCodeView, PresenterView.LoginPassView {

    /**
     * Started in setUp and stopped in tearDown; its store and lastCode give the IM token of a
     * seeded account and the code issued to a phone.
     */
    private BackendServer server;
    private final ModelPresenter presenter = new PresenterModel();
    private AccountLoginBean bean;
    private Object data;
    private String msg;

    @Before
    public void setUp() throws Exception {
        // The HTTP client is set up first; TestBackend.start then points its base URL at the
        // server it starts.
        EasyHttpManager.initHttp(RuntimeEnvironment.getApplication());
        server = TestBackend.start();
        // Attaching the test as view makes the presenter's answers land in the fields below.
        presenter.attachView(this);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Override
    public Context getContext() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    public void loinSuccess(AccountLoginBean data) {
        bean = data;
    }

    @Override
    public void loinFail(Object code, String msg) {
        this.msg = msg;
    }

    @Override
    public void loinMobileCodeResult(Object data, Object code, String msg) {
        answered(data, msg);
    }

    @Override
    public void loinMobileVerifyResult(AccountLoginBean data, Object code, String msg) {
        bean = data;
        answered(data, msg);
    }

    @Override
    public void changeLoginPassResult(Object data, Object code, String msg) {
        answered(data, msg);
    }

    @Override
    public void initLoginPassResult(Object data, Object code, String msg) {
        answered(data, msg);
    }

    private void answered(Object data, String msg) {
        this.data = data;
        // A null message becomes empty text, so an await on msg != null still ends when the server
        // sends no message.
        this.msg = msg == null ? "" : msg;
    }

    private void login(String phone, String password) {
        bean = null;
        msg = null;
        presenter.login(phone, password, "", "", "", "", "", "", "", "");
        // Either callback ends the wait: success sets bean, failure sets msg.
        TestBackend.await(() -> bean != null || msg != null);
    }

    @Test
    public void passwordLoginAnswersTheAccountsAccidAndImToken() {
        login("13800000001", "123456");
        assertEquals("bars_10001", bean.getAccid());
        assertEquals(server.store.imToken("bars_10001"), bean.getImToken());
        assertEquals("YES", bean.getIsCompleteBaseInfo());
    }

    @Test
    public void aWrongPasswordReachesTheFailCallbackWithTheServersMessage() {
        login("13800000001", "wrong1");
        assertNull(bean);
        assertEquals("密码错误", msg);
    }

    @Test
    public void anIssuedCodeLogsInAndAWrongOneIsRefused() {
        presenter.buildLoginMobileCode("13800000002");
        TestBackend.await(() -> msg != null);
        assertNotNull(data);
        String code = server.lastCode("13800000002");
        // Changes only the first digit, so the wrong code has the issued one's length; 123456
        // gives 223456, and 923456 gives 123456.
        String wrong = (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);

        // Cleared so the next await waits for this verify answer, not the code request's.
        msg = null;
        presenter.loginMobileCodeVerification("13800000002", wrong, "", "", "", "", "", "", "", "");
        TestBackend.await(() -> msg != null);
        assertNull(bean);
        assertEquals("验证码错误", msg);

        msg = null;
        presenter.loginMobileCodeVerification("13800000002", code, "", "", "", "", "", "", "", "");
        TestBackend.await(() -> msg != null);
        assertEquals("bars_10002", bean.getAccid());
    }

    @Test
    public void theSavedSignIsAcceptedAndAMissingOneGetsLoginError() {
        login("13800000001", "123456");
        msg = null;
        presenter.changeLoginPass("654321", "123456");
        TestBackend.await(() -> msg != null);
        assertNotNull(data);

        // With no saved sign the call is refused as not logged in, so the observer shows the
        // relogin toast and starts the relogin action; that is why the wait is on the toast, not
        // on msg.
        Preferences.saveUserSign(null);
        presenter.changeLoginPass("1234567", "654321");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("relogin", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }
}
