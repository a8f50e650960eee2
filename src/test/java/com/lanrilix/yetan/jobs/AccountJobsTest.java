/*
 * Walks the start, login and account flows through their screens against the local backend. Each
 * test builds activities with Robolectric, types into fields, taps buttons, then waits for the
 * next started activity, a toast or a dialog. SMS codes are read from the server's lastCode for
 * the phone. Several tests begin with TestBackend.login so a user is already signed in. Intents
 * and results are passed between screens by hand, since each activity is built on its own.
 */
package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.BaseApplication;
import com.google.gson.JsonObject;
import com.lanrilix.yetan.activity.LoginTestActivity;
import com.lanrilix.yetan.activity.WelcomeActivity;
import com.lanrilix.yetan.activity.login.ForgetPasswordActivity;
import com.lanrilix.yetan.activity.login.LoginBusinessActivity;
import com.lanrilix.yetan.activity.merchant.MerchantsCenterActivity;
import com.lanrilix.yetan.activity.mine.password.SetLoginPasswordActivity;
import com.lanrilix.yetan.config.preference.Preferences;

import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The start, login and account jobs, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Started before each test and stopped after; its lastCode and store give the codes it issued
     * and the records it saved.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * setup runs the activity through create, start and resume and makes it visible, so its views
     * are laid out and can be clicked.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Peeks while waiting so the intent stays queued, then takes it off the queue, so a later call
     * waits for a newer start.
     */
    static Intent next(Activity screen) {
        TestBackend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void a4_logInWithPhoneAndPassword() {
        LoginActivity login = open(LoginActivity.class, new Intent("relogin"));
        login.findViewById(R.id.tv_password_login).performClick();
        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * Only the latest toast counts, so the wait lasts until the awaited text is the one most
     * recently shown.
     */
    static void toast(String text) {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the code button and types the code the server issued to the phone. */
    void code(Activity screen, String phone) {
        // After the tap the button's text turns into a countdown of digits followed by s; waiting
        // for it means the server has issued the code before lastCode reads it.
        click(screen, R.id.tv_verify_code);
        TextView button = screen.findViewById(R.id.tv_verify_code);
        TestBackend.await(() -> button.getText().toString().matches("\\d+s"));
        type(screen, R.id.edt_verify_code, server.lastCode(phone));
    }

    static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void a1_launchWithPermissionsDeniedStillReachesMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // No permissions are granted in this test, so the splash asks for them; the wait ends once
        // a request has been made.
        TestBackend.await(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        shadowOf(welcome).getNextStartedActivity();
        String[] asked = shadowOf(welcome).getLastRequestedPermission().requestedPermissions;
        welcome.onRequestPermissionsResult(shadowOf(welcome).getLastRequestedPermission().requestCode, asked, new int[asked.length]);
        assertEquals(MainActivity.class.getName(), screen(next(welcome)));
    }

    @Test
    public void a5_logInWithAnSmsCode() {
        LoginActivity login = open(LoginActivity.class, new Intent("relogin"));
        type(login, R.id.edt_phone, "13800000002");
        code(login, "13800000002");
        click(login, R.id.tv_login);
        assertEquals(MainActivity.class.getName(), screen(next(login)));
        // getUser_2 holds the account the SMS login stored, so its accid shows which seeded phone
        // was signed in.
        assertEquals("bars_10002", BaseApplication.getApplication().getUser_2().getAccid());
    }

    @Test
    public void a8_resetAForgottenPasswordAndLogInWithIt() {
        LoginActivity login = open(LoginActivity.class, new Intent("relogin"));
        click(login, R.id.tv_forget_password);
        // Kept so the reset screen's result can be handed back to the login screen against this
        // same request.
        Intent request = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, request);
        type(forget, R.id.edt_phone, "13800000002");
        code(forget, "13800000002");
        type(forget, R.id.edt_password, "abc789");
        click(forget, R.id.tv_next);
        toast("重新设置密码成功");
        // The two activities were built separately, so the forget screen's result intent is
        // delivered to login by hand; login then fills the phone field from it.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.edt_phone)).getText().toString());
        click(login, R.id.tv_password_login);
        type(login, R.id.edt_password, "abc789");
        click(login, R.id.tv_login);
        assertEquals(MainActivity.class.getName(), screen(next(login)));
    }

    @Test
    public void a9_merchantStaffLogInToTheMerchantCenter() {
        LoginActivity login = open(LoginActivity.class, new Intent("relogin"));
        click(login, R.id.ll_business);
        LoginBusinessActivity business = open(LoginBusinessActivity.class, shadowOf(login).getNextStartedActivity());
        type(business, R.id.edt_phone, "13900000001");
        type(business, R.id.edt_password, "123456");
        click(business, R.id.tv_login);
        assertEquals(MerchantsCenterActivity.class.getName(), screen(next(business)));
        // Business login stores the merchant role, which the splash uses on a later start to open
        // the merchant center.
        assertEquals("merchant", Preferences.getUserRole());
    }

    @Test
    public void a10_quickTestLoginFromAnOtherStoredRole() {
        // The tester role makes the splash open the quick test login screen; permissions are
        // granted so it goes straight on.
        Preferences.saveUserRole("tester");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginTestActivity test = open(LoginTestActivity.class, next(welcome));
        type(test, R.id.edt_account, "13800000001");
        type(test, R.id.edt_password, "123456");
        click(test, R.id.tv_login);
        assertEquals(MainActivity.class.getName(), screen(next(test)));
    }

    @Test
    public void a11_toldOfAKickOutByALoginElsewhere() throws Exception {
        TestBackend.login("13800000001", "123456");
        LoginActivity login = open(LoginActivity.class, new Intent("relogin").putExtra("type", 1));
        com.google.gson.JsonObject other = new com.google.gson.JsonObject();
        other.addProperty("accid", "bars_10001");
        other.addProperty("token", server.store.imToken("bars_10001"));
        other.addProperty("clientType", 16);
        // Posts a login of the same account and IM token from another client to the IM relay,
        // which the app's IM session receives as a kick-out.
        com.netease.nimlib.relay.RelayClient.post("login", other);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("你的帐号在网页端登录，被踢出下线，请确定帐号信息安全",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Besides the dialog, the kick-out clears the in-memory user and the stored IM token.
        assertNull(BaseApplication.getApplication().getUser_2());
        assertTrue(android.text.TextUtils.isEmpty(Preferences.getUserImToken()));
    }

    @Test
    public void a12_closeLoginToStayAGuest() {
        TestBackend.login("13800000001", "123456");
        LoginActivity login = open(LoginActivity.class, new Intent("relogin"));
        // Closing login signs the user out but still returns to Main as a guest, and finishes the
        // login screen.
        click(login, R.id.iv_close);
        assertEquals(MainActivity.class.getName(), screen(next(login)));
        assertNull(BaseApplication.getApplication().getUser_2());
        assertTrue(login.isFinishing());
    }

    @Test
    public void a13_changeTheLoginPasswordThenLogInAgain() {
        TestBackend.login("13800000001", "123456");
        // Opened with type 2, the form this test fills through its old, new and repeated new
        // password fields.
        SetLoginPasswordActivity set = open(SetLoginPasswordActivity.class,
                new Intent().putExtra("type", 2));
        type(set, R.id.edt_change_old, "123456");
        type(set, R.id.edt_change_password, "654321");
        // The repeat differs from the new password in one digit, so the first save must be refused
        // with the mismatch toast.
        type(set, R.id.edt_change_password2, "654322");
        click(set, R.id.tv_save);
        toast("两次输入的新密码不同");
        type(set, R.id.edt_change_password2, "654321");
        click(set, R.id.tv_save);
        toast("修改登录密码成功,请重新登录");
        // A successful change starts the relogin action on the application; logging in with the
        // new password shows the server kept it.
        assertEquals("relogin", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        TestBackend.login("13800000001", "654321");
    }

    @Test
    public void a14_mainReportsWhereIAm() {
        TestBackend.login("13800000001", "123456");
        // the fix comes once Main's pages are laid out (a slow first start here)
        System.setProperty("amap.fixDelayMs", "600000");
        MainActivity main = open(MainActivity.class, new Intent());
        System.setProperty("amap.fixDelayMs", "0");
        main.setLocation(true);
        // The store's users record with pin 10001; the wait ends once Main's report has written an
        // address into it.
        JsonObject me = server.store.find("users", "pin", "10001");
        TestBackend.await(() -> me.has("address"));
        // Address, latitude and longitude are joined into one string, so one assertion checks all
        // three values the report saved.
        assertEquals("湖滨银泰 30.27415,120.15515", me.get("address").getAsString() + " "
                + me.get("latitude").getAsDouble() + "," + me.get("longitude").getAsDouble());
    }
}
