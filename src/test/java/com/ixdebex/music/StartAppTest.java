/*
 * Robolectric test of the first launch at 360x640 dp xhdpi with native graphics. It opens the
 * guide, jumps to its last page, taps complete, expects a HomeActivity intent and the guide
 * finishing, then builds home from that intent and waits for its data. A second guide start must
 * forward to home at once. Each screen is saved as a PNG and its texts are printed.
 */
package com.ixdebex.music;

import static com.ixdebex.music.ui.question.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.welcome.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Robolectric hosts it: the launcher shows the guide on a first start and the home
 * screen after it. Each screen is drawn to target/start-*.png and its texts are printed.
 * Run alone with: mvn -B -ntp test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    @Before
    public void setUp() {
        // Starts the stub server on the port of the app's host URL before any screen asks it for
        // data.
        Backend.start();
    }

    @Test
    public void firstStartShowsGuideThenHome() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager2 pager = guide.findViewById(R.id.vp_guide_pager);
        assertTrue(pager.getAdapter().getItemCount() > 1);
        show(guide, "start-guide");

        // false skips the smooth scroll, so the complete button's state can be checked right away.
        pager.setCurrentItem(pager.getAdapter().getItemCount() - 1, false);
        View complete = guide.findViewById(R.id.btn_guide_complete);
        assertEquals(View.VISIBLE, complete.getVisibility());
        complete.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Home fills in from backend answers on background threads; this spins the main looper
        // until more than three texts show, or fails after 15 s.
        Backend.waitUntil(() -> texts(home).size() > 3);
        show(home, "start-home");

        // Later starts go straight to the home screen.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Needs a laid-out activity (built with setup); a zero-size root would make createBitmap
     * throw.
     */
    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, where Maven's target folder lives.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/" + name + ".png): "
                + texts(root));
    }
}
