package com.ralvovio.demo;

import android.app.Activity;

import com.ralvovio.demo.widget.dialog.RateDialog;

public class CheckinHelper {
    /** Asks the user, right after a check-in, to rate the app. */
    public static void afterCheckin(Activity activity) {
        new RateDialog(activity).show();
    }
}
