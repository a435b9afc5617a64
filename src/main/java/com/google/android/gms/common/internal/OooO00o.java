package com.google.android.gms.common.internal;

import android.app.Activity;
import android.content.Intent;

/**
 * 重定向到一个意图.
 */
final class OooO00o extends DialogRedirect {
    private final Intent OooO0oo;
    private final Activity OooO;
    private final int OooOO0;

    OooO00o(Intent intent, Activity activity, int requestCode) {
        this.OooO0oo = intent;
        this.OooO = activity;
        this.OooOO0 = requestCode;
    }

    @Override
    public final void OooO0OO() {
        // A null intent makes this redirect do nothing. Otherwise the result returns to the
        // activity under the stored request code.
        Intent localIntent = this.OooO0oo;
        if (localIntent != null) {
            this.OooO.startActivityForResult(localIntent, this.OooOO0);
        }
    }
}
