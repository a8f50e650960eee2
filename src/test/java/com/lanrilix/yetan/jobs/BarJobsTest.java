package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.basic.modular.Common;
import com.lanrilix.yetan.MainActivity;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;
import com.lanrilix.yetan.activity.CityActivity;
import com.lanrilix.yetan.activity.HomeSearchActivity;
import com.lanrilix.yetan.activity.bar.BarDetailActivity;
import com.lanrilix.yetan.activity.bar.BarSeatListActivity;
import com.lanrilix.yetan.activity.bar.BusinessesIntroduceActivity;
import com.lanrilix.yetan.activity.bar.UserEvaluationListActivity;
import com.lanrilix.yetan.adapter.HomeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Home & bars (H1–H10) and bar booking & ordering (B1–B6), as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class BarJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // the port may still be held by another run on this machine for a moment
        for (int i = 0; server == null; i++) {
            try {
                server = TestBackend.start();
            } catch (java.net.BindException e) {
                if (i > 300) throw e;
                Thread.sleep(200);
            }
        }
        // where the location stand-in puts the device (other tests may have moved it)
        Common.city = "杭州市";
        Common.cityCode = "0571";
        Common.latitude = 30.27415;
        Common.longitude = 120.15515;
        // a fix after the screens are built, however slow the first start in a test JVM is
        System.setProperty("amap.fixDelayMs", "1500");
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("amap.fixDelayMs");
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the screen started, rebuilt from its intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    static RecyclerView list(Activity a, int id, int rows) {
        RecyclerView list = a.findViewById(id);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static BarDetailActivity barDetail(String barId) {
        return open(BarDetailActivity.class, new Intent().putExtra("barId", barId).putExtra("barName", "蓝调清吧"));
    }

    @Test
    public void h1_browseBarsOnTheHomeTab() {
        MainActivity main = open(MainActivity.class, new Intent());
        list(main, R.id.recycleView, 3);
        ViewGroup tags = main.findViewById(R.id.tagFlowLayout);
        TestBackend.await(() -> tags.getChildCount() == 3);
        tags.getChildAt(0).performClick();
        RecyclerView bars = list(main, R.id.recycleView, 1);
        assertEquals("西湖边清吧", text(bars.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void h2_chooseACity() {
        MainActivity main = open(MainActivity.class, new Intent());
        list(main, R.id.recycleView, 3);
        main.findViewById(R.id.rl_location).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        CityActivity city = open(CityActivity.class, pick);
        RecyclerView hot = city.findViewById(R.id.recycleView).getRootView().findViewById(R.id.hot_recycleView);
        TestBackend.await(() -> hot.getAdapter().getItemCount() == 4);
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 1000);
        hot.getChildAt(0).performClick();
        assertTrue(city.isFinishing());
        Intent result = shadowOf(city).getResultIntent();
        assertEquals("上海", result.getStringExtra("city"));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
        RecyclerView bars = main.findViewById(R.id.recycleView);
        HomeAdapter rows = (HomeAdapter) bars.getAdapter();
        TestBackend.await(() -> rows.getItemCount() == 3 && rows.getDateSet().get(2).getName().equals("蓝调清吧"));
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void h3_searchBars() {
        HomeSearchActivity search = open(HomeSearchActivity.class, new Intent());
        TextView input = search.findViewById(R.id.et_search);
        input.setText("夜店");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        RecyclerView bars = list(search, R.id.recycleView, 2);
        bars.getChildAt(1).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(BarDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("钱江夜店", next.getStringExtra("barName"));
    }

    @Test
    public void h4_viewABarsDetails() {
        BarDetailActivity bar = barDetail("1");
        TextView hours = bar.findViewById(R.id.tv_open_time);
        TestBackend.await(() -> hours.getText().length() > 0);
        assertEquals("营业20:00 - 02:00", hours.getText().toString());
        assertEquals("021-60000001", ((TextView) bar.findViewById(R.id.tv_phone)).getText().toString());
        bar.findViewById(R.id.linear_describe).performClick();
        Intent next = shadowOf(bar).getNextStartedActivity();
        assertEquals(BusinessesIntroduceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("外滩边的爵士清吧，每晚驻唱。", next.getStringExtra("introduce"));
    }

    @Test
    public void h5_seeSeatTypesForADateAtABar() {
        BarDetailActivity bar = barDetail("1");
        RecyclerView types = list(bar, R.id.recycleView_seat_list, 2);
        assertEquals("订座", text(types.getChildAt(0), R.id.tv_reservation));
        assertEquals("售罄", text(types.getChildAt(1), R.id.tv_reservation));
        RecyclerView days = list(bar, R.id.recycleView_seat_week, 7);
        days.getChildAt(1).performClick();
        list(bar, R.id.recycleView_seat_list, 2);
        types.getChildAt(0).findViewById(R.id.tv_reservation).performClick();
        assertEquals("relogin", shadowOf(bar).getNextStartedActivity().getAction());
    }

    @Test
    public void h7_readABarsReviews() {
        UserEvaluationListActivity reviews = open(UserEvaluationListActivity.class, new Intent().putExtra("barId", "1"));
        TextView all = reviews.findViewById(R.id.tv_all);
        TextView low = reviews.findViewById(R.id.tv_low_grade);
        TestBackend.await(() -> all.getText().toString().equals("全部(2)") && low.getText().toString().equals("低分(1)"));
        assertEquals("有图(1)", ((TextView) reviews.findViewById(R.id.tv_figure)).getText().toString());
    }
}
