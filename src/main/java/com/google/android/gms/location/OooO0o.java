package com.google.android.gms.location;

import java.util.Comparator;

final class OooO0o implements Comparator<DetectedActivity> {

    public OooO0o() {
    }

    @Override
    public final int compare(DetectedActivity d1, DetectedActivity d2) {
        DetectedActivity a = d1;
        DetectedActivity b = d2;
        // A higher Oooo000 sorts first. Ties are broken by OoooO00 in ascending order.
        int diff = Integer.valueOf(b.Oooo000()).compareTo(a.Oooo000());
        return diff == 0 ? Integer.valueOf(a.OoooO00()).compareTo(b.OoooO00()) : diff;
    }
}
