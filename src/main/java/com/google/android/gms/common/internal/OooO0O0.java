package com.google.android.gms.common.internal;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;

/**
 * 重定向到一个意图.
 */
final class OooO0O0 extends DialogRedirect {
    private final Intent OooO0oo;
    private final LifecycleFragment OooO;
    private final int OooOO0;

    OooO0O0(Intent intent, LifecycleFragment fragment, int requestCode) {
        this.OooO0oo = intent;
        this.OooO = fragment;
        this.OooOO0 = requestCode;
    }

    @Override
    public final void OooO0OO() {
        // A null intent makes this redirect do nothing. Otherwise the result returns through the
        // lifecycle fragment under the stored request code.
        Intent localIntent = this.OooO0oo;
        if (localIntent != null) {
            this.OooO.startActivityForResult(localIntent, this.OooOO0);
        }
    }
}
