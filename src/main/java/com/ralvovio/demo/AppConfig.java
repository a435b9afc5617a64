package com.ralvovio.demo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local app settings: the panel type the screens adapt to ("v2b" by default).
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public String getPanelType() {
        return prefs().getString("panel_type", "v2b");
    }

    public void setPanelType(String type) {
        prefs().edit().putString("panel_type", type).apply();
    }
}
