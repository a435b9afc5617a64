/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.FullScreenContentCallback,
 * with the obfuscated names the app overrides: OooO00o is onAdDismissedFullScreenContent,
 * OooO0OO onAdShowedFullScreenContent.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void OooO00o() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void OooO0OO() {
    }
}
