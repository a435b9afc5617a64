/*
 * Opens SettingActivity and clicks its preference rows through the fragment, checking the effects
 * in VpnManager, AdManager, started activities, toasts and dialogs. open() builds a new activity
 * and finds the framework SettingsFragment by id. That also lets a test check that a value
 * survives into a new activity. The version row runs three times against a local panel: no newer
 * build, a newer build with a download dialog, and an unreachable panel.
 */
package com.ralvovio.demo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.app.*;
import com.ralvovio.connect.*;
import com.ralvovio.demo.*;
import com.ralvovio.panel.PanelServer;
import com.ralvovio.presentation.remote.AppConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The settings rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private SettingActivity activity;
    private SettingActivity.SettingsFragment fragment;

    private void open() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The fragment is looked up with getFragmentManager, the framework manager, matching the
        // android.preference classes used here.
        fragment = (SettingActivity.SettingsFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private void click(Preference preference) {
        // Passes the screen that holds the preference, as the framework does for a tap.
        preference.performClick(fragment.getPreferenceScreen());
    }

    @Test
    public void rowsReachVpnManagerAndNightMode() {
        open();
        VpnManager vpn = VpnManager.INSTANCE;
        // Reads the starting values first, so the asserts hold whatever those values were.
        boolean ipv6 = vpn.isForwardIpv6(), udp = vpn.isForwardUdp();
        click(fragment.getForwardIpv6Pref());
        click(fragment.getForwardUdpPref());
        assertEquals(!ipv6, vpn.isForwardIpv6());
        assertEquals(!udp, vpn.isForwardUdp());
        // The day/night row alternates: the first click gives night, the second gives day.
        click(fragment.getDayNightPref());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AdManager.getInstance().getNightMode());
        click(fragment.getDayNightPref());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AdManager.getInstance().getNightMode());

        // Calls the change listener directly with "1", the value a list entry supplies, and a null
        // preference.
        fragment.getRoutingModePref().getOnPreferenceChangeListener().onPreferenceChange(null, "1");
        assertEquals(RoutingMode.BYPASS_LAN_CHN, vpn.getRoutingMode());
        open();
        // A new activity shows "1", so the mode was stored, not only held by the old fragment.
        assertEquals("1", fragment.getRoutingModePref().getValue());
    }

    @Test
    public void perAppProxyAndChooser() {
        open();
        // Turning on per-app proxy also starts the app chooser activity. Its intent is replayed
        // below into a built ProxyAppActivity.
        click(fragment.getPerAppProxyPref());
        assertTrue(VpnManager.INSTANCE.isPerAppProxy());
        Intent next = shadowOf(activity).getNextStartedActivity();
        ProxyAppActivity chooser = Robolectric.buildActivity(ProxyAppActivity.class, next).setup().get();
        // The chooser's list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        // Clicking row 0 is expected to add the app's own package to the proxied apps.
        assertTrue(VpnManager.INSTANCE.getProxyApps().contains(chooser.getPackageName()));
    }

    @Test
    public void versionRowUpdateOrNewestAndOfflineEndsTheLoading() throws Exception {
        PanelServer panel = TestPanel.start();
        // With versionCode 0 the panel offers no newer build; MAX_VALUE below makes any installed
        // build older.
        panel.versionCode = 0;
        open();
        click(fragment.getVersionPref());
        TestPanel.await(() -> activity.getString(R.string.version_newest).equals(ShadowToast.getTextOfLatestToast()));

        panel.versionCode = Integer.MAX_VALUE;
        click(fragment.getVersionPref());
        TestPanel.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // OK opens the download URL, which is the panel URL plus /download/app.apk.
        assertEquals(panel.url() + "/download/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        AppConfig.urlConfig.setBaseUrl("http://127.0.0.1:1");
        click(fragment.getVersionPref());
        // The loading dialog is already showing when the click returns, before the request fails.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestPanel.await(() -> !loading.isShowing());
        // The failed request closes the loading dialog and shows the retry toast.
        assertEquals(activity.getString(R.string.error_retry), ShadowToast.getTextOfLatestToast());
    }
}
