/*
 * Stand-in for Google Play services' com.google.android.gms.location.ActivityTransition: a
 * transition (enter or exit) of a detected activity type.
 */
package com.google.android.gms.location;

public class ActivityTransition {
    private final int activityType;
    private final int transitionType;

    public ActivityTransition(int activityType, int transitionType) {
        this.activityType = activityType;
        this.transitionType = transitionType;
    }

    /** The activity type. */
    public int getActivityType() {
        return activityType;
    }

    /** The transition type. */
    public int getTransitionType() {
        return transitionType;
    }
}
