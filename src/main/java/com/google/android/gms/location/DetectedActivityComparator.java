package com.google.android.gms.location;

import java.util.Comparator;

final class DetectedActivityComparator implements Comparator<DetectedActivity> {

    public DetectedActivityComparator() {
    }

    @Override
    public final int compare(DetectedActivity d1, DetectedActivity d2) {
        // A higher getConfidence() sorts first. Ties are broken by getType() in ascending order.
        int diff = Integer.valueOf(d2.getConfidence()).compareTo(d1.getConfidence());
        return diff == 0 ? Integer.valueOf(d1.getType()).compareTo(d2.getType()) : diff;
    }
}
