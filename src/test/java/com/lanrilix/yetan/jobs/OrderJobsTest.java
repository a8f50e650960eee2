package com.lanrilix.yetan.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.basic.modular.util.OnFastClickUtil;
import com.lanrilix.yetan.R;
import com.lanrilix.yetan.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** My orders as a user works them: the lists, a booking's and a drinks order's details, payments, refunds, reviews. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int count(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** A tap, not taken for a fast second tap of the one before. */
    static void click(View v) {
        OnFastClickUtil.isFastDoubleClick(null, 0);
        v.performClick();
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
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1920));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a list whose tv_title shows the text. */
    static View row(Activity a, int listId, String title) {
        RecyclerView list = a.findViewById(listId);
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
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
