/*
 * Sorts transitions and detected activities with their comparators and checks the orders.
 * Transitions sort by their first argument, then by their second, both ascending: (3,1), (7,0),
 * (7,1). Detected activities sort by their second argument descending, with ties by the first
 * ascending: (9,90), (7,40), (8,40).
 */
package com.google.android.gms.location;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ComparatorsTest {
    @Test
    public void comparatorsOrderTransitionsAndDetections() {
        ActivityTransition walkExit = new ActivityTransition(7, 1);
        ActivityTransition walkEnter = new ActivityTransition(7, 0);
        ActivityTransition still = new ActivityTransition(3, 1);
        List<Object> transitions = new ArrayList<>(List.of(walkExit, still, walkEnter));
        transitions.sort(new ActivityTransitionComparator());
        assertEquals(List.of(still, walkEnter, walkExit), transitions);

        DetectedActivity running = new DetectedActivity(8, 40);
        DetectedActivity walking = new DetectedActivity(7, 40);
        DetectedActivity sure = new DetectedActivity(9, 90);
        List<DetectedActivity> detected = new ArrayList<>(List.of(running, walking, sure));
        detected.sort(new DetectedActivityComparator());
        assertEquals(List.of(sure, walking, running), detected);
    }
}
