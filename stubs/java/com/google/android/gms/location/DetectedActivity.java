/*
 * Stand-in for Google Play services' com.google.android.gms.location.DetectedActivity: an activity
 * type the device detected, with the confidence (0-100) of that detection.
 */
package com.google.android.gms.location;

public class DetectedActivity {
    private final int type;
    private final int confidence;

    public DetectedActivity(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    /** The confidence. */
    public int getConfidence() {
        return confidence;
    }

    /** The activity type. */
    public int getType() {
        return type;
    }
}
