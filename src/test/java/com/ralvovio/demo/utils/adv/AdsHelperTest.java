/*
 * Checks AdsHelper's app-open ad, its interstitial and its callbacks, using the ad classes shown
 * below. Those classes deliver a load by posting to the main looper and show each ad as a dialog
 * over an activity, so the tests idle the looper and find ads through ShadowDialog.
 */
package com.ralvovio.demo.utils.adv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Looper;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import com.ralvovio.demo.AdCallback;
import com.ralvovio.demo.TestPanel;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app-open ad and the callbacks around ads, on the ad SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsHelperTest {
    @Test
    public void appOpenAdFetchedAtStartShowsEachTimeAppComesToForeground() {
        // Android starts the manifest's providers, this one tracking the process lifecycle;
        // Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // Runs the work the initializer posted, so process lifecycle events reach the helper.
        shadowOf(getMainLooper()).idle();

        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        Dialog ad = ShadowDialog.getLatestDialog();
        // The ad fetched at startup shows as soon as the first activity comes to the foreground.
        assertTrue(ad.isShowing());
        ad.dismiss();
        app.pause().stop();
        // ProcessLifecycleOwner reports the app as stopped only after a delay, so the looper is
        // advanced past it before returning.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.start();
        Dialog next = ShadowDialog.getLatestDialog();
        // A different dialog means a new ad was loaded after the first one was shown.
        assertNotSame(ad, next);
        assertTrue(next.isShowing());
        next.dismiss();
        app.pause().stop().destroy();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void interstitialShowsOverTheScreenLeftAfterAnotherCloses() {
        ActivityController<Activity> main = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        other.pause();
        main.resume();
        // The other activity was resumed last, then paused and destroyed, while the main one was
        // resumed again.
        other.stop().destroy();
        int shown = ShadowDialog.getShownDialogs().size();
        AdsHelper.showInterstitial();
        shadowOf(getMainLooper()).idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        // The dialog wraps its activity in a theme context, so the base context identifies the
        // activity it covers.
        assertSame(main.get(), ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void showAdOrRunAndLoadAdDelayedRunTheirCallback() {
        // A thread-safe list, because the loading callbacks may run off the main thread.
        List<Boolean> onMainThread = new CopyOnWriteArrayList<>();
        AdCallback record = () -> onMainThread.add(Looper.myLooper() == getMainLooper());
        AdsHelper.showAdOrRun(record);
        // showAdOrRun runs its callback before returning, on the calling main thread.
        assertEquals(List.of(true), onMainThread);

        AdsHelper.loadAdDelayed(record, true);
        AdsHelper.loadAd(record);
        TestPanel.await(() -> onMainThread.size() == 3);
        // Of the two loading calls, exactly one ran its callback on the main thread.
        assertEquals(2, Collections.frequency(onMainThread, true));
    }
}
