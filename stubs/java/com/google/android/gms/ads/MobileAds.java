/*
 * Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.MobileAds: SDK start-up and
 * app volume. The stand-in serves its own ads, so it only keeps what it is told.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static String appId;
    private static float appVolume = 1f;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
