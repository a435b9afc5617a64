/*
 * Holds an intent, a lifecycle fragment and a request code, and on redirect starts that intent
 * through the fragment for a result under that code.
 */
package com.google.android.gms.common.internal;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;

/**
 * 重定向到一个意图.
 */
final class FragmentDialogRedirect extends DialogRedirect {
    private final Intent intent;
    private final LifecycleFragment fragment;
    private final int requestCode;

    FragmentDialogRedirect(Intent intent, LifecycleFragment fragment, int requestCode) {
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public final void redirect() {
        // With a null intent, redirect does nothing, and no activity is started.
        if (this.intent != null) {
            this.fragment.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
