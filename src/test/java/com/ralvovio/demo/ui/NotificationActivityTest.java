/*
 * Checks the notice list in NotificationActivity against a local panel. The two seeded notices
 * load with their HTML shown as text, and a pull gesture reloads the list after one notice is
 * removed. If the first load fails, the error view appears, and its refresh button reloads once a
 * panel is running.
 */
package com.ralvovio.demo.ui;

import static org.junit.Assert.*;

import android.view.*;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.ralvovio.demo.*;
import com.ralvovio.demo.widget.plus.PlusDefaultRecyclerView;
import com.ralvovio.panel.PanelServer;
import com.ralvovio.presentation.remote.AppConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Notices from the panel. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private static PlusDefaultRecyclerView open() {
        return Robolectric.buildActivity(NotificationActivity.class).setup().get().findViewById(R.id.recycler);
    }

    @Test
    public void htmlNoticesAndPullRefresh() throws Exception {
        PanelServer panel = TestPanel.start();
        PlusDefaultRecyclerView list = open();
        RecyclerView recycler = list.getRecycler();
        TestPanel.await(() -> recycler.getAdapter().getItemCount() == 2);
        // Lays the list out at 1000x2000 so that the first item's view exists for getChildAt(0).
        recycler.layout(0, 0, 1000, 2000);
        View first = recycler.getChildAt(0);
        assertEquals("Thanks for joining.", ((TextView) first.findViewById(R.id.textContent)).getText().toString().trim());

        panel.notices.remove(0);
        // Each pair is a touch action and a y position, all at x 100: down at 0, move to 40 then
        // 600, and release at 600. The long drag is the pull that triggers the refresh.
        int[][] pull = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 40}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] e : pull) list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        TestPanel.await(() -> recycler.getAdapter().getItemCount() == 1);
    }

    @Test
    public void failedLoadShowsTheErrorPageAndRetryReloads() throws Exception {
        // Nothing normally listens on port 1, so the first load fails and the error view is shown.
        AppConfig.urlConfig.setBaseUrl("http://127.0.0.1:1");
        PlusDefaultRecyclerView list = open();
        TestPanel.await(() -> list.getErrorView().getVisibility() == View.VISIBLE);

        // start points the base URL at the new panel, so the retry reaches it.
        TestPanel.start();
        list.getErrorView().findViewById(R.id.btnRefresh).performClick();
        TestPanel.await(() -> list.getRecycler().getAdapter().getItemCount() == 2);
    }
}
