/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdLoadCallback, with the
 * obfuscated names the app overrides: OooO0OO is onAdLoaded, OooO0O0 onAdFailedToLoad.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void OooO0OO(AdT ad) {
    }

    public void OooO0O0(LoadAdError loadAdError) {
    }
}
