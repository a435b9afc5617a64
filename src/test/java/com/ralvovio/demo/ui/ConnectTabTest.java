/*
 * Exercises the connect tab against a local PanelServer, with the app's ConnectVpnService run by
 * hand. A shadow replaces VpnService.Builder.establish with a temporary file and counts open
 * descriptors in openTuns, so a test can check that every tunnel it opened was closed. runService
 * drains the service intents the app started and feeds them to one ServiceController. It rebuilds
 * the service after the service stopped itself. Tests read the status, line and button texts after
 * each step.
 */
package com.ralvovio.demo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.ralvovio.connect.ConnectVpnService;
import com.ralvovio.connect.Line;
import com.ralvovio.connect.VpnManager;
import com.ralvovio.demo.R;
import com.ralvovio.demo.TestPanel;
import com.ralvovio.panel.PanelServer;
import java.io.File;
import java.io.IOException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

/** The connect tab on lines from the panel stand-in, through the app's VpnService. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ConnectTabTest.ShadowVpnBuilder.class)
public class ConnectTabTest {
    /**
     * Raised on each establish and lowered on each close. Zero at the end means every descriptor
     * handed out was closed.
     */
    private static int openTuns;

    /** Android hands back the TUN here; Robolectric has no VPN, so a file stands in for it. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            openTuns++;
            File file = File.createTempFile("tun", null);
            // The anonymous subclass overrides close so that closing the tunnel lowers the count.
            return new ParcelFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE)) {
                @Override
                public void close() {
                    openTuns--;
                }
            };
        }
    }

    private ServiceController<ConnectVpnService> service;
    /**
     * Increases with each delivered command, so no two commands share a start id.
     */
    private int startId;
    private PanelServer panel;

    @Before
    public void setUp() throws Exception {
        panel = TestPanel.start();
    }

    /** Runs the service intents the app started as Android would: a stopped service is made anew. */
    private void runService() {
        // Waits until the app has started at least one service intent. Without this the loop below
        // could find none and return at once.
        TestPanel.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // A service that called stopSelf is destroyed and a new instance is built for the next
            // intent, so a stop followed by a start runs on two instances.
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
            if (service == null) service = Robolectric.buildService(ConnectVpnService.class, i).create();
            service.withIntent(i).startCommand(0, ++startId);
        }
        // Lets main-thread work posted by the service reach the views before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private static void assertText(int expected, TextView view) {
        assertEquals(view.getContext().getString(expected), view.getText().toString());
    }

    @Test
    public void connectsChangesLineReconnectsOnConfigChangeAndStops() {
        ActivityController<MainNewActivity> controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        MainNewActivity activity = controller.get();
        TextView status = activity.findViewById(R.id.tvStatus);
        TextView line = activity.findViewById(R.id.tvLine);
        TextView button = activity.findViewById(R.id.btnConnect);
        // Waits for the panel's line list to load; the first line is Tokyo.
        TestPanel.await(() -> "Tokyo".contentEquals(line.getText()));
        FrameLayout lottie = activity.findViewById(R.id.layoutLottie); // the second sits at 25% / 10% of it
        FrameLayout.LayoutParams placed = (FrameLayout.LayoutParams) lottie.getChildAt(1).getLayoutParams();
        // The margins use integer arithmetic: width / 100 drops the remainder before multiplying.
        // For a width of 1079 that gives 10 * 25 = 250, not 269; for a height of 640 it gives 6 *
        // 10 = 60.
        assertEquals(lottie.getWidth() / 100 * 25 + " " + lottie.getHeight() / 100 * 10, placed.getMarginStart() + " " + placed.bottomMargin);
        // A positive bottom margin rules out both margins being zero just because the layout had
        // no size yet.
        assertTrue(placed.bottomMargin > 0);

        button.performClick();
        // The first click starts an activity for a result, the VPN permission request.
        // setPrepareResult(null) makes later prepare calls report the permission as granted, and
        // receiveResult then delivers RESULT_OK.
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_OK, null);
        assertText(R.string.connect_status_connecting, status);
        // A second click while connecting is refused with the unready status instead of starting
        // again.
        button.performClick();
        assertText(R.string.connect_error_unready, status);
        runService();
        assertText(R.string.connect_status_connected, status);
        assertText(R.string.connect_button_stop, button);

        // another line while connected: the tunnel restarts on it
        line.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Picking list item 1 (Singapore, id 2) restarts the tunnel, which starts new service
        // intents for runService to deliver.
        runService();
        assertEquals("Singapore", line.getText().toString());
        assertEquals(2L, VpnManager.INSTANCE.currentLine().getId());
        assertText(R.string.connect_status_connected, status);

        // a setting changed while connected: on resume, OK stops, then reconnects after the delay
        VpnManager.INSTANCE.setForwardIpv6(true);
        // Pausing and resuming makes the screen notice the changed setting and show its dialog.
        controller.pause().resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first runService handles the stop, which shows idle. The second waits up to 10 s for
        // the restart, which covers the reconnect delay.
        runService();
        assertText(R.string.connect_status_idle, status);
        runService();
        assertText(R.string.connect_status_connected, status);
        assertFalse(VpnManager.INSTANCE.isRunning());

        button.performClick();
        runService();
        assertText(R.string.connect_status_idle, status);
        // The final stop ends with the service stopping itself and every tunnel closed.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, openTuns);
        // Runs the rest of the activity lifecycle so its teardown code runs before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void chosenLineStaysChosenWhenThePanelUpdatesIt() {
        VpnManager.INSTANCE.selectLine(new Line(2, "Singapore", 1, "sg1.example.com", 443));
        panel.lines.get(1).name = "Singapore 2";
        panel.lines.get(1).host = "sg2.example.com";
        ActivityController<MainNewActivity> controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        TextView line = controller.get().findViewById(R.id.tvLine);
        TestPanel.await(() -> "Singapore 2".contentEquals(line.getText()));
        assertEquals("sg2.example.com", VpnManager.INSTANCE.currentLine().getHost());
        controller.pause().stop().destroy();
    }

    @Test
    public void vipPlanRefusesBasicLineUntilExpiryShown() {
        TestPanel.signIn();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = controller.get();
        host.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, MainConnectFragment3.Companion.instance()).commitNow();
        TextView line = host.findViewById(R.id.tvLine);
        TestPanel.await(() -> "Tokyo".contentEquals(line.getText()));

        host.findViewById(R.id.btnConnect).performClick();
        // The VIP refusal comes before any permission request or service start, so both checks
        // below find nothing.
        assertText(R.string.connect_error_vip_expire, host.findViewById(R.id.tvStatus));
        assertNull(shadowOf(host).getNextStartedActivityForResult());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        controller.pause().stop().destroy();
    }
}
