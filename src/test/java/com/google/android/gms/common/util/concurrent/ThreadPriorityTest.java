/*
 * Runs a ThreadPriorityRunnable on a fresh thread and checks that the delegate sees priority 10
 * and that the thread still has it after run returns.
 */
package com.google.android.gms.common.util.concurrent;

import static org.junit.Assert.assertArrayEquals;

import android.os.Process;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThreadPriorityTest {
    @Test
    public void runsTheDelegateAtThePriority() throws Exception {
        int[] seen = new int[2];
        Thread thread = new Thread(() -> {
            new ThreadPriorityRunnable(() -> seen[0] = Process.getThreadPriority(0), 10).run();
            // Read after run returns, so the assertion shows the priority is not put back.
            seen[1] = Process.getThreadPriority(0);
        });
        thread.start();
        thread.join();
        assertArrayEquals(new int[]{10, 10}, seen);
    }
}
