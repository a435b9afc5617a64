/*
 * Part of the Google Mobile Ads SDK stand-in (no such class in the SDK): what its full-screen ads
 * share. An ad loads at once (delivered on the main thread) and shows as a full-screen dialog over
 * the activity, closed by a tap or Back.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public abstract class FullScreenAd {
    private final String adUnitId;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <AdT> void deliver(AdLoadCallback<AdT> callback, AdT ad) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    protected void showOver(Activity activity, FullScreenContentCallback callback) {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "No activity to show over", "stand-in"));
            }
            return;
        }
        TextView content = new TextView(activity);
        content.setText("Ad " + adUnitId);
        content.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(content);
        content.setOnClickListener(v -> dialog.dismiss());
        if (callback != null) {
            dialog.setOnShowListener(d -> callback.onAdShowedFullScreenContent());
            dialog.setOnDismissListener(d -> callback.onAdDismissedFullScreenContent());
        }
        dialog.show();
    }
}
