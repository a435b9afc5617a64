/*
 * Stand-in for a Google Play services internal class (measurement.internal.zzam): an event's
 * parameters, iterated by name.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.Iterator;

final class zzam implements Iterable<String> {
    final Bundle OooO0oo;

    zzam(Bundle parameters) {
        this.OooO0oo = parameters;
    }

    @Override
    public Iterator<String> iterator() {
        return new OooOOO(this);
    }
}
