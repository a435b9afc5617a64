/*
 * Stand-in for Google Play services' com.google.android.gms.common.internal.DialogRedirect: a
 * redirect (e.g. to a resolution screen) run when its dialog button is clicked.
 */
package com.google.android.gms.common.internal;

import android.content.DialogInterface;

public abstract class DialogRedirect implements DialogInterface.OnClickListener {

    /** Runs the redirect. */
    protected abstract void redirect();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        redirect();
        dialog.dismiss();
    }
}
