package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.basic.modular.bean.UserSelfBean;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.mine.password.SetPayPasswordActivity;
import com.lanrilix.yetan.activity.mine.wallet.BalanceActivity;
import com.lanrilix.yetan.activity.mine.wallet.WalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Wallet, payment, bank cards and gifts, as the user meets them. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
        TestBackend.login("13800000001", "123456");
    }

    @After
    public void stopBackend() {
        BackendServer.paymentsSucceed = false;
        server.stop();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    static void awaitToast(String text) {
        TestBackend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void w1_viewMyWallet() {
        WalletActivity wallet = open(WalletActivity.class, new Intent().putExtra("userBean", new UserSelfBean()));
        TestBackend.await(() -> text(wallet, R.id.tv_balance).equals("520.50"));
        assertEquals("30", text(wallet, R.id.tv_yetan_coin));
        assertEquals("88.00", text(wallet, R.id.tv_gift_money));
        wallet.findViewById(R.id.ll_balance).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(BalanceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("520.50", next.getStringExtra("data"));
    }

    @Test
    public void w2_viewBalance() {
        BalanceActivity balance = open(BalanceActivity.class, new Intent());
        TestBackend.await(() -> text(balance, R.id.tv_balance).equals("520.50"));
    }

    @Test
    public void w9_setThePayPasswordThenResetIt() {
        SetPayPasswordActivity set = open(SetPayPasswordActivity.class, new Intent().putExtra("type", 1));
        type(set, R.id.edt_password, "135790");
        type(set, R.id.edt_password2, "135791");
        set.findViewById(R.id.tv_save).performClick();
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        type(set, R.id.edt_password2, "135790");
        set.findViewById(R.id.tv_save).performClick();
        awaitToast("设置支付密码成功");
        assertTrue(set.isFinishing());

        SetPayPasswordActivity reset = open(SetPayPasswordActivity.class, new Intent().putExtra("type", 2));
        assertEquals("13800000001", text(reset, R.id.edt_phone_number));
        reset.findViewById(R.id.tv_verify_code).performClick();
        TestBackend.await(() -> server.lastCode("13800000001") != null);
        type(reset, R.id.edt_verify_code, server.lastCode("13800000001"));
        type(reset, R.id.edt_change_password, "246800");
        reset.findViewById(R.id.tv_save).performClick();
        awaitToast("修改支付密码成功");
    }
}
