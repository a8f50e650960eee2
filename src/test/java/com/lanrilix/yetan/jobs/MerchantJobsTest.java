/*
 * Runs the bar staff screens under Robolectric: each test logs the bar admin in on
 * LoginBusinessActivity, opens MerchantsCenterActivity from the intent that login starts, and then
 * opens detail screens from the intents that taps start. A BackendServer from TestBackend.start
 * backs each test, and its store is both seeded and checked. The zbar.code system property
 * supplies what a scan reads. Every center opened through login is kept in CENTERS so teardown can
 * log it out, unregister it from RxBus and then stop the server.
 */
package com.lanrilix.yetan.jobs;

import static com.lanrilix.yetan.jobs.WalletJobsTest.awaitToast;
import static com.lanrilix.yetan.jobs.WalletJobsTest.open;
import static com.lanrilix.yetan.jobs.WalletJobsTest.row;
import static com.lanrilix.yetan.jobs.WalletJobsTest.tap;
import static com.lanrilix.yetan.jobs.WalletJobsTest.text;
import static com.lanrilix.yetan.jobs.WalletJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.barshopping.BarGoodsActivity;
import com.lanrilix.yetan.activity.login.LoginBusinessActivity;
import com.lanrilix.yetan.activity.merchant.MerchantBookingDetailsActivity;
import com.lanrilix.yetan.activity.merchant.MerchantOrderDetailActivity;
import com.lanrilix.yetan.activity.merchant.MerchantOrderSeatDetailActivity;
import com.lanrilix.yetan.activity.merchant.MerchantSubmitGoodsOrderActivity;
import com.lanrilix.yetan.activity.merchant.MerchantsCenterActivity;
import com.lanrilix.yetan.activity.merchant.MerchantsDataReportActivity;
import com.lanrilix.yetan.activity.merchant.ModifyMerchantLoginPasswordActivity;
import com.lanrilix.yetan.activity.webview.WebInviteActivity;
import com.lanrilix.yetan.bean.MerchantOrderBean;
import com.lanrilix.yetan.config.preference.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The bar staff's side: orders, vouchers, reports and the staff account. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {

    /**
     * One server per test; tests seed orders into its store and check the rows it writes.
     */
    private BackendServer server;
    /**
     * Static because the static login helper records into it; stopBackend empties it after each
     * test.
     */
    private static final List<MerchantsCenterActivity> CENTERS = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopBackend() {
        // A scan value set by one test must not reach the next test's scanner.
        System.clearProperty("zbar.code");
        // A center still open is logged out through its right-hand popup; r8's center is already
        // finishing and is skipped.
        for (MerchantsCenterActivity center : CENTERS) {
            if (!center.isFinishing()) {
                tap(center.findViewById(R.id.linear_right));
                tap(WalletJobsTest.popup().findViewById(R.id.tv_login_out));
            }
            // Every center is unregistered, finished or not, so none of this test's screens
            // receives bus events posted in a later test.
            RxBus.get().unregister(center);
        }
        CENTERS.clear();
        server.stop();
    }

    /** Logs the admin of bar 1 in on the merchant login screen; returns the center it opens. */
    static MerchantsCenterActivity login(String password) {
        // Opens the center with the exact intent the login screen started.
        MerchantsCenterActivity center = open(MerchantsCenterActivity.class, loginIntent(password));
        CENTERS.add(center);
        return center;
    }

    /**
     * Returns the started intent without opening the center, so r7 can log in without adding
     * anything to CENTERS.
     */
    static Intent loginIntent(String password) {
        LoginBusinessActivity login = open(LoginBusinessActivity.class);
        type(login, R.id.edt_phone, "13900000001");
        type(login, R.id.edt_password, password);
        tap(login.findViewById(R.id.tv_login));
        // AccountJobsTest.next gives the intent the login screen started.
        Intent next = AccountJobsTest.next(login);
        // A refused password starts no center, and this assert fails right here instead of later.
        assertEquals(MerchantsCenterActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    static RecyclerView orders(MerchantsCenterActivity center, int rows) {
        RecyclerView list = center.findViewById(R.id.recycleView);
        // Waits for an exact count. The adapter is not null-checked here, so the center's list
        // must have one by the time the lambda first runs.
        TestBackend.await(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    static Intent openRow(Activity from, RecyclerView list, int position) {
        tap(row(list, position));
        // getNextStartedActivity removes the intent it returns, so repeated calls each see only
        // their own tap. It gives null if the tap started nothing, which
        // r1_theLastOrderOfAFullPageOpens relies on.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void r1_seeAndFilterTheBarsOrders() {
        MerchantsCenterActivity center = login("123456");
        RecyclerView list = orders(center, 6);
        // Row 0 is the newest of the six orders.
        assertEquals("订单号：YT2025900005", ((TextView) row(list, 0).findViewById(R.id.tv_order_number)).getText().toString());
        tap(center.findViewById(R.id.linear_order_status));
        RecyclerView statuses = WalletJobsTest.popup().findViewById(R.id.pop_recycleView);
        // Status row 1 narrows the list to three orders and sets the header to that status.
        tap(row(statuses, 1));
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("待支付", text(center, R.id.tv_order_status));
    }

    @Test
    public void r1_theLastOrderOfAFullPageOpens() {
        // 15 newer bookings make a full first page of 20 orders, which ends with no placeholder row
        for (int i = 10; i < 25; i++) {
            // deepCopy keeps the seeded order 900001 unchanged while its copy gets a new id and
            // time.
            JsonObject order = server.store.find("orders", "id", "900001").deepCopy();
            // i runs from 10 to 24, giving ids 910010 through 910024 and days 06-10 through 06-24;
            // starting at 10 keeps every day two digits.
            order.addProperty("id", "9100" + i);
            order.addProperty("createTime", "2025-06-" + i + " 20:00:00");
            server.store.table("orders").add(order);
        }
        MerchantsCenterActivity center = login("123456");
        // 15 added plus the seeded orders fill a page of 20, so index 19 is the last row of the
        // page.
        Intent next = openRow(center, orders(center, 20), 19);
        assertNotNull("the oldest order did not open", next);
        // The last row has to be the oldest order, 900007.
        assertEquals("900007", ((MerchantOrderBean) next.getSerializableExtra("orderBean")).getId());
    }

    @Test
    public void r2_verifyAVoucherByScanning() {
        MerchantsCenterActivity center = login("123456");
        // An orderId that matches no order is rejected with the invalid-code toast.
        System.setProperty("zbar.code", "type=voucher&amount=500&orderId=nothing");
        tap(center.findViewById(R.id.tv_scan));
        awaitToast("券码无效");
        System.setProperty("zbar.code", "type=voucher&amount=500&orderId=900002");
        tap(center.findViewById(R.id.tv_scan));
        // The result dialog is filled in asynchronously, so the wait covers showing and having
        // tv_content.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content) != null);
        assertEquals("核销成功：A02卡座 ¥500.00",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        // Scanning the same voucher a second time is refused because it has already been used.
        tap(center.findViewById(R.id.tv_scan));
        awaitToast("该券码已使用");
    }

    @Test
    public void r3_deliverADrinksOrderAndCancelAnUnpaidOne() {
        MerchantsCenterActivity center = login("123456");
        RecyclerView list = orders(center, 6);
        // Row 0 is a paid drinks order waiting for delivery.
        MerchantOrderDetailActivity paid = open(MerchantOrderDetailActivity.class, openRow(center, list, 0));
        assertEquals("等待配送", text(paid, R.id.tv_status));
        tap(paid.findViewById(R.id.linear_complete));
        // Completing asks for confirmation, and tv_sure on the latest dialog accepts it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        TestBackend.await(() -> text(paid, R.id.tv_status).equals("已配送"));

        MerchantOrderDetailActivity unpaid = open(MerchantOrderDetailActivity.class, openRow(center, list, 1));
        // Confirms row 1 is order 900004, the unpaid one this screen was opened for.
        assertEquals("订单号：YT2025900004", ((TextView) row(list, 1).findViewById(R.id.tv_order_number)).getText().toString());
        tap(unpaid.findViewById(R.id.linear_go_pay));
        ImageView qr = WalletJobsTest.popup().findViewById(R.id.iv_qr_code);
        TestBackend.await(() -> qr.getDrawable() instanceof BitmapDrawable); // the order's scan-to-pay code
        tap(unpaid.findViewById(R.id.linear_cancel));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        awaitToast("取消订单成功");
        // The list refreshes in place: row 1 keeps the same order number but no longer shows 待支付.
        TestBackend.await(() -> ((TextView) row(list, 1).findViewById(R.id.tv_order_number)).getText().toString().equals("订单号：YT2025900004")
                && !((TextView) row(list, 1).findViewById(R.id.tv_status)).getText().toString().equals("待支付"));
    }

    @Test
    public void r4_viewABookingOrder() {
        MerchantsCenterActivity center = login("123456");
        RecyclerView list = orders(center, 6);
        // Row 2 is a seat booking, which opens a seat detail screen instead of the drinks order
        // screen.
        Intent next = openRow(center, list, 2);
        assertEquals(MerchantOrderSeatDetailActivity.class.getName(), next.getComponent().getClassName());
        MerchantOrderSeatDetailActivity booking = open(MerchantOrderSeatDetailActivity.class, next);
        assertEquals("A02卡座", text(booking, R.id.tv_seat));
        assertEquals("夜猫子", text(booking, R.id.tv_user));
        tap(booking.findViewById(R.id.tv_user_phone));
        // Tapping the phone copies it and confirms with a toast straight away, so no wait is
        // needed.
        assertEquals("联系人电话复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void r5_placeAnOfflineOrderForACustomer() {
        MerchantsCenterActivity center = login("123456");
        tap(center.findViewById(R.id.tv_order));
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(BarGoodsActivity.class.getName(), next.getComponent().getClassName());
        // userRole 2 opens the menu for staff ordering.
        assertEquals(2, next.getIntExtra("userRole", 0));
        BarGoodsActivity menu = open(BarGoodsActivity.class, next);
        // The seat code has to be set before img_left is tapped, because that tap triggers the
        // scan.
        System.setProperty("zbar.code", "type=seat&barId=1&seatId=1101");
        tap(menu.findViewById(R.id.img_left));
        // Both the seat label and the goods list load after the scan, so the wait covers both.
        TestBackend.await(() -> text(menu, R.id.tv_seat).equals("座位:A01卡座") && OrderJobsTest.count(menu, R.id.rcy_goods) > 0);
        ShoppingJobsTest.add(menu, "金汤力");
        tap(menu.findViewById(R.id.tv_settlement));
        MerchantSubmitGoodsOrderActivity submit = open(MerchantSubmitGoodsOrderActivity.class, shadowOf(menu).getNextStartedActivity());
        TestBackend.await(() -> text(submit, R.id.tv_real_pay).equals("￥68.0"));
        tap(submit.findViewById(R.id.tv_offline));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        assertEquals(MerchantOrderDetailActivity.class.getName(), AccountJobsTest.next(submit).getComponent().getClassName());
        // The offline order stored by the server carries the seat 1101 read from the scanned code.
        assertEquals("1101", server.store.find("orders", "barPayWay", "Offline").get("seatId").getAsString());
    }

    @Test
    public void r6_viewTheEarningsAndSeatReport() {
        MerchantsCenterActivity center = login("123456");
        // The report entry has to be visible to this admin before it is tapped.
        assertEquals(View.VISIBLE, center.findViewById(R.id.tv_report).getVisibility());
        tap(center.findViewById(R.id.tv_report));
        MerchantsDataReportActivity report = open(MerchantsDataReportActivity.class, shadowOf(center).getNextStartedActivity());
        // Fragment 0 holds today's figures and fragment 1 holds the history.
        View today = report.getSupportFragmentManager().getFragments().get(0).getView();
        TestBackend.await(() -> ((TextView) today.findViewById(R.id.tv_all)).getText().toString().equals("3"));
        View history = report.getSupportFragmentManager().getFragments().get(1).getView();
        TestBackend.await(() -> ((TextView) history.findViewById(R.id.tv_all)).getText().toString().equals("558.0"));
        tap(today.findViewById(R.id.linear_seat));
        MerchantBookingDetailsActivity seats = open(MerchantBookingDetailsActivity.class, shadowOf(report).getNextStartedActivity());
        RecyclerView rows = seats.findViewById(R.id.recycleView);
        // The adapter is null-checked because the seat list may not have one yet when the wait
        // starts.
        TestBackend.await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
    }

    @Test
    public void r7_changeTheMerchantLoginPassword() {
        // Logs in only to set the session; no center is opened here.
        loginIntent("123456");
        ModifyMerchantLoginPasswordActivity modify = open(ModifyMerchantLoginPasswordActivity.class);
        type(modify, R.id.edt_change_old, "123456");
        type(modify, R.id.edt_change_password, "654321");
        type(modify, R.id.edt_change_password2, "654320");
        tap(modify.findViewById(R.id.tv_save));
        // Mismatched new passwords are refused locally with this toast before any request is sent.
        assertEquals("两次输入的新密码不同", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.edt_change_password2, "654321");
        tap(modify.findViewById(R.id.tv_save));
        awaitToast("修改登录密码成功,请重新登录");
        // A successful change sends the user back to the merchant login screen.
        assertEquals(LoginBusinessActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        // The new password has to log in again, which loginIntent checks through its started
        // intent.
        loginIntent("654321");
    }

    @Test
    public void r8_logOutOfTheMerchantSide() {
        MerchantsCenterActivity center = login("123456");
        tap(center.findViewById(R.id.linear_right));
        tap(WalletJobsTest.popup().findViewById(R.id.tv_login_out));
        // Logging out starts the merchant login screen and finishes the center, so stopBackend
        // skips this center.
        assertEquals(LoginBusinessActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertTrue(center.isFinishing());
        // Logging out leaves the user role empty; null counts as empty here.
        assertEquals("", Preferences.getUserRole() == null ? "" : Preferences.getUserRole());
    }

    @Test
    public void r9_openTheInvitationPage() {
        MerchantsCenterActivity center = login("123456");
        // The invite entry only appears after a reply, so the wait covers its visibility.
        TestBackend.await(() -> center.findViewById(R.id.rl_invite).getVisibility() == View.VISIBLE);
        tap(center.findViewById(R.id.iv_invite));
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(WebInviteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("proxy", next.getStringExtra("EXTRA_TYPE"));
    }
}
