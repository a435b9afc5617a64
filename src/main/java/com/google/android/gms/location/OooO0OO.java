package com.google.android.gms.location;

import java.util.Comparator;

final class OooO0OO implements Comparator<Object> {
    public OooO0OO() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        ActivityTransition first = (ActivityTransition) o1;
        ActivityTransition second = (ActivityTransition) o2;
        int t1 = first.Oooo000();
        int t2 = second.Oooo000();
        if (t1 != t2) {
            return t1 < t2 ? -1 : 1;
        } else {
            int d1 = first.OoooO00();
            int d2 = second.OoooO00();
            if (d1 == d2) {
                return 0;
            } else {
                return d1 < d2 ? -1 : 1;
            }
        }
    }
}
