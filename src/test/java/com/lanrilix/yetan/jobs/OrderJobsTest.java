/*
 * Robolectric tests that work the order screens against a local backend that @Before starts and
 * logs a user into, and that @After stops. The static helpers here (text, count, click, row, next,
 * open, details, tabs, payWithBalance) are also imported by ShoppingJobsTest. click resets the
 * app's double-tap guard and drains the main looper, so a tap's posted work has run before the
 * test reads the screen. open and the tests use TestBackend.await for anything that waits on a
 * server answer. Tests that set the static BackendServer.paymentsSucceed rely on @After to clear
 * it.
 */
package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.mine.order.ApplyRefundActivity;
import com.lanrilix.yetan.activity.mine.order.AppraiseActivity;
import com.lanrilix.yetan.activity.mine.order.AppraiseResultActivity;
import com.lanrilix.yetan.activity.mine.order.BuyVoucherActivity;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.activity.mine.order.OrderGoodsDetailsActivity;
import com.lanrilix.yetan.activity.mine.order.OrderListActivity;
import com.lanrilix.yetan.activity.mine.order.RefundDetailsActivity;
import com.lanrilix.yetan.activity.mine.order.SearchOrderActivity;
import com.lanrilix.yetan.fragment.mine.OrderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import backend.ImRelay;

/** My orders as a user works them: the lists, a booking's and a drinks order's details, payments, refunds, reviews. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * A fresh server for each test, started in startBackend and stopped in stopBackend.
     */
    private BackendServer server;
    /**
     * The IM account of the logged-in user, which o7 uses to address the order notification it
     * sends.
     */
    private String accid;

    @Before
    public void startBackend() throws Exception {
        // The server has to be up before login, because login goes through it.
        server = TestBackend.start();
        accid = TestBackend.login("13800000001", "123456").getAccid();
    }

    @After
    public void stopBackend() {
        // paymentsSucceed is static, so if it were not cleared, a test that sets it would make
        // later tests' payments succeed too.
        BackendServer.paymentsSucceed = false;
        server.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int count(Activity a, int id) {
        // Returns 0 rather than throwing when the list is not there or has no adapter yet, so
        // await conditions can poll it before the first answer arrives.
        RecyclerView list = a.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A tap, not taken for a fast second tap of the one before. */
    static void click(View v) {
        // The guard is fed a tap on a throwaway view with a new id, so it records that view as the
        // last tap and does not take v's click for a double tap.
        View other = new View(RuntimeEnvironment.getApplication());
        other.setId(View.generateViewId());
        OnFastClickUtil.isFastDoubleClick(other, 0);
        v.performClick();
        // Runs what the click posted to the main thread, such as a dialog or popup being shown,
        // before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    /** The view of a list's row, the list laid out first. */
    static View row(Activity a, int listId, int position) {
        RecyclerView list = a.findViewById(listId);
        return row(list, position);
    }

    static View row(RecyclerView list, int position) {
        // Lays the list out first, because findViewHolderForAdapterPosition only finds rows that
        // layout has bound; a position outside the laid-out area gives null and the itemView read
        // throws.
        row(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lays the view out on a phone-sized screen. */
    private static void row(View v) {
        // The width is fixed at 1080, and the height may grow to 5000 so that long lists bind most
        // of their rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        // The height is at least 1920 even when the content measures shorter: for example, content
        // that measures 600 is laid out as 1080 by 1920.
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1920));
    }

    /** The row of a list whose tv_title shows the text. */
    static View row(Activity a, int listId, String title) {
        RecyclerView list = a.findViewById(listId);
        // Lays out and checks each row in turn, so every row must have a tv_title; the first match
        // wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + title);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the activity started last, checked to be of the given class. */
    static Intent next(Activity a, Class<? extends Activity> screen) {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // started screen, or null.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A screen opened with its caller's intent, shown once its answer fills the view. */
    static <T extends Activity> T open(Class<T> screen, Intent intent, int filled) {
        // setClass rewrites the caller's intent in place to target screen; setup runs the activity
        // through create, start and resume.
        T a = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        View v = a.findViewById(filled);
        // filled has to be a RecyclerView, which counts as filled once it has a row, or a
        // TextView, which counts once it has text; any other view type throws.
        TestBackend.await(() -> v instanceof RecyclerView ? count(a, filled) > 0 : ((TextView) v).length() > 0);
        return a;
    }

    /** An order's details as its row in the order list opens them. */
    static Activity details(String id) {
        // The order's id travels in the "id" extra, and the bar name is the view the details
        // answer fills.
        return open(OrderDetailsActivity.class, new Intent().putExtra("id", id), R.id.tv_bar_name);
    }

    /** The lists of the order tabs: all, to pay, to use, to review, after sale. */
    static List<RecyclerView> tabs(Activity orders) {
        // Lays out the ViewPager so that it attaches its tab fragments, then idles so their views
        // are created.
        row(orders.findViewById(R.id.viewPager));
        shadowOf(Looper.getMainLooper()).idle();
        // A slot stays null when its tab's fragment has not been created.
        RecyclerView[] lists = new RecyclerView[5];
        for (Fragment f : ((FragmentActivity) orders).getSupportFragmentManager().getFragments()) {
            if (!(f instanceof OrderFragment)) continue;
            // The fragment's "type" argument picks the slot: an empty type is the all tab (0), and
            // otherwise the number is the index, so "3" is the to-review tab.
            String type = f.getArguments().getString("type");
            lists[type.isEmpty() ? 0 : Integer.parseInt(type)] = f.getView().findViewById(R.id.recycleView);
        }
        return Arrays.asList(lists);
    }

    /** The payment sheet's confirm, then the pay password typed. */
    static void payWithBalance() {
        // Reads the latest popup, the payment sheet the pay button just opened.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The confirm opens a password dialog, and the password typed into it is the one
        // setPayPassword stores.
        click(sheet.getContentView().findViewById(R.id.ll_confirm));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_password)).setText("123456");
    }

    private void setPayPassword() {
        // Gives the user record with pin 10001 the pay password that payWithBalance types.
        server.store.find("users", "pin", "10001").addProperty("payPassword", "123456");
    }

    @Test
    public void o1_browseMyOrdersByStatus() {
        // The "tab" extra chooses the tab to open with; tabs() returns all five lists either way.
        Activity orders = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("tab", 0)).setup().get();
        List<RecyclerView> tabs = tabs(orders);
        // The seed holds 7 orders, split 2 to pay, 2 to use, 1 to review and 1 after sale, as the
        // counts array gives by tab index.
        TestBackend.await(() -> tabs.get(0).getAdapter().getItemCount() == 7);
        int[] counts = {7, 2, 2, 1, 1};
        for (int i = 1; i < 5; i++) {
            int tab = i;
            TestBackend.await(() -> tabs.get(tab).getAdapter().getItemCount() == counts[tab]);
        }
        View refunding = row(tabs.get(4), 0);
        assertEquals("退款中", ((TextView) refunding.findViewById(R.id.tv_state)).getText().toString());
        // Drains every start the list screen queued while it was loading.
        while (shadowOf(orders).getNextStartedActivity() != null) {
            // only what the tap below starts counts
        }
        // Row 6 of the all tab starts no screen when tapped, while row 0 opens the details of
        // order 900006.
        click(row(tabs.get(0), 6));
        assertNull(shadowOf(orders).getNextStartedActivity());
        click(row(tabs.get(0), 0));
        assertEquals("900006", next(orders, OrderDetailsActivity.class).getStringExtra("id"));
    }

    @Test
    public void o2_payAnOrderFromTheList() {
        // The balance payment needs a pay password before the password dialog can be answered.
        setPayPassword();
        Activity orders = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("tab", 1)).setup().get();
        RecyclerView toPay = tabs(orders).get(1);
        TestBackend.await(() -> toPay.getAdapter().getItemCount() == 2);
        // Row 1 of the to-pay list has the 去支付 state button, which opens the payment sheet.
        TextView state = row(toPay, 1).findViewById(R.id.tv_state);
        assertEquals("去支付", state.getText().toString());
        click(state);
        payWithBalance();
        // With paymentsSucceed still false, the balance payment is answered as not completed.
        TestBackend.await(() -> "余额支付未完成".equals(toast()));
        BackendServer.paymentsSucceed = true;
        // The same state view is tapped again after the flag is set, so the retry goes through the
        // same row's sheet.
        click(state);
        payWithBalance();
        TestBackend.await(() -> "支付成功".equals(toast()));
        // A paid order leaves the to-pay tab, so its count drops from 2 to 1.
        TestBackend.await(() -> toPay.getAdapter().getItemCount() == 1);
    }

    @Test
    public void o3_searchMyOrders() {
        Activity search = Robolectric.buildActivity(SearchOrderActivity.class).setup().get();
        EditText keyword = search.findViewById(R.id.edt_search);
        // An empty keyword is refused at once with a toast, before any request, so no await is
        // needed.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", toast());
        keyword.setText("龙井");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView none = search.findViewById(R.id.tv_search_result);
        // A keyword with no hits fills tv_search_result with the "not found" text around the
        // keyword.
        TestBackend.await(() -> "没有找到“龙井”".equals(none.getText().toString()));
        keyword.setText("A02");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "A02" matches 2 orders; the not-found text is then hidden and the list is shown.
        TestBackend.await(() -> count(search, R.id.recyclerView) == 2);
        assertEquals(View.GONE, none.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void o4_viewABookingOrder() {
        Activity order = details("900002");
        assertEquals("A02卡座", text(order, R.id.tv_seat));
        assertEquals("券码：88002345", text(order, R.id.tv_coupon_code));
        assertEquals(1, count(order, R.id.recyclerView));
        // The refund rule appears later than the rest of the details, so it is awaited before its
        // text is read.
        TestBackend.await(() -> order.findViewById(R.id.tv_goods_rule).getVisibility() == View.VISIBLE);
        assertEquals("# 退款规则：\r\n到店时间前2小时可全额退款\r\n到店时间前2小时内不可退款", text(order, R.id.tv_goods_rule));
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_refund).getVisibility());
    }

    @Test
    public void o5_payABookingOrder() {
        Activity order = details("900001");
        // Order 900001 is an unpaid booking of 300.
        assertEquals("￥300.0", text(order, R.id.tv_go_pay_money));
        click(order, R.id.tv_go_pay);
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(sheet.getContentView().findViewById(R.id.rl_wechat));
        click(sheet.getContentView().findViewById(R.id.ll_confirm));
        // With paymentsSucceed false, the WeChat payment is refused with this toast.
        TestBackend.await(() -> "未支付：微信支付不可用".equals(toast()));
        BackendServer.paymentsSucceed = true;
        click(order, R.id.tv_go_pay);
        // Each pay tap shows a new sheet, so the latest popup is read again.
        sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(sheet.getContentView().findViewById(R.id.rl_wechat));
        click(sheet.getContentView().findViewById(R.id.ll_confirm));
        // Once the order is paid, the details show a coupon code and hide the payment countdown.
        TestBackend.await(() -> text(order, R.id.tv_coupon_code).startsWith("券码："));
        assertEquals(View.GONE, order.findViewById(R.id.rl_count_down).getVisibility());
    }

    @Test
    public void o5_leavingAFreshUnpaidOrderNotifiesTheServer() {
        // isShowPayPop marks the order as one just placed, which is the case where leaving it
        // sends the wait-for-payment notice.
        Activity order = open(OrderDetailsActivity.class, new Intent().putExtra("id", "900001").putExtra("isShowPayPop", true),
                R.id.tv_bar_name);
        // the screen stays until the server has the notice (the server is held while it is checked)
        synchronized (server.store) {
            click(order, R.id.iv_back);
            assertFalse(order.isFinishing());
        }
        TestBackend.await(order::isFinishing);
        // The server records the notice on the order as waitPayNotice.
        assertNotNull(server.store.find("orders", "id", "900001").get("waitPayNotice"));
    }

    @Test
    public void o6_cancelAnUnpaidOrder() {
        Activity order = details("900001");
        click(order, R.id.tv_cancel_order);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling asks for confirmation in a dialog, and only tv_sure goes on to cancel.
        assertEquals("您正在取消订单，是否确认？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        click(confirm.findViewById(R.id.tv_sure));
        TestBackend.await(order::isFinishing);
        assertEquals("取消订单成功", toast());
        // Opening the order again shows it closed.
        assertEquals(View.VISIBLE, details("900001").findViewById(R.id.tv_close_order).getVisibility());
    }

    @Test
    public void o7_showMyConsumptionVoucher() {
        Activity order = details("900002");
        click(order, R.id.tv_qr_code);
        // The voucher screen opens from the intent the details' QR tap started and shows the
        // booking's coupon code and bar.
        Activity voucher = Robolectric.buildActivity(BuyVoucherActivity.class, next(order, BuyVoucherActivity.class)).setup().get();
        assertEquals("88002345", text(voucher, R.id.tv_qr_code));
        assertEquals("蓝调清吧", text(voucher, R.id.tv_bar_name));
        // The IM notification carries a JSON string inside JSON: type "order", with content naming
        // order 900002, type "reserve" and consumeStatus "YES"; receiving it closes the voucher
        // screen.
        ImRelay.sendCustomNotification(accid, "{\"attachMsgType\":\"order\",\"content\":"
                + "\"{\\\"id\\\":\\\"c1\\\",\\\"orderPayId\\\":\\\"900002\\\",\\\"orderType\\\":\\\"reserve\\\",\\\"consumeStatus\\\":\\\"YES\\\"}\"}");
        TestBackend.await(voucher::isFinishing);
    }

    @Test
    public void o8_applyForARefund() {
        Activity order = details("900002");
        click(order, R.id.tv_refund);
        // The refund screen is started only after a server answer, so the test waits for the start
        // before taking the intent.
        TestBackend.await(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent intent = next(order, ApplyRefundActivity.class);
        Activity apply = open(ApplyRefundActivity.class, intent, R.id.tv_refund_money);
        assertEquals("¥500.0", text(apply, R.id.tv_refund_money));
        // The refund screen lists 4 reasons; submitting with none chosen gives a toast and sends
        // nothing.
        TestBackend.await(() -> count(apply, R.id.recyclerView) == 4);
        click(apply, R.id.tv_sure);
        assertEquals("请选择退款原因", toast());
        // Choosing a reason is a tap on the row's rl_root, and submitting then asks for
        // confirmation in a dialog.
        click(row(apply, R.id.recyclerView, 0).findViewById(R.id.rl_root));
        click(apply, R.id.tv_sure);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        TestBackend.await(apply::isFinishing);
        assertEquals("申请退款成功", toast());
        Activity again = details("900002");
        // After the request, the reopened details show the refund as in progress and offer to
        // cancel it.
        assertEquals("退款处理中", text(again, R.id.tv_refund_status));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_cancel_refund).getVisibility());
    }

    @Test
    public void o9_cancelARefundRequest() {
        Activity order = details("900006");
        assertEquals("退款处理中", text(order, R.id.tv_refund_status));
        click(order, R.id.tv_cancel_refund);
        TestBackend.await(() -> "取消退款成功".equals(toast()));
        // Cancelling the refund brings back the refund button and hides the refund status.
        TestBackend.await(() -> order.findViewById(R.id.tv_refund).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, order.findViewById(R.id.tv_refund_status).getVisibility());
    }

    @Test
    public void o10_trackARefund() {
        Activity order = details("900006");
        click(order, R.id.tv_goods_refund);
        Activity refund = open(RefundDetailsActivity.class, next(order, RefundDetailsActivity.class), R.id.recyclerView);
        // Order 900006's refund has 2 progress entries, and the second is the merchant's handling
        // step.
        assertEquals(2, count(refund, R.id.recyclerView));
        assertEquals("￥220.0", text(refund, R.id.tv_refund_money));
        assertEquals("商户处理中", ((TextView) row(refund, R.id.recyclerView, 1).findViewById(R.id.tv_title)).getText().toString());
    }

    /** The review screen as the to-review tab's "去评价" opens it. */
    private Activity appraise() {
        // Opens on the to-review tab, whose single seed order is 900003.
        Activity orders = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        RecyclerView toReview = tabs(orders).get(3);
        TestBackend.await(() -> toReview.getAdapter().getItemCount() == 1);
        // The row's state view is the "去评价" button, which starts the review screen with the
        // order's id.
        click(row(toReview, 0).findViewById(R.id.tv_state));
        Intent intent = next(orders, AppraiseActivity.class);
        assertEquals("900003", intent.getStringExtra("id"));
        return Robolectric.buildActivity(AppraiseActivity.class, intent).setup().get();
    }

    @Test
    public void o11_reviewAConsumedOrder() {
        Activity review = appraise();
        assertEquals("霓虹夜店", text(review, R.id.tv_title));
        // The star tap satisfies the star check, the content is 22 characters (over the 15
        // minimum) and the spend is 110, so publishing reaches the confirm dialog.
        click(review, R.id.iv_four);
        ((EditText) review.findViewById(R.id.edt_content)).setText("包厢宽敞，服务周到，威士忌套餐很值，下次还来");
        ((EditText) review.findViewById(R.id.edt_per_money)).setText("110");
        click(review, R.id.tv_publish);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        TestBackend.await(review::isFinishing);
        assertEquals("评价成功", toast());
        // Finishing the review starts the result screen, which reports the activity points earned.
        Activity result = Robolectric.buildActivity(AppraiseResultActivity.class, next(review, AppraiseResultActivity.class)).setup().get();
        assertEquals("本次评价你获得5点活跃值", text(result, R.id.tv_description));
        Activity orders = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        RecyclerView all = tabs(orders).get(0);
        TestBackend.await(() -> all.getAdapter().getItemCount() == 7);
        // Row 3 of the all tab is the reviewed order, which now shows the done state.
        assertEquals(orders.getString(R.string.deal_done), ((TextView) row(all, 3).findViewById(R.id.tv_state)).getText().toString());
    }

    @Test
    public void o11_aReviewNeedsStarsFifteenCharactersAndASpend() {
        Activity review = appraise();
        // The checks run in this order: stars, then at least 15 characters, then a spend, and each
        // failure stops at its own toast.
        click(review, R.id.tv_publish);
        assertEquals("请选择评价星级", toast());
        click(review, R.id.iv_five);
        ((EditText) review.findViewById(R.id.edt_content)).setText("很好");
        click(review, R.id.tv_publish);
        // "很好" is 2 characters, under the 15 minimum.
        assertEquals("请至少填写15字评价", toast());
        ((EditText) review.findViewById(R.id.edt_content)).setText("包厢宽敞，服务周到，威士忌套餐很值，下次还来");
        click(review, R.id.tv_publish);
        assertEquals("请填写人均消费", toast());
    }

    @Test
    public void o11_aSpendOfOnlyAPointAsksForASpend() {
        Activity review = appraise();
        click(review, R.id.iv_five);
        ((EditText) review.findViewById(R.id.edt_content)).setText("包厢宽敞，服务周到，威士忌套餐很值，下次还来");
        ((EditText) review.findViewById(R.id.edt_per_money)).setText(".");
        click(review, R.id.tv_publish);
        assertEquals("请填写人均消费", toast());
    }

    @Test
    public void o12_viewPayAndCancelAGoodsOrder() {
        setPayPassword();
        // Goods order 900004 holds 2 items at seat A01 and costs 158.
        Activity order = open(OrderGoodsDetailsActivity.class, new Intent().putExtra("id", "900004"), R.id.recyclerView);
        assertEquals(2, count(order, R.id.recyclerView));
        assertEquals("座位：A01卡座", text(order, R.id.tv_seat));
        assertEquals("￥158.0", text(order, R.id.tv_pay_price));
        click(order, R.id.tv_go_pay);
        payWithBalance();
        // paymentsSucceed is not set here, so the balance payment is not completed and the order
        // stays open to cancel.
        TestBackend.await(() -> "余额支付未完成".equals(toast()));
        click(order, R.id.tv_cancel_order);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure));
        TestBackend.await(order::isFinishing);
        assertEquals("取消订单成功", toast());
        Activity again = open(OrderGoodsDetailsActivity.class, new Intent().putExtra("id", "900004"), R.id.recyclerView);
        // Reopened after cancelling, the goods order shows as closed.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_close_order).getVisibility());
    }
}
