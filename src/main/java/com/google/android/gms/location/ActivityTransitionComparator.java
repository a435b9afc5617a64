/*
 * Orders activity transitions by activity type first and transition type second, both ascending,
 * and returns 0 only when both types match.
 */
package com.google.android.gms.location;

import java.util.Comparator;

final class ActivityTransitionComparator implements Comparator<Object> {
    public ActivityTransitionComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // Both arguments must be ActivityTransition instances, or the cast throws
        // ClassCastException.
        ActivityTransition first = (ActivityTransition) o1;
        ActivityTransition second = (ActivityTransition) o2;
        int activityType1 = first.getActivityType();
        int activityType2 = second.getActivityType();
        if (activityType1 != activityType2) {
            // For example, activity type 2 sorts before type 7 whatever their transition types.
            return activityType1 < activityType2 ? -1 : 1;
        } else {
            int transitionType1 = first.getTransitionType();
            int transitionType2 = second.getTransitionType();
            if (transitionType1 == transitionType2) {
                return 0;
            } else {
                return transitionType1 < transitionType2 ? -1 : 1;
            }
        }
    }
}
