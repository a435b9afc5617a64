/*
 * Wraps the ads SDK behind static entry points. prepare initializes the SDK and lowers ad volume,
 * and prepareExtra builds an AppOpenManager. That manager tracks the current activity and tries to
 * show an app-open ad each time the process returns to the foreground. showInterstitial borrows
 * the manager's current activity to load and show an interstitial, so prepareExtra must run first;
 * until then the call returns silently. The timer and callback helpers run an AdCallback either
 * after the delay configured in AdConfig or, when no VPN is connected and ads are enabled, on the
 * UI thread.
 */
package com.ralvovio.demo.utils.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralvovio.connect.VpnManager;
import com.ralvovio.demo.LogUtil;
import com.ralvovio.demo.SchedulerProvider;
import com.ralvovio.demo.AdCallback;
import com.ralvovio.demo.AdConfig;
import com.ralvovio.demo.RxTimer;
import com.ralvovio.demo.utils.ThreadUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AdsHelper {
  /**
   * Null until prepareExtra runs; it holds the manager whose activity and process lifecycle
   * registrations last as long as the application.
   */
  private static AppOpenManager appOpenManager;

  public static void loadAd(AdCallback callback) {
    // Passes false, so the callback runs on whatever thread the timer's subscriber is called on
    // rather than being posted to the UI thread.
    loadAdDelayed(callback, false);
  }

  public static void showAdOrRun(AdCallback callback) {
    // Both branches invoke the callback, and a null callback is a no-op in each. The condition
    // only decides whether it is posted to the UI thread with a log line or called directly on the
    // caller's thread.
    if (!VpnManager.INSTANCE.isVpnConnected() && AdConfig.Companion.getInstance().isAdEnabled()) {
      // 未连接且广告开启时，在主线程执行回调
      ThreadUtils.runOnUiThread(() -> {
        LogUtil.log("外网测试成功，开始加载广告");
        if (callback != null) callback.call();
      });
    } else {
      if (callback != null) callback.call();
    }
  }

  public static void loadAdDelayed(AdCallback callback, boolean delayLoad) {
    // The delay is read from AdConfig once, at call time. The callback is invoked without a null
    // check, so it must not be null here.
    RxTimer.timer(AdConfig.Companion.getInstance().getDelayMillis(), TimeUnit.MILLISECONDS)
        .subscribeOn(SchedulerProvider.mainThread())
        .subscribe(t -> {
          // true hands the callback itself to ThreadUtils.runOnUiThread; false calls it straight
          // from the subscriber.
          if (delayLoad) {
            ThreadUtils.runOnUiThread(callback);
          } else {
            callback.call();
          }
        });
  }

  public static void prepare(Context context) {
    MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
    // The SDK's volume scale runs from 0 (muted) to 1 (full device volume), so 0.2f plays ads at
    // one fifth of device volume.
    MobileAds.setAppVolume(0.2f);

  }

  public static void prepareExtra(Context context) {
    // The application context is cast because the manager registers activity callbacks on the
    // Application. Constructing it also starts the first app-open ad fetch.
    appOpenManager = new AppOpenManager((Application) context.getApplicationContext());
  }

  /** Loads an interstitial ad and shows it over the current activity. */
  public static void showInterstitial() {
    // Reads the manager's private field, which is allowed because AppOpenManager is nested in this
    // class. The value is the activity that was last started or resumed.
    Activity activity = appOpenManager == null ? null : appOpenManager.currentActivity;
    if (activity == null) return;
    // Only onAdLoaded is overridden, so a failed load does nothing. The ad is shown on the
    // activity captured at call time, even if another activity has come to the front since.
    InterstitialAd.load(activity, "ca-app-pub-0000000000000000/0000000001", new AdRequest.Builder().build(),
        new InterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(InterstitialAd ad) {
            ad.show(activity);
          }
        });
  }

  /**
   * Listens to per-activity callbacks to know which activity to show the ad on, and to the process
   * lifecycle to know when the app reaches the foreground. It keeps at most one cached AppOpenAd
   * and refetches it after it is dismissed or fails to show, or when a show is attempted and no ad
   * is available.
   */
  static class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private Application application;

    /**
     * Epoch milliseconds of the last successful load. It stays 0 until then, but isAdAvailable
     * also requires a non-null ad, so 0 alone never counts as fresh.
     */
    private long loadTime = 0;
    /**
     * Static, so it is shared across manager instances. It is set only when the SDK reports the ad
     * on screen and cleared on dismissal, not on a failed show.
     */
    private static boolean isShowingAd = false;

    AppOpenManager(Application application) {
      this.application = application;
      application.registerActivityLifecycleCallbacks(this);
      ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
      // Fetching in the constructor gives the first foreground event a chance to find an ad
      // already loaded.
      fetchAd();
    }

    /**
     * Request an ad.
     */
    public void fetchAd() {
      // Have unused ad, no need to fetch another.
      if (isAdAvailable()) {
        return;
      }

        // A new callback is built for each fetch. A failed load leaves appOpenAd null, so the next
        // showAdIfAvailable call starts another fetch.
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
          @Override
          public void onAdLoaded(AppOpenAd ad) {
            appOpenAd = ad;
            loadTime = (new Date()).getTime();
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
          }
        };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
					application, 
					"ca-app-pub-0000000000000000/0000000000",
					request,
          AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
          loadCallback);
    }

    private AdRequest createAdRequest() {
      return new AdRequest.Builder().build();
    }


    public void showAdIfAvailable() {
      // Example: an ad loaded 3 hours ago with none on screen passes. One loaded 5 hours ago fails
      // the age check, and a fresh fetch runs instead.
      if (!isShowingAd && isAdAvailable()) {
        LogUtil.logWithTag("AppOpenManager", "Will show ad.");

        FullScreenContentCallback fullScreenContentCallback =
            new FullScreenContentCallback() {
              @Override
              public void onAdDismissedFullScreenContent() {
                // The ad is cleared before fetchAd; otherwise isAdAvailable would still report the
                // used ad as fresh and the fetch would return early.
                appOpenAd = null;
                isShowingAd = false;
                fetchAd();
              }

              @Override
              public void onAdFailedToShowFullScreenContent(AdError adError) {
                appOpenAd = null;
                fetchAd();
              }

              @Override
              public void onAdShowedFullScreenContent() {
                isShowingAd = true;
              }
            };

        // The ad is shown on whichever activity was last started or resumed.
        appOpenAd.show(currentActivity, fullScreenContentCallback);

      } else {
        LogUtil.logWithTag("AppOpenManager", "Can not show ad.");
        fetchAd();
      }
    }

    private boolean isLoadTimeWithinHours(long numHours) {
      // Example: an ad loaded 4 hours and 1 second ago gives 14,401,000 ms. That is not below
      // 3,600,000 × 4 = 14,400,000, so the ad counts as expired.
      long dateDifference = (new Date()).getTime() - this.loadTime;
      long numMilliSecondsPerHour = 3600000;
      return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public boolean isAdAvailable() {
      return appOpenAd != null && isLoadTimeWithinHours(4);
    }


    /**
     * Called when the app comes to the foreground; shows the app open ad if one is available.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
      // ProcessLifecycleOwner sends ON_START when the app comes back to the foreground, so this
      // runs once per foreground entry rather than once per activity.
      showAdIfAvailable();
      LogUtil.logWithTag("AppOpenManager", "onStart");
    }

    /**
     * ActivityLifecycleCallback methods.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }


    @Override
    public void onActivityStarted(@NonNull Activity activity) {
      // Both started and resumed update the reference, so the ad targets the activity now in
      // front.
      currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
      currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
      // Clears the reference only when the destroyed activity is the tracked one, so destroying a
      // background activity keeps the current reference.
      if (currentActivity == activity) currentActivity = null;
    }
  }



}
