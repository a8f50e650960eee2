/*
 * Drives the home, bar detail, seat booking, ordering, coupon, scan and share screens under
 * Robolectric against a BackendServer that TestBackend starts fresh for each test, and checks what
 * the screens show and which intents they start. A test builds its first screen with open and
 * reaches each later screen with follow, which rebuilds the intent the previous screen started.
 * TestBackend.await waits for server answers to reach views. The helpers seatSheet, orderForm and
 * payForMe build on one another, so the later booking tests start with a logged-in user who
 * already has a seat and package chosen. The static Common location fields are shared app state:
 * startBackend saves and pins them, and stopBackend restores them and registers a throwaway tap so
 * a quick-tap check is not carried into the next test.
 */
package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.basic.modular.Common;
import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.CityActivity;
import com.lanrilix.yetan.activity.HomeSearchActivity;
import com.lanrilix.yetan.activity.bar.BarDetailActivity;
import com.lanrilix.yetan.activity.bar.BarSeatListActivity;
import com.lanrilix.yetan.activity.bar.BusinessesIntroduceActivity;
import com.lanrilix.yetan.activity.bar.UserEvaluationListActivity;
import com.lanrilix.yetan.activity.bar.PaymentByOthersActivity;
import com.lanrilix.yetan.activity.bar.SubmitBarSeatOrderActivity;
import com.lanrilix.yetan.activity.barshopping.BarGoodsActivity;
import com.lanrilix.yetan.activity.im.select.SelectFriendActivity;
import com.lanrilix.yetan.activity.mine.order.OrderDetailsActivity;
import com.lanrilix.yetan.activity.home.FavourableListActivity;
import com.lanrilix.yetan.activity.home.RedCardActivity;
import com.lanrilix.yetan.activity.room.RoomAudioActivity;
import com.lanrilix.yetan.adapter.HomeAdapter;
import com.lanrilix.yetan.adapter.SeatListAdapter;
import com.lanrilix.yetan.bean.FriendBean;
import com.lanrilix.yetan.utils.share.ResourcesManager;
import com.netease.nim.uikit.business.session.activity.SessionActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import backend.BackendServer;

/** Home & bars (H1–H10) and bar booking & ordering (B1–B6), as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class BarJobsTest {

    /**
     * Created for each test in startBackend and stopped in stopBackend.
     */
    private BackendServer server;
    /**
     * Holds the Common values as they were before the test, in the order city, cityCode, latitude,
     * longitude, isLocation. stopBackend reads them back by index, so the array literal and the
     * casts must keep the same order.
     */
    private Object[] saved;

    @Before
    public void startBackend() throws Exception {
        server = TestBackend.start();
        // The snapshot must be taken before the assignments below. Otherwise stopBackend would
        // restore the pinned values instead of the ones earlier tests left behind.
        saved = new Object[]{Common.city, Common.cityCode, Common.latitude, Common.longitude, Common.isLocation};
        // Cleared, so a true value that h2_chooseACity later waits for can only come from a
        // location fix made during this test.
        Common.isLocation = false;
        // where the location stand-in puts the device (other tests may have moved it)
        Common.city = "杭州市";
        Common.cityCode = "0571";
        Common.latitude = 30.27415;
        Common.longitude = 120.15515;
    }

    @After
    public void stopBackend() {
        server.stop();
        Common.city = (String) saved[0];
        Common.cityCode = (String) saved[1];
        // saved holds boxed values, so these casts unbox the Double and Boolean that were stored
        // at the same indexes.
        Common.latitude = (double) saved[2];
        Common.longitude = (double) saved[3];
        Common.isLocation = (boolean) saved[4];
        // Taps a new view last, so the first tap of the next test is not seen as a quick second
        // tap on the same view.
        elsewhere();
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible. This
     * returns a screen that is already showing, with its first requests sent.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the screen started, rebuilt from its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue. A second follow on
        // the same screen therefore reads the intent started after this one, and if nothing was
        // started, getComponent throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        // Waits for an adapter with exactly rows items. A list that settles on any other count
        // never satisfies the wait.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000 x 5000 layout gives the rows room
        // to bind, so getChildAt returns real row views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** A tap after one elsewhere (the app drops a quick second tap on the same view). */
    static void tap(View v) {
        elsewhere();
        v.performClick();
    }

    static void elsewhere() {
        View other = new View(RuntimeEnvironment.getApplication());
        other.setId(View.generateViewId());
        // Registers a tap on a view with a newly generated id, so the guard's last-tapped view is
        // never one the test taps next.
        OnFastClickUtil.isFastDoubleClick(other, 0);
    }

    static String text(View v, int id) {
        // The view under id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static BarDetailActivity barDetail(String barId) {
        // Bar name sent when a test only cares about the id; the detail screen gets it as the
        // "barName" extra.
        return barDetail(barId, "蓝调清吧");
    }

    static BarDetailActivity barDetail(String barId, String name) {
        return open(BarDetailActivity.class, new Intent().putExtra("barId", barId).putExtra("barName", name));
    }

    @Test
    public void h1_browseBarsOnTheHomeTab() {
        MainActivity main = open(MainActivity.class, new Intent());
        // The first list of three bars confirms the home tab has loaded before the tags are used.
        list(main, R.id.recycleView, 3);
        ViewGroup tags = main.findViewById(R.id.tagFlowLayout);
        // The tags arrive separately from the bars, so their count is waited for too.
        TestBackend.await(() -> tags.getChildCount() == 3);
        // Tapping the first tag reloads the same RecyclerView with only the matching bar, so the
        // next wait expects one row.
        tags.getChildAt(0).performClick();
        RecyclerView bars = list(main, R.id.recycleView, 1);
        assertEquals("西湖边清吧", text(bars.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void h2_chooseACity() {
        MainActivity main = open(MainActivity.class, new Intent());
        list(main, R.id.recycleView, 3);
        TestBackend.await(() -> Common.isLocation); // the device's fix came first
        // tap, not performClick: rl_location is the first control tapped here, and tap first moves
        // the guard to another view.
        tap(main.findViewById(R.id.rl_location));
        // Kept so receiveResult below can match the result to the request this intent was started
        // with.
        Intent pick = shadowOf(main).getNextStartedActivity();
        CityActivity city = open(CityActivity.class, pick);
        // The hot-city list is looked up from the window's root view instead of the activity, so
        // it is found wherever it sits in the layout.
        RecyclerView hot = city.findViewById(R.id.recycleView).getRootView().findViewById(R.id.hot_recycleView);
        TestBackend.await(() -> hot.getAdapter().getItemCount() == 4);
        hot.measure(0, 0);
        // Laid out by hand, as in list, so getChildAt(0) returns a bound row.
        hot.layout(0, 0, 1000, 1000);
        hot.getChildAt(0).performClick();
        // Choosing a hot city ends the picker at once with a result, without going back through
        // the activity.
        assertTrue(city.isFinishing());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals("上海", result.getStringExtra("city"));
        // Delivers the picker's result to MainActivity as if the user came back. This should
        // reload the bars for the new city.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        RecyclerView bars = main.findViewById(R.id.recycleView);
        HomeAdapter rows = (HomeAdapter) bars.getAdapter();
        // Waits for a fresh load: three rows, with the third named "蓝调清吧". A stale list could also
        // hold three rows, so the name check tells them apart.
        TestBackend.await(() -> rows.getItemCount() == 3 && rows.getDateSet().get(2).getName().equals("蓝调清吧"));
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void h2_typingInTheFilterBeforeTheCitiesArrive() {
        // Only create() runs, so the city list is still loading when the filter text is typed. The
        // test passes if the list still fills past one row after that early input.
        CityActivity city = Robolectric.buildActivity(CityActivity.class, new Intent().putExtra("city", "杭州")).create().get();
        ((TextView) city.findViewById(R.id.et_search)).setText("上"); // the list is still on its way
        RecyclerView all = city.findViewById(R.id.recycleView);
        TestBackend.await(() -> all.getAdapter().getItemCount() > 1);
    }

    @Test
    public void h3_searchBars() {
        HomeSearchActivity search = open(HomeSearchActivity.class, new Intent());
        TextView input = search.findViewById(R.id.et_search);
        input.setText("夜店");
        // Sends the keyboard's search action, which starts the search the way the search key does.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView bars = list(search, R.id.recycleView, 2);
        // The second of the two results is tapped, so the asserted bar name comes from row 1 and
        // not row 0.
        bars.getChildAt(1).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(BarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("钱江夜店", next.getStringExtra("barName"));
    }

    @Test
    public void h4_viewABarsDetails() {
        BarDetailActivity bar = barDetail("1");
        TextView hours = bar.findViewById(R.id.tv_open_time);
        // The detail loads after setup returns, so an empty opening-hours text means the answer
        // has not arrived yet.
        TestBackend.await(() -> hours.getText().length() > 0);
        assertEquals("营业20:00 - 02:00", hours.getText().toString());
        tap(bar.findViewById(R.id.tv_phone));
        // The phone row starts an intent whose data is a tel: URI built from the bar's number.
        assertEquals("tel:021-60000001", shadowOf(bar).getNextStartedActivity().getDataString());
        tap(bar.findViewById(R.id.linear_address));
        // Only the geo: scheme and the coordinates before the query are checked. The query part is
        // not asserted.
        assertTrue(shadowOf(bar).getNextStartedActivity().getDataString().startsWith("geo:31.2397,121.49?"));
        tap(bar.findViewById(R.id.linear_describe));
        Intent next = shadowOf(bar).getNextStartedActivity();
        assertEquals(BusinessesIntroduceActivity.class.getName(), next.getComponent().getClassName());
        // The introduction is sent as an extra, so the intro screen does not have to load it
        // again.
        assertEquals("外滩边的爵士清吧，每晚驻唱。", next.getStringExtra("introduce"));
    }

    @Test
    public void h5_seeSeatTypesForADateAtABar() {
        BarDetailActivity bar = barDetail("1");
        // Two seat types: the first is bookable ("订座") and the second is sold out ("售罄").
        RecyclerView types = list(bar, R.id.recycleView_seat_list, 2);
        assertEquals("订座", text(types.getChildAt(0), R.id.tv_reservation));
        assertEquals("售罄", text(types.getChildAt(1), R.id.tv_reservation));
        RecyclerView days = list(bar, R.id.recycleView_seat_week, 7);
        // Tapping the second day reloads the seat types into the same RecyclerView, so the list
        // call waits again for two rows.
        days.getChildAt(1).performClick();
        list(bar, R.id.recycleView_seat_list, 2);
        tap(types.getChildAt(0).findViewById(R.id.tv_reservation));
        // No one is logged in here, so booking a seat starts an intent with the action "relogin"
        // instead of the seat sheet.
        assertEquals("relogin", shadowOf(bar).getNextStartedActivity().getAction());
    }

    @Test
    public void h6_seeOpenTablesAtABarAndEnterOne() {
        // Logging in first lets the table row open a room instead of asking the user to log in.
        TestBackend.login("13800000001", "123456");
        BarDetailActivity bar = barDetail("6", "西湖边清吧");
        RecyclerView tables = list(bar, R.id.recycleView_table_list, 1);
        tap(tables.getChildAt(0));
        Intent room = shadowOf(bar).getNextStartedActivity();
        assertEquals(RoomAudioActivity.class.getName(), room.getComponent().getClassName());
        // The room and table ids come from the first open-table row of bar 6.
        assertEquals("r1", room.getStringExtra("roomId"));
        assertEquals("t1", room.getStringExtra("tableId"));
    }

    @Test
    public void h7_readABarsReviews() {
        UserEvaluationListActivity reviews = open(UserEvaluationListActivity.class, new Intent().putExtra("barId", "1"));
        TextView all = reviews.findViewById(R.id.tv_all);
        TextView low = reviews.findViewById(R.id.tv_low_grade);
        TextView figure = reviews.findViewById(R.id.tv_figure);
        TestBackend.await(() -> all.getText().toString().equals("全部(2)") && low.getText().toString().equals("低分(1)")
                && figure.getText().toString().equals("有图(1)"));
    }

    /** A logged-in user taps the first seat type of bar 1 today: the seat sheet it opens. */
    static BarSeatListActivity seatSheet() {
        TestBackend.login("13800000001", "123456");
        // Opens bar 1, the same bar h5 uses. Its first seat type is the bookable one.
        BarDetailActivity bar = barDetail("1");
        RecyclerView types = list(bar, R.id.recycleView_seat_list, 2);
        tap(types.getChildAt(0).findViewById(R.id.tv_reservation));
        return follow(bar, BarSeatListActivity.class);
    }

    /** Picks the first seat and package and confirms: the order form it opens. */
    static SubmitBarSeatOrderActivity orderForm() {
        BarSeatListActivity sheet = seatSheet();
        // The first seat is row 0 of the seat list, and the first package is row 0 of the
        // three-row combo list.
        list(sheet, R.id.seat_recycleView, 2).getChildAt(0).performClick();
        list(sheet, R.id.comboView, 3).getChildAt(0).performClick();
        sheet.findViewById(R.id.tv_determine).performClick();
        // The order form is started asynchronously after confirming, so the started intent is
        // polled for before follow removes it.
        TestBackend.await(() -> shadowOf(sheet).peekNextStartedActivity() != null);
        return follow(sheet, SubmitBarSeatOrderActivity.class);
    }

    static String toastAfter(View button) {
        // Only a toast newer than any earlier one counts if the caller has reset ShadowToast
        // first. Otherwise an old toast ends the wait at once.
        button.performClick();
        TestBackend.await(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void b1_pickASeatAndPackageForABooking() {
        BarSeatListActivity sheet = seatSheet();
        // Picks the second seat and the second package, which give seatId 1102 and "B套餐：800"
        // below.
        list(sheet, R.id.seat_recycleView, 2).getChildAt(1).performClick();
        list(sheet, R.id.comboView, 3).getChildAt(1).performClick();
        sheet.findViewById(R.id.tv_determine).performClick();
        // The sheet confirms without an await here, unlike orderForm.
        Intent next = AccountJobsTest.next(sheet);
        assertEquals(SubmitBarSeatOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1102", next.getStringExtra("seatId"));
        assertEquals("B套餐：800", next.getStringExtra("packageName"));
        // billed at the package's price, less the user's coupon
        TextView pay = open(SubmitBarSeatOrderActivity.class, next).findViewById(R.id.tv_pay_price);
        // 800 for the package minus a coupon of 10 gives 790, so "￥790.0" is the only text that
        // ends the wait.
        TestBackend.await(() -> pay.getText().toString().equals("￥790.0"));
    }

    @Test
    public void b1_aSeatAndAPackageMustBeChosenAndASoldOutTypeRefuses() {
        BarSeatListActivity sheet = seatSheet();
        // Waits for the seats so the sheet is loaded before the empty confirm.
        list(sheet, R.id.seat_recycleView, 2);
        // With neither a seat nor a package chosen, confirm gives the combined message.
        assertEquals("请选择座位和套餐", toastAfter(sheet.findViewById(R.id.tv_determine)));
        // Cleared so the next toastAfter does not return the previous toast.
        ShadowToast.reset();
        // Tapping the third package with no seat chosen gives the seat-only message. b3 shows the
        // same package moving on at once once a seat is picked.
        assertEquals("请选择座位", toastAfter(list(sheet, R.id.comboView, 3).getChildAt(2)));
        BarDetailActivity bar = barDetail("1");
        // The second seat type of bar 1 is the sold-out one from h5. Its sheet lists one seat, and
        // confirming it is refused.
        tap(list(bar, R.id.recycleView_seat_list, 2).getChildAt(1).findViewById(R.id.tv_reservation));
        BarSeatListActivity soldOut = follow(bar, BarSeatListActivity.class);
        list(soldOut, R.id.seat_recycleView, 1);
        ShadowToast.reset();
        assertEquals("座位已售罄", toastAfter(soldOut.findViewById(R.id.tv_determine)));
    }

    @Test
    public void b2_viewTheBarFloorPlan() {
        BarSeatListActivity sheet = seatSheet();
        sheet.findViewById(R.id.tv_layout).performClick();
        Intent preview = AccountJobsTest.next(sheet);
        // The preview screen gets the floor plan as a one-item list, written as an ArrayList's
        // toString.
        assertEquals("[https://upload.example/bar/1/layout.png]", preview.getStringArrayListExtra("preview_urls").toString());
    }

    @Test
    public void b3_bookWithAFreeCombination() {
        BarSeatListActivity sheet = seatSheet();
        list(sheet, R.id.seat_recycleView, 2).getChildAt(0).performClick();
        // The third package moves to the goods screen right away, without tv_determine, carrying
        // userRole 3 and a minimum spend of 500.
        list(sheet, R.id.comboView, 3).getChildAt(2).performClick();
        Intent next = AccountJobsTest.next(sheet);
        assertEquals(BarGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("userRole", 0));
        assertEquals(500.0, next.getDoubleExtra("miniPrice", 0), 0);
    }

    @Test
    public void b4_submitASeatBooking() {
        SubmitBarSeatOrderActivity form = orderForm();
        TextView pay = form.findViewById(R.id.tv_pay_price);
        TestBackend.await(() -> pay.getText().toString().equals("￥490.0"));
        // Going to pay opens the order details with the payment popup requested, instead of paying
        // on this form.
        form.findViewById(R.id.tv_go_pay).performClick();
        Intent next = AccountJobsTest.next(form);
        assertEquals(OrderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isShowPayPop", false));
        // the seat is now held: the sheet shows it taken
        BarSeatListActivity again = seatSheet();
        RecyclerView seats = list(again, R.id.seat_recycleView, 2);
        // Status 2 on the first seat is the held state the comment above describes.
        TestBackend.await(() -> ((SeatListAdapter) seats.getAdapter()).getDateSet().get(0).getStatus() == 2);
    }

    @Test
    public void b4_anArrivalOutsideTheOpeningHoursIsRefused() {
        SubmitBarSeatOrderActivity form = orderForm();
        TextView pay = form.findViewById(R.id.tv_pay_price);
        // The form is filled after loading, so it waits until the price has been shown before
        // changing the time.
        TestBackend.await(() -> pay.getText().length() > 0);
        ((TextView) form.findViewById(R.id.tv_time)).setText("15:00");
        assertEquals("商家营业时间为20:00 - 02:00，请重新选择到店时间", toastAfter(form.findViewById(R.id.tv_go_pay)));
    }

    /** Books the first seat and asks friends to pay: the pay-for-me screen it opens. */
    static PaymentByOthersActivity payForMe() {
        SubmitBarSeatOrderActivity form = orderForm();
        TextView pay = form.findViewById(R.id.tv_pay_price);
        TestBackend.await(() -> pay.getText().length() > 0);
        form.findViewById(R.id.tv_other_pay).performClick();
        // Asking others to pay starts its screen asynchronously, so it waits before follow.
        TestBackend.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        return follow(form, PaymentByOthersActivity.class);
    }

    @Test
    public void b5_askFriendsToPayForMyOrder() {
        PaymentByOthersActivity pay = payForMe();
        TextView money = pay.findViewById(R.id.tv_money);
        // The amount shown to friends is the form's "￥490.0" from b4.
        TestBackend.await(() -> money.getText().toString().equals("￥490.0"));
        assertEquals("A01卡座", ((TextView) pay.findViewById(R.id.tv_seat)).getText().toString());
        pay.findViewById(R.id.tv_send_to_friend).performClick();
        // The pin 10002 turns into the chat account "bars_10002" in the intent asserted below.
        shareToFriend(pay, "10002");
        // After sharing, the screen finishes and leaves a chat intent behind.
        TestBackend.await(pay::isFinishing);
        assertEquals("bars_10002", shadowOf(pay).getNextStartedActivity().getStringExtra("account"));
    }

    /** Taps "friends" in the share popup shown last and picks the friend in the friend picker it opens. */
    static void shareToFriend(Activity screen, String pin) {
        // The share popup is the latest popup window of the whole application, so shareToFriend
        // must run right after the popup is shown.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.ll_share_friend).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectFriendActivity.class.getName(), pick.getComponent().getClassName());
        FriendBean.ListBean friend = new FriendBean.ListBean();
        friend.setPin(pin);
        ArrayList<FriendBean.ListBean> chosen = new ArrayList<>();
        chosen.add(friend);
        // The friend picker's result carries the chosen friends as a Parcelable list under "data".
        // Only the pin is set on the bean.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", chosen));
    }

    @Test
    public void sh2_shareABarWithAFriend() {
        TestBackend.login("13800000001", "123456");
        BarDetailActivity bar = barDetail("1");
        // tap and not performClick, so the more button is not dropped by the double-tap guard.
        tap(bar.findViewById(R.id.iv_more));
        shareToFriend(bar, "10002");
        TestBackend.await(bar::isFinishing);
        assertEquals("bars_10002", shadowOf(bar).getNextStartedActivity().getStringExtra(SessionActivity.EXTRA_ACCOUNT));
        // Switching to the second user checks the receiving side: a chat with "bars_10001" should
        // show the shared bar.
        TestBackend.login("13800000002", "123456");
        Activity chat = open(SessionActivity.class, new Intent().putExtra(SessionActivity.EXTRA_ACCOUNT, "bars_10001")
                .putExtra(SessionActivity.EXTRA_TYPE, SessionTypeEnum.P2P));
        // CircleJobsTest.texts joins every TextView under the decor view with "|", so the message
        // is found anywhere on the chat screen.
        TestBackend.await(() -> CircleJobsTest.texts(chat.getWindow().getDecorView()).contains("分享了一个酒吧：蓝调清吧"));
    }

    @Test
    public void h8_seeMyRedCards() {
        TestBackend.login("13800000001", "123456");
        MainActivity main = open(MainActivity.class, new Intent());
        tap(main.findViewById(R.id.tv_red_card));
        RedCardActivity cards = follow(main, RedCardActivity.class);
        TextView all = cards.findViewById(R.id.tv_all);
        RecyclerView list = cards.findViewById(R.id.recycleView);
        // The "全部(n)" label must match the number of rows and that number must be above zero, so
        // an empty list that says "全部(0)" does not pass.
        TestBackend.await(() -> all.getText().toString().equals("全部(" + list.getAdapter().getItemCount() + ")")
                && list.getAdapter().getItemCount() > 0);
        assertEquals("即将失效(0)", ((TextView) cards.findViewById(R.id.tv_invalid)).getText().toString());
        View activity = cards.findViewById(R.id.iv_activity);
        // The activity banner is shown asynchronously, so its visibility is waited for.
        TestBackend.await(() -> activity.getVisibility() == View.VISIBLE);
    }

    @Test
    public void h9_claimPlatformCoupons() {
        TestBackend.login("13800000001", "123456");
        RedCardActivity cards = open(RedCardActivity.class, new Intent());
        View activity = cards.findViewById(R.id.iv_activity);
        RecyclerView mine = cards.findViewById(R.id.recycleView);
        TestBackend.await(() -> activity.getVisibility() == View.VISIBLE && mine.getAdapter().getItemCount() > 0);
        // The count is taken before claiming, so the check after opening the cards again can
        // expect one more.
        int had = mine.getAdapter().getItemCount();
        activity.performClick();
        FavourableListActivity coupons = follow(cards, FavourableListActivity.class);
        RecyclerView rows = list(coupons, R.id.recycleView, 2);
        assertEquals("立即领取", text(rows.getChildAt(1), R.id.tv_get));
        rows.getChildAt(1).findViewById(R.id.tv_get).performClick();
        // The same row's button text changes once the claim is answered.
        TestBackend.await(() -> text(rows.getChildAt(1), R.id.tv_get).equals("已领取"));
        RedCardActivity again = open(RedCardActivity.class, new Intent());
        TextView all = again.findViewById(R.id.tv_all);
        // A newly opened card screen should count had + 1 cards. For example, 2 before claiming
        // should show "全部(3)".
        TestBackend.await(() -> all.getText().toString().equals("全部(" + (had + 1) + ")"));
    }

    /** Scans from the home tab, the camera reading the given code; the toast or next screen is awaited. */
    static MainActivity scan(String code, java.util.function.BooleanSupplier done) {
        TestBackend.login("13800000001", "123456");
        // The scan path asks for these permissions. Granting them up front keeps the flow from
        // stopping at a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO");
        MainActivity main = open(MainActivity.class, new Intent());
        // The scan reads the code from this system property.
        System.setProperty("zbar.code", code);
        try {
            tap(main.findViewById(R.id.tv_scan));
            TestBackend.await(done);
        } finally {
            // Cleared in finally, so a failed wait does not leave the code for the next scan or
            // test.
            System.clearProperty("zbar.code");
        }
        return main;
    }

    static Intent scanned(String code) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        scan(code, () -> {
            Intent next = app.peekNextStartedActivity();
            // An intent without a component is the permission request. It is removed so the next
            // poll can see the screen the scan opens.
            if (next != null && next.getComponent() == null) app.getNextStartedActivity(); // the permission request
            return next != null && next.getComponent() != null;
        });
        // The intent peeked last is the one that ended the wait, and it is removed and returned
        // here.
        return app.getNextStartedActivity();
    }

    @Test
    public void h10_scanAQrCodeFromHome() {
        Intent seat = scanned("type=seat&barId=1&seatId=1101");
        assertEquals(BarGoodsActivity.class.getName(), seat.getComponent().getClassName());
        // A seat code opens the goods screen with userRole 1, while b3 shows 3 for the free
        // package.
        assertEquals(1, seat.getIntExtra("userRole", 0));
        assertEquals("1101", seat.getStringExtra("seatId"));
        Intent pay = scanned("type=pay&amount=480&id=100123");
        assertEquals(PaymentByOthersActivity.class.getName(), pay.getComponent().getClassName());
        // A pay code opens the pay-for-friend screen with type 2, the same type b6 uses to pay
        // someone else's order.
        assertEquals(2, pay.getIntExtra("type", 0));
        assertEquals("100123", pay.getStringExtra("id"));
    }

    @Test
    public void h10_otherCodesAreNotRead() {
        // Ends when the latest toast says only seat codes and pay codes are read. No screen is
        // expected.
        scan("https://docs.app.example/hello", () -> "仅支持座位码和代付码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void b6_payForAFriendsOrder() {
        // The order id is read from the pay-for-me screen's own intent, then the second user opens
        // that order.
        String id = payForMe().getIntent().getStringExtra("id");
        TestBackend.login("13800000002", "123456");
        PaymentByOthersActivity pay = open(PaymentByOthersActivity.class, new Intent().putExtra("type", 2).putExtra("id", id));
        TextView last = pay.findViewById(R.id.tv_last_price);
        TestBackend.await(() -> last.getText().toString().equals("￥490.0"));
        tap(pay.findViewById(R.id.tv_pay_for_friend));
        // The payment sheet is a popup window, so it waits for one to appear.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        sheet.findViewById(R.id.rl_wechat).performClick();
        // tap is needed because ll_confirm is tapped right after rl_wechat.
        tap(sheet.findViewById(R.id.ll_confirm));
        // the WeChat pay stand-in (billing) never pays
        TestBackend.await(() -> "未支付：微信支付不可用".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sh3_openASharedBarOrRoomLink() {
        TestBackend.login("13800000001", "123456");
        // the user has let the app locate them, so a link opens its screen straight away
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        BarDetailActivity bar = barDetail("1");
        TextView hours = bar.findViewById(R.id.tv_open_time);
        // Waits for the detail to load, so the shared link carries the loaded bar's name.
        TestBackend.await(() -> hours.getText().length() > 0);
        tap(bar.findViewById(R.id.iv_more));
        popup().findViewById(R.id.ll_share_we_chat).performClick();
        // The link created by the share is opened as if tapped outside the app, and the screen it
        // leads to must be bar 1's detail.
        Intent opened = openLink(sharedLink());
        assertEquals(BarDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("barId"));
        assertEquals("蓝调清吧", opened.getStringExtra("barName"));

        RoomAudioActivity room = open(RoomAudioActivity.class, new Intent().putExtra("roomId", "r1").putExtra("tableId", "t1"));
        tap(room.findViewById(R.id.iv_more));
        // The room's more popup leads to a share popup. Each popup() call reads the newest popup
        // window, so the two calls get different popups.
        popup().findViewById(R.id.rl_share).performClick();
        popup().findViewById(R.id.tv_share_we_chat).performClick();
        opened = openLink(sharedLink());
        assertEquals(RoomAudioActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("r1", opened.getStringExtra("roomId"));
        assertEquals("t1", opened.getStringExtra("tableId"));
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The link the last share to an outside app carried (its MobLink id comes on the main thread). */
    private static String sharedLink() {
        // Running the main looper's queued tasks lets the share finish posting its link before the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ResourcesManager.getInstace(RuntimeEnvironment.getApplication()).getUrl();
    }

    /** The screen a fresh MainActivity opens for a tapped link, once MobLink has restored its scene. */
    private static Intent openLink(String link) {
        MainActivity launched = open(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // The link's MainActivity starts another MainActivity. That screen then starts the target,
        // whose intent is returned.
        return shadowOf(follow(launched, MainActivity.class)).getNextStartedActivity();
    }
}
