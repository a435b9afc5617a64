/*
 * Starts the main activity against a local panel on a fixed 360x640 dp xhdpi screen with native
 * graphics, so the decor view draws real pixels. The render is saved as
 * target/screenshots/main.png. The test then checks how bottom-navigation items map to pager
 * pages. While signed out, the discover item leaves the pager where it was and opens
 * LoginActivity; after signIn the same item moves to page 1.
 */
package com.ralvovio.demo.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ralvovio.demo.R;
import com.ralvovio.demo.TestPanel;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app starts to its main screen (the README's start command writes its PNG). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainNewActivityTest {

    @Test
    public void startsToThreeTabsAndStoreNeedsSignIn() throws Exception {
        TestPanel.start();
        MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Runs posted layout and loading work before the screenshot is drawn.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigate);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        writePng(activity.getWindow().getDecorView(), "main");

        select(nav, R.id.actionAbout);
        assertEquals(2, pager.getCurrentItem());
        select(nav, R.id.actionDiscover);
        // Still page 2: signed out, discover doesn't change the page.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TestPanel.signIn();
        select(nav, R.id.actionConnect);
        assertEquals(0, pager.getCurrentItem());
        select(nav, R.id.actionDiscover);
        assertEquals(1, pager.getCurrentItem());
    }

    private static void select(BottomNavigationView nav, int itemId) {
        nav.setSelectedItemId(itemId);
        // Runs any main-thread work the selection posted before the caller asserts on the pager.
        shadowOf(getMainLooper()).idle();
    }

    private static void writePng(View root, String name) throws Exception {
        // Sized from the laid-out root. A zero width or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots if missing, relative to the test run's working directory.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }
}
