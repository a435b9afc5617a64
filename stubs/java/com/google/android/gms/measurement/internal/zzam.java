/*
 * Stand-in for a Google Play services internal class (measurement.internal.zzam): an event's
 * parameters, iterated by name.
 */
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

import java.util.Iterator;

final class zzam implements Iterable<String> {
    final Bundle parameters;

    zzam(Bundle parameters) {
        this.parameters = parameters;
    }

    @Override
    public Iterator<String> iterator() {
        return new ParameterNameIterator(this);
    }
}
