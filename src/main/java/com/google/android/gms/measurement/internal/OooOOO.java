package com.google.android.gms.measurement.internal;

import java.util.Iterator;

final class OooOOO implements Iterator<String> {
    private final zzam OooO;
    private Iterator<String> OooO0oo;

    OooOOO(zzam source) {
        this.OooO = source;
        // This iterates the live key set of OooO0oo. Removal through this iterator always throws.
        OooO0oo = OooO.OooO0oo.keySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return OooO0oo.hasNext();
    }

    @Override
    public String next() {
        String result = OooO0oo.next();
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove not supported");
    }
}
