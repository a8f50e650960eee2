package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.basic.modular.bean.UserSelfBean;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.mine.password.SetPayPasswordActivity;
import com.lanrilix.yetan.activity.mine.wallet.BalanceActivity;
import com.lanrilix.yetan.activity.mine.wallet.BalanceRechargeActivity;
import com.lanrilix.yetan.activity.mine.wallet.BalanceWithdrawalActivity;
import com.lanrilix.yetan.activity.mine.wallet.BalanceWithdrawalResultActivity;
import com.lanrilix.yetan.activity.home.PaymentCodeActivity;
import com.lanrilix.yetan.activity.mine.wallet.BankCardAddActivity;
import com.lanrilix.yetan.activity.mine.wallet.BankCardListActivity;
import com.lanrilix.yetan.activity.mine.wallet.GiftDetailsActivity;
import com.lanrilix.yetan.activity.mine.wallet.GiftIncomeActivity;
import com.lanrilix.yetan.activity.mine.wallet.GiftListActivity;
import com.lanrilix.yetan.activity.mine.wallet.TransactionRecordActivity;
import com.lanrilix.yetan.activity.mine.wallet.WalletActivity;
import com.lanrilix.yetan.activity.mine.wallet.YeTanRechargeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    /** Sets the seeded user's pay password, as SetPayPasswordActivity would have. */
    void payPassword(String password) {
        server.store.find("users", "pin", "10001").addProperty("payPassword", password);
    }

    /** The views of the popup window now showing. */
    static View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        return popup.getContentView();
    }

    /** Types into the six-digit input of the latest dialog (pay password or SMS code). */
    static void typeInDialog(String digits) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_password)).setText(digits);
    }

    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap after a tap elsewhere, so the screens' double-tap guard lets it through. */
    static void tap(View v) {
        OnFastClickUtil.isFastDoubleClick(null, 0);
        v.performClick();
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
        tap(wallet.findViewById(R.id.ll_balance));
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
        tap(set.findViewById(R.id.tv_save));
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());
        type(set, R.id.edt_password2, "135790");
        tap(set.findViewById(R.id.tv_save));
        awaitToast("设置支付密码成功");
        assertTrue(set.isFinishing());

        SetPayPasswordActivity reset = open(SetPayPasswordActivity.class, new Intent().putExtra("type", 2));
        assertEquals("13800000001", text(reset, R.id.edt_phone_number));
        tap(reset.findViewById(R.id.tv_verify_code));
        TestBackend.await(() -> server.lastCode("13800000001") != null);
        type(reset, R.id.edt_verify_code, server.lastCode("13800000001"));
        type(reset, R.id.edt_change_password, "246800");
        tap(reset.findViewById(R.id.tv_save));
        awaitToast("修改支付密码成功");
    }

    @Test
    public void w3_rechargeTheBalanceWithWechat() {
        BackendServer.paymentsSucceed = true;
        BalanceRechargeActivity recharge = open(BalanceRechargeActivity.class);
        tap(recharge.findViewById(R.id.tv_next));
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.edt_money, "050");
        assertEquals("50", text(recharge, R.id.edt_money));
        tap(recharge.findViewById(R.id.tv_next));
        TestBackend.await(() -> ShadowToast.showedToast("充值成功"));
        assertTrue(recharge.isFinishing());
        BalanceActivity balance = open(BalanceActivity.class);
        TestBackend.await(() -> text(balance, R.id.tv_balance).equals("570.50"));
    }

    @Test
    public void w3_aWechatRechargeStaysUnpaidWithoutThePaymentService() {
        BalanceRechargeActivity recharge = open(BalanceRechargeActivity.class);
        type(recharge, R.id.edt_money, "50");
        tap(recharge.findViewById(R.id.tv_next));
        awaitToast("未支付：微信支付不可用");
        assertTrue(!recharge.isFinishing());
    }

    /** A card picked on the pay sheet is the card the sheet shows when it opens again, not the default one. */
    @Test
    public void w3_thePaySheetShowsThePickedCard() {
        BalanceRechargeActivity recharge = open(BalanceRechargeActivity.class);
        tap(recharge.findViewById(R.id.rl_pay_type));
        View sheet = popup();
        TestBackend.await(() -> ((TextView) sheet.findViewById(R.id.tv_bank_name)).getText().toString().equals("银行卡 (招商银行 5678)"));
        tap(sheet.findViewById(R.id.iv_bank_more));
        BankCardListActivity cards = open(BankCardListActivity.class, shadowOf(recharge).getNextStartedActivity());
        tap(row(cards.findViewById(R.id.recyclerView), 1));
        TestBackend.await(() -> ((TextView) sheet.findViewById(R.id.tv_bank_name)).getText().toString().equals("银行卡 (中国工商银行 2222)"));
        tap(sheet.findViewById(R.id.ll_confirm));
        assertEquals("中国工商银行  2222", text(recharge, R.id.tv_pay_type));
        tap(recharge.findViewById(R.id.rl_pay_type));
        View again = popup();
        TestBackend.await(() -> again != sheet && ((TextView) again.findViewById(R.id.tv_bank_name)).getText().toString().startsWith("银行卡 ("));
        assertEquals("银行卡 (中国工商银行 2222)", ((TextView) again.findViewById(R.id.tv_bank_name)).getText().toString());
    }

    @Test
    public void w4_withdrawTheBalanceToTheDefaultCard() {
        payPassword("135790");
        BalanceWithdrawalActivity withdraw = open(BalanceWithdrawalActivity.class);
        TestBackend.await(() -> text(withdraw, R.id.tv_pay_type).equals("招商银行  5678")
                && text(withdraw, R.id.tv_balance).contains("提现金额100起"));
        type(withdraw, R.id.edt_money, "50");
        tap(withdraw.findViewById(R.id.tv_next));
        assertEquals("提现金额100起", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.edt_money, "150");
        tap(withdraw.findViewById(R.id.tv_next));
        typeInDialog("135790");
        TestBackend.await(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        assertEquals(BalanceWithdrawalResultActivity.class.getName(),
                shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());
        BalanceActivity balance = open(BalanceActivity.class);
        TestBackend.await(() -> text(balance, R.id.tv_balance).equals("370.50"));
    }

    @Test
    public void w5_buyCoinsWithTheBalance() {
        BackendServer.paymentsSucceed = true;
        payPassword("135790");
        YeTanRechargeActivity coins = open(YeTanRechargeActivity.class);
        RecyclerView tiles = coins.findViewById(R.id.recyclerView);
        tap(row(tiles, 1).findViewById(R.id.ll_root));
        tap(coins.findViewById(R.id.tv_confirm));
        View sheet = popup();
        TestBackend.await(() -> ((TextView) sheet.findViewById(R.id.tv_balance)).getText().toString().equals("我的余额 (¥520.50)"));
        tap(sheet.findViewById(R.id.ll_confirm));
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.edt_password) != null);
        typeInDialog("135790");
        TestBackend.await(() -> ShadowToast.showedToast("充值成功"));
        WalletActivity wallet = open(WalletActivity.class);
        TestBackend.await(() -> text(wallet, R.id.tv_yetan_coin).equals("330"));
        assertEquals("490.50", text(wallet, R.id.tv_balance));
    }

    @Test
    public void w6_setADefaultCardThenUnbindIt() {
        BankCardListActivity cards = open(BankCardListActivity.class);
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2222", ((TextView) row(list, 1).findViewById(R.id.tv_bank_number)).getText().toString());
        row(list, 1).performLongClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        tap(row(menu, 0).findViewById(R.id.ll_root));
        awaitToast("设置成功");
        TestBackend.await(() -> row(list, 1).findViewById(R.id.tv_default).getVisibility() == View.VISIBLE);
        row(list, 1).performLongClick();
        menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(1, menu.getAdapter().getItemCount());
        tap(row(menu, 0).findViewById(R.id.ll_root));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        awaitToast("解绑成功");
        TestBackend.await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void w8_thePaySheetSendsAUserWithoutPayPasswordToSetOne() {
        YeTanRechargeActivity coins = open(YeTanRechargeActivity.class);
        RecyclerView tiles = coins.findViewById(R.id.recyclerView);
        tap(row(tiles, 0).findViewById(R.id.ll_root));
        tap(coins.findViewById(R.id.tv_confirm));
        View sheet = popup();
        TestBackend.await(() -> ((TextView) sheet.findViewById(R.id.tv_bank_name)).getText().toString().equals("银行卡 (招商银行 5678)"));
        TestBackend.settle();
        tap(sheet.findViewById(R.id.ll_confirm));
        assertEquals("未设置支付密码，请先设置支付密码", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(coins).getNextStartedActivity();
        assertEquals(SetPayPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void w7_addABankCard() {
        server.store.find("users", "pin", "10001").addProperty("realName", "李夜");
        BankCardAddActivity add = open(BankCardAddActivity.class);
        View card = step(add, 0);
        TestBackend.await(() -> ((TextView) card.findViewById(R.id.tv_name)).getText().toString().equals("李夜"));
        ((EditText) card.findViewById(R.id.edt_number)).setText("6217001234567890");
        tap(add.findViewById(R.id.tv_next));
        assertEquals("银行卡号格式不正确", ShadowToast.getTextOfLatestToast());
        ((EditText) card.findViewById(R.id.edt_number)).setText("6217001234567893");
        tap(add.findViewById(R.id.tv_next));
        View phone = step(add, 1);
        TestBackend.await(() -> ((TextView) phone.findViewById(R.id.tv_bank_name)).getText().toString().equals("中国建设银行"));
        ((EditText) phone.findViewById(R.id.edt_number)).setText("13800000009");
        tap(add.findViewById(R.id.tv_next));
        View verify = step(add, 2);
        TestBackend.await(() -> ((TextView) verify.findViewById(R.id.tv_phone_number)).getText().toString().equals("13800000009"));
        tap(add.findViewById(R.id.tv_next));
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        tap(verify.findViewById(R.id.tv_count_down));
        awaitToast("验证码发送成功");
        ((EditText) verify.findViewById(R.id.edt_verify_code)).setText(server.lastCode("13800000009"));
        tap(add.findViewById(R.id.tv_next));
        awaitToast("绑定成功");
        RecyclerView list = open(BankCardListActivity.class).findViewById(R.id.recyclerView);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
    }

    static View step(BankCardAddActivity add, int index) {
        Fragment f = add.getSupportFragmentManager().getFragments().get(index);
        return f.getView();
    }

    @Test
    public void w10_showMyPaymentCode() {
        PaymentCodeActivity code = open(PaymentCodeActivity.class);
        TestBackend.await(() -> text(code, R.id.tv_pay_type).equals("零钱(剩余¥520.5)"));
        // the payment code's picture, from the app's server
        TestBackend.await(() -> ((ImageView) code.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable);
        tap(code.findViewById(R.id.rl_pay_type));
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        List<String> methods = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView) methods.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("零钱(剩余¥520.5)", "银行卡 (招商银行 5678)", "添加银行卡"), methods);
    }

    @Test
    public void w11_seeTransactionRecords() {
        TransactionRecordActivity records = open(TransactionRecordActivity.class);
        RecyclerView cash = records.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleView);
        TestBackend.await(() -> cash.getAdapter().getItemCount() == 2);
        assertEquals("酒吧消费", ((TextView) row(cash, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("-79.5", ((TextView) row(cash, 0).findViewById(R.id.tv_money)).getText().toString());
        RecyclerView coin = records.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycleView);
        TestBackend.await(() -> coin.getAdapter().getItemCount() == 1);
    }

    @Test
    public void w12_seeGiftStatistics() {
        TableJobsTest.sendAGift(); // a rose to 小鹿 (10002), in room r1
        GiftListActivity gifts = open(GiftListActivity.class);
        TestBackend.await(() -> text(gifts, R.id.tv_send).equals("送出 3"));
        assertEquals("收到 4", text(gifts, R.id.tv_receive));
        RecyclerView received = gifts.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleView);
        TestBackend.await(() -> received.getAdapter().getItemCount() == 2);
        assertEquals("× 3", ((TextView) row(received, 0).findViewById(R.id.tv_count)).getText().toString());
        tap(gifts.findViewById(R.id.tv_details));
        assertEquals(GiftDetailsActivity.class.getName(), shadowOf(gifts).getNextStartedActivity().getComponent().getClassName());
        TestBackend.login("13800000002", "123456");
        GiftListActivity theirs = open(GiftListActivity.class);
        TestBackend.await(() -> text(theirs, R.id.tv_receive).equals("收到 3"));
    }

    @Test
    public void w13_seeTheGiftLog() {
        GiftDetailsActivity log = open(GiftDetailsActivity.class);
        RecyclerView received = log.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycleView);
        TestBackend.await(() -> received.getAdapter().getItemCount() == 2);
        assertEquals("小鹿", ((TextView) row(received, 0).findViewById(R.id.tv_name)).getText().toString());
        RecyclerView sent = log.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycleView);
        TestBackend.await(() -> sent.getAdapter().getItemCount() == 1);
    }

    @Test
    public void w14_withdrawGiftIncomeToTheBalance() {
        WalletActivity wallet = open(WalletActivity.class, new Intent().putExtra("userBean", new UserSelfBean()));
        TestBackend.await(() -> text(wallet, R.id.tv_gift_money).equals("88.00"));
        tap(wallet.findViewById(R.id.rl_gift_money));
        Intent shown = shadowOf(wallet).getNextStartedActivity();
        GiftIncomeActivity income = open(GiftIncomeActivity.class, shown);
        tap(income.findViewById(R.id.tv_all));
        tap(income.findViewById(R.id.tv_withdrawal));
        TestBackend.await(() -> text(income, R.id.tv_gift_money).equals("0.00"));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        TestBackend.await(() -> text(wallet, R.id.tv_balance).equals("608.50"));
        // a screen still showing the 88.00 withdrawn meanwhile is refused by the server
        GiftIncomeActivity stale = open(GiftIncomeActivity.class, shown);
        tap(stale.findViewById(R.id.tv_all));
        tap(stale.findViewById(R.id.tv_withdrawal));
        awaitToast("礼物收益不足");
        assertEquals("88.00", text(stale, R.id.tv_gift_money));
    }
}
