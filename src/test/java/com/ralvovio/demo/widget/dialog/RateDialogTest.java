/*
 * Opens a RateDialog over a plain AppCompatActivity and checks both buttons: cancel only closes
 * the dialog, while rate starts a view intent for this app's store page.
 */
package com.ralvovio.demo.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses a fresh dialog per button, because the first press dismisses the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @Test
    public void rateOpensTheStorePageAndCancelDismisses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        RateDialog dialog = new RateDialog(activity);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        dialog = new RateDialog(activity);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data string is the failure message, so a wrong link shows up in the test report.
        assertTrue(intent.getDataString(), intent.getDataString().contains(activity.getPackageName()));
    }
}
