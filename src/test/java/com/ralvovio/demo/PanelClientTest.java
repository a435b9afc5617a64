/*
 * Checks how the app's view models react when the panel can't be reached and when it rejects the
 * stored session. setUp holds a LifecycleRegistry in RESUMED so observers passed to observerData
 * receive values, and every Resource lands in results in order. It then starts a panel and signs
 * the seeded user in. Only after that does it register a Listener, which collects sign-in request
 * messages and status changes into one list.
 */
package com.ralvovio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.ralvovio.panel.PanelServer;
import com.ralvovio.presentation.remote.AppConfig;
import com.ralvovio.presentation.remote.PanelApi;
import com.ralvovio.presentation.vm.Resource;
import com.ralvovio.presentation.vm.pay.PlanListViewModel;
import com.ralvovio.presentation.vm.user.UserInfoViewModel;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The panel client's error paths: the panel down, the session rejected. */
@RunWith(RobolectricTestRunner.class)
public class PanelClientTest {
    private PanelServer panel;
    private LifecycleRegistry lifecycle;
    /**
     * A lambda can act as LifecycleOwner because the interface has one abstract method. The lambda
     * reads the field when called, so it sees the registry made in setUp.
     */
    private final LifecycleOwner owner = () -> lifecycle;
    private final List<Resource<?>> results = new ArrayList<>();
    private final Observer<Resource<?>> collect = results::add;
    private final Listener listener = new Listener();

    public static class Listener {
        final List<Object> events = new ArrayList<>();

        @Subscribe(tags = {@Tag("sign_in_request")}, thread = EventThread.MAIN_THREAD)
        public void onSignRequest(String message) {
            events.add(message);
        }

        @Subscribe(tags = {@Tag("sign_in_status_changed")}, thread = EventThread.MAIN_THREAD)
        public void onSignStatusChanged(SignStatusEvent event) {
            events.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        lifecycle = new LifecycleRegistry(owner);
        // RESUMED counts as active, so LiveData delivers to the observer at once instead of
        // holding values back.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        panel = TestPanel.start();
        TestPanel.signIn();
        // Registering after signIn keeps that sign-in's own status event out of events, so each
        // test starts with an empty list.
        RxBus.get().register(listener);
    }

    @After
    public void tearDown() {
        RxBus.get().unregister(listener);
    }

    @Test
    public void panelDownGivesFailureAndKeepsSession() {
        // Nothing normally listens on port 1 of the loopback address, so the connection is refused
        // and surfaces as ConnectException.
        AppConfig.urlConfig.setBaseUrl("http://127.0.0.1:1");
        PlanListViewModel plans = new PlanListViewModel();
        plans.observerData(owner, collect);
        plans.list();
        TestPanel.await(() -> !results.isEmpty());

        assertTrue(((Resource.Failure<?>) results.get(0)).getThrowable() instanceof ConnectException);
        // A connection failure is not treated as a session problem: the user stays signed in and
        // nothing is posted.
        assertTrue(PlanManager.getInstance().isSignedIn());
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void rejectedSessionSignsOutAndRequestsSignIn() {
        // With its sessions cleared, the panel no longer knows the stored cookie, so the next
        // authenticated call is answered with 401.
        panel.sessions.clear();
        UserInfoViewModel info = new UserInfoViewModel();
        info.observerData(owner, collect);
        info.info(false);
        // Waits for the failure and for both events, the sign-out and the "Please sign in"
        // request. The asserts use contains, so their order doesn't matter.
        TestPanel.await(() -> !results.isEmpty() && listener.events.size() == 2);

        Throwable error = ((Resource.Failure<?>) results.get(0)).getThrowable();
        assertEquals(401, ((PanelApi.PanelException) error).getCode());
        assertFalse(PlanManager.getInstance().isSignedIn());
        assertTrue(listener.events.contains(SignStatusEvent.SignedOut));
        assertTrue(listener.events.contains("Please sign in"));
    }
}
