/*
 * Drives the sign-in screen under Robolectric against a local PanelServer, then checks what
 * PlanManager stored and what the bus announced. Each test starts a new panel in setUp and
 * registers a Listener that records every event posted on the "sign_in_status_changed" tag.
 * tearDown unregisters it, because the bus is shared across tests. Results arrive asynchronously,
 * so every check after a network step waits with TestPanel.await. That helper idles the main
 * looper, sleeps 20 ms between tries and fails after 10 s.
 */
package com.ralvovio.demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.ralvovio.demo.ui.LoginActivity;
import com.ralvovio.panel.PanelServer;
import com.ralvovio.presentation.bean.Plan;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Signing in through the sign-in screen, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private PanelServer panel;
    private final Listener listener = new Listener();

    public static class Listener {
        /**
         * Filled in the order events are posted. Tests compare it as a whole list, so an extra or
         * duplicate post makes them fail.
         */
        final List<SignStatusEvent> events = new ArrayList<>();

        /**
         * The tag must equal the one the app posts with. Otherwise this method is never called and
         * the list stays empty.
         */
        @Subscribe(tags = {@Tag("sign_in_status_changed")}, thread = EventThread.MAIN_THREAD)
        public void onSignStatusChanged(SignStatusEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        panel = TestPanel.start();
        // RxBus.get() returns one shared bus, so registration is per test and undone in tearDown.
        RxBus.get().register(listener);
    }

    @After
    public void tearDown() {
        RxBus.get().unregister(listener);
    }

    /**
     * Sets both fields and clicks sign-in synchronously. A toast the click shows for an empty
     * field is therefore already there when this returns.
     */
    private static void enter(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.editEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editPassword)).setText(password);
        activity.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void goodPasswordStoresSessionAndUserThenFinishes() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enter(activity, PanelServer.EMAIL, PanelServer.PASSWORD);
        // Waits for both the activity finishing and the first status event, since checking only
        // one could find the other not yet done.
        TestPanel.await(() -> activity.isFinishing() && !listener.events.isEmpty());

        PlanManager session = PlanManager.getInstance();
        assertTrue(session.isSignedIn());
        assertTrue(session.getCookie().startsWith("session="));
        assertEquals(PanelServer.EMAIL, session.getEmail());
        assertEquals("Demo User", session.getUserName());
        // getTraffic holds total, used and today in that order, compared against the panel's
        // seeded user.
        assertArrayEquals(new long[] {panel.user.total, panel.user.used, panel.user.today}, session.getTraffic());
        assertEquals("5.00", session.getBalance());
        assertEquals(panel.user.expiredAt, session.getExpiredAt());
        // The stored "tup" value is plan JSON. Parsing it with JsonUtils checks both that it was
        // stored and that it names the Basic plan.
        assertEquals("Basic", JsonUtils.fromJson(session.getString("tup", ""), Plan.class).getName());
        assertTrue(PlanManager.currentPlan().isVip());
        // Exactly one User event, so signing in posts once.
        assertEquals(List.of(SignStatusEvent.User), listener.events);
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsErrorAndStoresNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty password is refused by the click itself, so the toast is readable without
        // waiting.
        enter(activity, PanelServer.EMAIL, "");
        assertEquals(activity.getString(R.string.login_error_empty), ShadowToast.getTextOfLatestToast());
        enter(activity, "", PanelServer.PASSWORD);
        // Counting toasts rather than reading the latest one shows a second toast appeared, even
        // though its text is the same as the first.
        assertEquals(2, ShadowToast.shownToastCount());

        enter(activity, PanelServer.EMAIL, "wrong");
        // Only this attempt reaches the panel, and the panel's error message becomes the toast
        // text.
        TestPanel.await(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(PlanManager.getInstance().isSignedIn());
        assertNull(PlanManager.getInstance().getEmail());
        // No failure of either kind posts a status event.
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void signOutClearsSessionAndTellsSubscribers() {
        // signIn goes through UserSignInViewModel, not the screen. It returns when the first
        // Resource arrives, so the bus event still needs its own wait.
        TestPanel.signIn();
        TestPanel.await(() -> listener.events.size() == 1);

        PlanManager.getInstance().signOut();
        TestPanel.await(() -> listener.events.size() == 2);
        PlanManager session = PlanManager.getInstance();
        assertEquals(SignStatusEvent.SignedOut, listener.events.get(1));
        assertFalse(session.isSignedIn());
        assertNull(session.getCookie());
        assertNull(session.getUserName());
        // Sign-out empties the stored plan JSON and resets traffic to three zeros (new long[3]).
        assertEquals("", session.getString("tup", ""));
        assertArrayEquals(new long[3], session.getTraffic());
        assertFalse(PlanManager.currentPlan().isVip());
    }
}
