/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.internal.LifecycleFragment:
 * the host (an activity's fragment) that starts an activity and receives its result.
 */
package com.google.android.gms.common.api.internal;

import android.content.Intent;

public interface LifecycleFragment {
    void startActivityForResult(Intent intent, int requestCode);
}
