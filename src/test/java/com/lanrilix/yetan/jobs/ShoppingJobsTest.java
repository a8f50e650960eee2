/*
 * Robolectric tests of bar shopping: the menu opened as a seat scan would open it, the product
 * details, the cart, order submission and coupons, all against the local backend. They reuse
 * OrderJobsTest's static helpers for taps, rows, texts and started screens. menu() opens the goods
 * screen and waits until its goods and seat are shown, add() taps + per good and lets each answer
 * settle, and submit() goes from the menu's settle button to the order screen. @After clears the
 * zbar.code system property that s1 sets to feed the scanner, so it does not carry into later
 * tests.
 */
package com.lanrilix.yetan.jobs;

import static com.lanrilix.yetan.jobs.OrderJobsTest.click;
import static com.lanrilix.yetan.jobs.OrderJobsTest.count;
import static com.lanrilix.yetan.jobs.OrderJobsTest.next;
import static com.lanrilix.yetan.jobs.OrderJobsTest.row;
import static com.lanrilix.yetan.jobs.OrderJobsTest.text;
import static com.lanrilix.yetan.jobs.OrderJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.barshopping.BarCouponsActivity;
import com.lanrilix.yetan.activity.barshopping.BarGoodsActivity;
import com.lanrilix.yetan.activity.barshopping.BarMyCouponsActivity;
import com.lanrilix.yetan.activity.barshopping.SubmitBarGoodsOrderActivity;
import com.lanrilix.yetan.activity.mine.order.OrderGoodsDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Bar shopping as a user does it: the menu of the scanned seat, the cart, the order and its coupons. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

    /**
     * A fresh server for each test, started before and stopped after it.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
        TestBackend.login("13800000001", "123456");
    }

    @After
    public void stopBackend() {
        // zbar.code is a JVM-wide system property, so a code set by one test would otherwise be
        // the scan result in the next.
        System.clearProperty("zbar.code");
        server.stop();
    }

    /** The menu opened as the home tab's seat scan opens it. */
    static Activity menu(String barId, String seatId) {
        // seatId may be null, as in the no-seat test, and is then put as a null extra.
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), BarGoodsActivity.class)
                .putExtra("userRole", 1).putExtra("barId", barId).putExtra("seatId", seatId);
        Activity menu = Robolectric.buildActivity(BarGoodsActivity.class, scan).setup().get();
        // The seat text begins with "座位:", which is 3 characters, so a length over 3 means a seat
        // name or "未选择" follows, as in "座位:未选择".
        TestBackend.await(() -> count(menu, R.id.rcy_goods) > 0 && text(menu, R.id.tv_seat).length() > 3);
        // Lets the requests that follow the first answer, such as the cart total, finish before
        // the test reads the screen.
        TestBackend.settle();
        return menu;
    }

    @Test
    public void s1_orderDrinksAtMySeat() {
        Activity menu = menu("1", "1101");
        assertEquals("蓝调清吧", text(menu, R.id.tv_bar));
        assertEquals("座位:A01卡座", text(menu, R.id.tv_seat));
        assertEquals(3, count(menu, R.id.rcy_goods));
        // The scanner returns this property's text, so the left icon's scan moves the menu to bar
        // 2, seat 1201.
        System.setProperty("zbar.code", "type=seat&barId=2&seatId=1201");
        click(menu, R.id.img_left);
        // Bar 2's VIP room offers 2 goods, against bar 1's 3.
        TestBackend.await(() -> text(menu, R.id.tv_seat).equals("座位:VIP包厢") && count(menu, R.id.rcy_goods) == 2);
        assertEquals("霓虹夜店", text(menu, R.id.tv_bar));
    }

    /** Taps + on the menu rows of the goods, each answered by the server's cart total before the next tap. */
    static void add(Activity menu, String... goods) {
        for (String i : goods) {
            click(row(menu, R.id.rcy_goods, i).findViewById(R.id.iv_increase));
            // Without settling, the next tap could be counted before the server's total for the
            // last one arrives.
            TestBackend.settle();
        }
    }

    @Test
    public void s2_viewAProductsDetails() {
        Activity menu = menu("1", "1101");
        click(row(menu, R.id.rcy_goods, "金汤力"));
        View details = menu.findViewById(R.id.details_frame);
        // The price in the details frame comes from a request, so it is awaited.
        TestBackend.await(() -> ((TextView) details.findViewById(R.id.tv_price)).getText().length() > 0);
        assertEquals("¥68.0", ((TextView) details.findViewById(R.id.tv_price)).getText().toString());
        click(details.findViewById(R.id.tv_add));
        TestBackend.settle();
        // One tap of the details' add button puts one item at 68 into the cart.
        assertEquals("¥68.0", text(menu, R.id.tv_money));
        assertEquals("1", text(menu, R.id.tv_node));
        click(details.findViewById(R.id.iv_reduce));
        TestBackend.await(() -> text(menu, R.id.tv_money).equals("¥0.0"));
        // Reducing the count to zero brings back the add button in place of the counter.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void s3_manageTheCart() {
        Activity menu = menu("1", "1101");
        // The tonic is 68 and each craft beer is 45, so 68 + 45 + 45 = 158.
        add(menu, "金汤力", "精酿啤酒", "精酿啤酒");
        assertEquals("¥158.0", text(menu, R.id.tv_money));
        click(menu, R.id.ll_basket);
        PopupWindow cart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The cart popup lists each distinct good once, so three items give 2 rows.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) cart.getContentView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        click(cart.getContentView().findViewById(R.id.iv_clear));
        TestBackend.settle();
        assertEquals("0", text(menu, R.id.tv_node));
        // Opening the menu again shows 0, so the clear was kept on the server and not only on the
        // screen.
        Activity again = menu("1", "1101");
        assertEquals("0", text(again, R.id.tv_node));
        click(again, R.id.tv_settlement);
        // An empty cart cannot be settled.
        assertEquals("请选择商品", toast());
    }

    @Test
    public void s3_withoutAScannedSeatTheOrderCannotBeSettled() {
        Activity menu = menu("1", null);
        assertEquals("座位:未选择", text(menu, R.id.tv_seat));
        add(menu, "金汤力");
        click(menu, R.id.tv_settlement);
        // Without a seat, settling is refused with a toast, even with goods in the cart.
        assertEquals("还未选择点单座位，请点击左上角图标扫描座位二维码", toast());
    }

    /** The order screen as the menu's settle button opens it, its prices shown. */
    static Activity submit(Activity menu) {
        click(menu, R.id.tv_settlement);
        Intent intent = next(menu, SubmitBarGoodsOrderActivity.class);
        // submit() only serves menus opened at seat 1101, because the seat is asserted here.
        assertEquals("1101", intent.getStringExtra("seatId"));
        Activity submit = Robolectric.buildActivity(SubmitBarGoodsOrderActivity.class, intent).setup().get();
        // The order screen's prices come from the server, and the pay price is shown with a "￥"
        // prefix once they arrive.
        TestBackend.await(() -> text(submit, R.id.tv_pay_price).startsWith("￥"));
        return submit;
    }

    @Test
    public void s4_submitAGoodsOrder() {
        Activity menu = menu("1", "1101");
        add(menu, "金汤力", "精酿啤酒");
        Activity submit = submit(menu);
        assertEquals(2, count(submit, R.id.recyclerView));
        // The goods come to 68 + 45 = 113, and the 10 discount leaves 103 to pay.
        assertEquals("￥10.0", text(submit, R.id.tv_preferential_price));
        assertEquals("￥103.0", text(submit, R.id.tv_pay_price));
        click(submit, R.id.tv_pay);
        TestBackend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent intent = next(submit, OrderGoodsDetailsActivity.class);
        // The submitted order opens its details with the pay sheet requested.
        assertEquals(true, intent.getBooleanExtra("isShowPayPop", false));
        Activity order = Robolectric.buildActivity(OrderGoodsDetailsActivity.class, intent).setup().get();
        TestBackend.await(() -> count(order, R.id.recyclerView) == 2);
        assertEquals("￥103.0", text(order, R.id.tv_pay_price));
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_cancel_order).getVisibility());
    }

    @Test
    public void s5_chooseACouponForAnOrder() {
        Activity menu = menu("1", "1101");
        add(menu, "金汤力");
        Activity submit = submit(menu);
        // The single tonic at 68, less the 10 coupon, gives 58.
        assertEquals("￥58.0", text(submit, R.id.tv_pay_price));
        click(submit, R.id.rl_preferential);
        Intent intent = next(submit, BarMyCouponsActivity.class);
        Activity coupons = Robolectric.buildActivity(BarMyCouponsActivity.class, intent).setup().get();
        TestBackend.await(() -> count(coupons, R.id.recyclerView) == 1);
        View coupon = row(coupons, R.id.recyclerView, 0);
        // The server's chosen coupon is shown as selected.
        assertEquals(View.VISIBLE, coupon.findViewById(R.id.img_select).getVisibility());
        // Tapping the selected coupon deselects it, and the result then carries an empty
        // couponsId.
        click(coupon.findViewById(R.id.rl_container));
        Intent result = shadowOf(coupons).getResultIntent();
        assertEquals("", result.getStringExtra("couponsId"));
        // Handing the result back to the order screen makes it ask for prices again without a
        // coupon, so the full 68 is due.
        shadowOf(submit).receiveResult(intent, Activity.RESULT_OK, result);
        TestBackend.await(() -> text(submit, R.id.tv_pay_price).equals("￥68.0"));
        assertEquals("￥0.0", text(submit, R.id.tv_preferential_price));
    }

    @Test
    public void s6_seeAndClaimABarsCouponsAndActivities() {
        Activity menu = menu("1", "1101");
        // The menu joins the bar's activity names with "；".
        assertEquals("满200减30；周三女士之夜鸡尾酒半价", text(menu, R.id.tv_activity_name));
        click(menu, R.id.rl_activities);
        Intent intent = next(menu, BarCouponsActivity.class);
        Activity coupons = Robolectric.buildActivity(BarCouponsActivity.class, intent).setup().get();
        TestBackend.await(() -> count(coupons, R.id.recyclerView) == 3);
        View first = row(coupons, R.id.recyclerView, 1);
        // Row 1's coupon can be claimed and row 2's is already claimed; the list has 3 rows.
        assertEquals("立即领取", ((TextView) first.findViewById(R.id.tv_get)).getText().toString());
        assertEquals("已领取", ((TextView) row(coupons, R.id.recyclerView, 2).findViewById(R.id.tv_get)).getText().toString());
        click(first.findViewById(R.id.tv_get));
        TestBackend.await(() -> "已领取".equals(((TextView) row(coupons, R.id.recyclerView, 1).findViewById(R.id.tv_get)).getText().toString()));
        // The rebuilt screen still shows row 1 as claimed, so the claim was stored on the server.
        Activity again = Robolectric.buildActivity(BarCouponsActivity.class, intent).setup().get();
        TestBackend.await(() -> count(again, R.id.recyclerView) == 3);
        assertEquals("已领取", ((TextView) row(again, R.id.recyclerView, 1).findViewById(R.id.tv_get)).getText().toString());
    }
}
