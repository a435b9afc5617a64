package com.google.android.gms.measurement.internal;

import java.util.Iterator;

final class ParameterNameIterator implements Iterator<String> {
    private final zzam source;
    private Iterator<String> names;

    ParameterNameIterator(zzam source) {
        this.source = source;
        // This iterates the live key set of the source's parameters. Removal through this iterator
        // always throws.
        names = this.source.parameters.keySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return names.hasNext();
    }

    @Override
    public String next() {
        return names.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove not supported");
    }
}
