/*
 * Robolectric tests of the PlusDefaultRecyclerView from the line-list layout, filled by a small
 * text adapter. They switch it through its loading, empty, error and content pages and check which
 * LoadingType keeps the rows visible. Touch drags past the trigger start a refresh, and scrolling
 * to the end asks for more through the footer. The main looper is idled after each data change so
 * posted layout work runs before the assertions. A shared counter records how often a listener
 * ran.
 */
package com.ralvovio.common.widget.plus;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvovio.common.widget.plus.df.ClassicRefreshView;
import com.ralvovio.common.widget.plus.df.PlusDefaultRecyclerFooterView;
import com.ralvovio.common.widget.recyclerview.adapter.AdapterPlus;
import com.ralvovio.common.widget.recyclerview.adapter.ViewHolderPlus;
import com.ralvovio.demo.R;
import com.ralvovio.demo.widget.plus.PlusDefaultRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The notice list layout as NotificationActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class PlusWidgetsTest {
    private Activity activity;
    private PlusDefaultRecyclerView list;
    private RecyclerView recycler;
    private Rows adapter;
    /**
     * One counter shared by whichever listener a test sets, read after each step.
     */
    private final int[] calls = new int[1];

    /**
     * Builds 50-pixel-high text rows that show each string.
     */
    static class Rows extends AdapterPlus<String> {
        Rows(Activity activity) {
            super(activity);
        }

        @Override
        public ViewHolderPlus<String> onCreateViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return new ViewHolderPlus<String>(view) {
                @Override
                public void bind(int position, String data) {
                    ((TextView) itemView).setText(data);
                }
            };
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast checks that the layout's root view is the plus list.
        list = (PlusDefaultRecyclerView) LayoutInflater.from(activity).inflate(R.layout.activity_line_list, null);
        activity.setContentView(list);
        recycler = list.getRecycler();
        adapter = new Rows(activity);
        list.setAdapter(adapter);
    }

    /**
     * Appends count rows named "row 0", "row 1" and so on, then idles so the list lays them out.
     */
    private void rows(int count) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            data.add("row " + i);
        }
        adapter.addAll(data, false);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives the first direct child of the list of that type, and fails the test when there is
     * none.
     */
    private <T> T child(Class<T> type) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                return type.cast(list.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type);
    }

    /**
     * Sends one gesture at x 100 through the list, 10 ms per step; drag(100, 110, 130, 130) is a
     * down at 100, moves to 110 and 130, then an up at 130.
     */
    private void drag(float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? 0 : i == ys.length - 1 ? 1 : 2; // down, up, move
            MotionEvent event = MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void statePagesAndRetry() {
        list.showLoading();
        assertEquals(VISIBLE, list.getLoadingView().getVisibility());
        // The loading page replaces the recycler rather than covering it.
        assertEquals(GONE, recycler.getVisibility());
        list.showEmpty();
        assertEquals(VISIBLE, list.getEmptyView().getVisibility());

        list.setOnErrorListener(() -> calls[0]++);
        list.showError();
        assertEquals(VISIBLE, list.getErrorView().getVisibility());
        list.getErrorView().findViewById(R.id.btnRefresh).performClick();
        // The retry button on the error page calls the error listener once.
        assertEquals(1, calls[0]);

        list.showContent();
        assertEquals(VISIBLE, recycler.getVisibility());
        assertEquals(GONE, list.getErrorView().getVisibility());

        // A failed refresh keeps the rows on screen, and shows the empty page when there are none.
        rows(3);
        list.setLoadingType(LoadingType.Refresh);
        list.showError();
        assertEquals(VISIBLE, recycler.getVisibility());
        // With rows present, a Refresh error keeps the recycler and hides the error page.
        assertEquals(GONE, list.getErrorView().getVisibility());
        // A new first load drops the old rows.
        list.setLoadingType(LoadingType.Get);
        // Switching to Get empties the adapter.
        assertEquals(0, adapter.getItemCount());
        list.setLoadingType(LoadingType.Refresh);
        list.showError();
        // With no rows, a Refresh error shows the empty page instead.
        assertEquals(VISIBLE, list.getEmptyView().getVisibility());
    }

    @Test
    public void pullPastTriggerRefreshesAndFinishCompletes() {
        rows(3);
        list.setOnRefreshListener(() -> calls[0]++);
        View header = (View) child(PullRefreshHeader.class);

        // A 30-pixel pull stays short of the trigger, so no refresh starts and the header is
        // hidden again after the release.
        drag(100, 110, 130, 130);
        assertEquals(0, calls[0]);
        assertEquals(INVISIBLE, header.getVisibility());

        drag(100, 120, 300, 500, 500);
        // A 400-pixel pull passes the trigger, so the listener runs once and the header stays
        // shown with the recycler pushed down.
        assertEquals(1, calls[0]);
        assertEquals(VISIBLE, header.getVisibility());
        assertTrue(recycler.getTranslationY() > 0);
        list.finishRefresh();
        assertEquals(INVISIBLE, header.getVisibility());
        // finishRefresh hides the header and returns the recycler to its place.
        assertEquals(0f, recycler.getTranslationY(), 0f);

        // The list screens end a refresh by showing the result.
        drag(100, 120, 300, 500, 500);
        assertEquals(2, calls[0]);
        list.showContent();
        // showContent ends the refresh just as finishRefresh does.
        assertEquals(INVISIBLE, header.getVisibility());
    }

    @Test
    public void footerAsksForMoreAtTheEndAndShowsTheLoadState() {
        // Forty 50-pixel rows make 2000 pixels of content, enough to scroll.
        rows(40);
        list.setOnLoadMoreListener(() -> calls[0]++);
        PlusDefaultRecyclerFooterView footer = child(PlusDefaultRecyclerFooterView.class);
        View footerLayout = footer.findViewById(R.id.plus_footer_layout);
        TextView hint = footer.findViewById(R.id.plus_footer_hint);

        recycler.scrollBy(0, 100);
        assertEquals(0, calls[0]);
        recycler.scrollBy(0, 100000);
        // Only the scroll that reaches the last row asks for more, and it asks once.
        assertEquals(1, calls[0]);

        list.setLoadingType(LoadingType.More);
        list.showLoading();
        idle();
        // In More mode, showLoading shows the footer's progress and loading hint.
        assertEquals(VISIBLE, footerLayout.getVisibility());
        assertEquals(VISIBLE, footer.findViewById(R.id.plus_footer_progress).getVisibility());
        assertEquals(activity.getString(R.string.plus_refresh_footer_loading), hint.getText().toString());
        // The footer sits right under the last row.
        View last = recycler.getLayoutManager().findViewByPosition(39);
        assertEquals(VISIBLE, footer.getVisibility());
        // The footer's translation equals the recycler's top plus the last row's bottom.
        assertEquals(recycler.getTop() + last.getBottom(), footer.getTranslationY(), 0f);

        list.showError();
        assertEquals(activity.getString(R.string.plus_refresh_footer_error), hint.getText().toString());
        // A More error changes only the footer hint and keeps the rows visible.
        assertEquals(VISIBLE, recycler.getVisibility());

        list.showEmpty();
        // The empty state hides the footer's layout.
        assertEquals(GONE, footerLayout.getVisibility());

        list.showContent();
        list.setLoadMoreEnabled(false);
        idle();
        recycler.scrollBy(0, -500);
        recycler.scrollBy(0, 100000);
        // With load-more off, scrolling back and to the end again leaves the count at 1.
        assertEquals(1, calls[0]);
    }

    @Test
    public void classicRefreshViewStates() {
        // Steps the header view through pull, release, refreshing and complete, checking the text,
        // the arrow and the progress at each.
        ClassicRefreshView view = new ClassicRefreshView(activity);
        TextView text = view.findViewById(R.id.tvRefresh);
        View arrow = view.findViewById(R.id.ivArrow);
        View progress = view.findViewById(R.id.progressbar);

        view.onPull(0.5f);
        assertEquals(view.getPullStr(), text.getText().toString());
        assertEquals(VISIBLE, arrow.getVisibility());
        // A pull of 1 passes the trigger, so the release text shows and the arrow starts an
        // animation.
        view.onPull(1f);
        assertEquals(view.getReleaseStr(), text.getText().toString());
        assertNotNull(arrow.getAnimation());
        view.onRefreshing();
        assertEquals(view.getRefreshingStr(), text.getText().toString());
        assertEquals(VISIBLE, progress.getVisibility());
        // Refreshing swaps the arrow for the progress bar.
        assertEquals(GONE, arrow.getVisibility());
        view.onComplete();
        assertEquals(view.getCompleteStr(), text.getText().toString());
        assertEquals(GONE, progress.getVisibility());
    }
}
