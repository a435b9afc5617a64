/*
 * Holds an intent, an activity and a request code, and on redirect starts that intent from the
 * activity for a result under that code.
 */
package com.google.android.gms.common.internal;

import android.app.Activity;
import android.content.Intent;

/**
 * 重定向到一个意图.
 */
final class ActivityDialogRedirect extends DialogRedirect {
    private final Intent intent;
    private final Activity activity;
    private final int requestCode;

    ActivityDialogRedirect(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void redirect() {
        // A null intent makes redirect do nothing, with no error.
        if (this.intent != null) {
            this.activity.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
