package com.ralvovio.demo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.ralvovio.demo.utils.adv.AdsHelper;

/**
 * Interstitial ads and the night mode, which it keeps in SharedPreferences and applies through
 * AppCompatDelegate (the kept mode is applied when the manager is first used).
 */
public class AdManager {
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static AdManager instance;

    private AdManager() {
        AppCompatDelegate.setDefaultNightMode(getNightMode());
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) instance = new AdManager();
        return instance;
    }

    /** Shows an interstitial ad over the current activity when ads are on. */
    public void showInterstitial() {
        if (AdConfig.Companion.getInstance().isAdEnabled()) AdsHelper.showInterstitial();
    }

    public int getNightMode() {
        return prefs().getInt(KEY_NIGHT_MODE, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    public void setNightMode(int mode) {
        prefs().edit().putInt(KEY_NIGHT_MODE, mode).apply();
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("ad_manager", Context.MODE_PRIVATE);
    }
}
