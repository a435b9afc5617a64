package com.ralvovio.demo.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvovio.demo.PlanManager;
import com.ralvovio.demo.R;
import com.ralvovio.demo.TestPanel;
import com.ralvovio.demo.widget.dialog.RateDialog;
import com.ralvovio.panel.PanelServer;
import com.ralvovio.presentation.remote.AppConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the mine tab of the main screen on the panel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainNewActivity> main;
    private View mine;

    private void open() {
        main = Robolectric.buildActivity(MainNewActivity.class).setup();
        ((BottomNavigationView) main.get().findViewById(R.id.bottomNavigate)).setSelectedItemId(R.id.actionAbout);
        shadowOf(getMainLooper()).idle();
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMineFragment) mine = f.requireView();
        }
    }

    @After
    public void close() {
        main.pause().stop().destroy();
    }

    private boolean shown(int id) {
        return mine.findViewById(id).isShown();
    }

    private String text(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    /** Taps the row; gives what it started, if anything. */
    private Intent tap(int id) {
        mine.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(Class<?> screen, int row) {
        assertEquals(screen.getName(), tap(row).getComponent().getClassName());
    }

    @Test
    public void signedOutShowsContactsByConfigAndRowsOpenTheirActions() throws Exception {
        PanelServer panel = TestPanel.start();
        open();
        assertFalse(shown(R.id.layoutTraffic) || shown(R.id.layoutInfo) || shown(R.id.layoutInvite));
        assertTrue(shown(R.id.btnEmail) && shown(R.id.btnTelegram) && shown(R.id.btnWebsite));
        assertOpens(LoginActivity.class, R.id.btnSign);
        assertOpens(ShareActivity.class, R.id.btnShare);
        assertEquals("mailto:support@example.com", tap(R.id.btnEmail).getDataString());
        shadowOf(app).checkActivities(true); // no mail app: the address is offered to copy
        System.out.println("DBG " + tap(R.id.btnEmail) + " " + ShadowDialog.getLatestDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        shadowOf(app).checkActivities(false);
        tap(R.id.btnTelegram);
        assertEquals(app.getString(R.string.error_telegram_group), ShadowToast.getTextOfLatestToast());
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        shadowOf(app.getPackageManager()).installPackage(telegram);
        assertEquals("org.telegram.messenger", tap(R.id.btnTelegram).getPackage());
        assertEquals("market://details?id=" + app.getPackageName(), tap(R.id.btnRate).getDataString());
        assertEquals(panel.url() + "/privacy", tap(R.id.btnPrivacy).getStringExtra("url"));
        assertEquals(panel.url(), tap(R.id.btnWebsite).getStringExtra("url"));

        AppConfig.urlConfig.setBaseUrl(panel.url()); // drops the config: no contacts
        main.pause().resume();
        assertFalse(shown(R.id.layoutContact));

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        Intent sent = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.isFinishing() && sent.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));
    }

    @Test
    public void signedInShowsTheUserChecksInResetsTrafficAndSignsOut() throws Exception {
        PanelServer panel = TestPanel.start();
        TestPanel.signIn();
        open();
        TestPanel.await(() -> text(R.id.textVip).equals("Basic"));
        assertEquals(PanelServer.EMAIL, text(R.id.textName));
        assertEquals("100.00 GB", text(R.id.textTrafficTotal));
        assertEquals("25.00 GB / 100.00 GB", text(R.id.textTrafficProgress));
        assertEquals("512.00 MB", text(R.id.textTrafficToday));
        assertEquals("5.00", text(R.id.textMoney));
        assertTrue(text(R.id.textVipExpireDate).length() > 0);
        ProgressBar bar = mine.findViewById(R.id.progressTraffic);
        assertEquals(25, bar.getProgress());
        assertOpens(PayRechargeActivity.class, R.id.btnExcharge);
        assertOpens(OrderListActivity.class, R.id.btnOrder);
        assertOpens(InviteActivity.class, R.id.layoutInvite);
        assertOpens(UpdatePasswordActivity.class, R.id.layoutPassword);
        assertOpens(TicketListActivity.class, R.id.layoutTicket);
        assertOpens(TrafficLogsActivity.class, R.id.layoutTrafficLog);
        WebView page = Robolectric.buildActivity(TicketListActivity.class).setup().get().findViewById(R.id.plus_content_view);
        assertEquals(panel.url() + "/#/ticket", shadowOf(page).getLastLoadedUrl());
        assertEquals(PlanManager.getInstance().getCookie(), shadowOf(page).getLastAdditionalHttpHeaders().get("Cookie"));

        panel.user.used = 0; // the bar shows at least 3
        tap(R.id.btnCheckin);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        TestPanel.await(() -> "Checked in: +100 MB".equals(ShadowToast.getTextOfLatestToast()) && bar.getProgress() == 3);

        tap(R.id.btnTrafficReset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        TestPanel.await(() -> ShadowDialog.getLatestDialog() instanceof PurchaseDialog);
        assertTrue(panel.orders.values().iterator().next().reset);

        tap(R.id.btnSignOut);
        assertFalse(PlanManager.getInstance().isSignedIn() || shown(R.id.layoutTraffic) || shown(R.id.btnSignOut));
    }
}
