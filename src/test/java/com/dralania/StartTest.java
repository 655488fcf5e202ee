/*
 * Runs the app's start path under Robolectric. It builds WelcomeActivity, waits for it to launch
 * HomeActivity, builds Home from that intent and waits until the Jobs tab's browse sections show.
 * It then renders the whole window into a bitmap and writes it as a PNG under target, so the
 * screen can be looked at after the run.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.WelcomeActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: WelcomeActivity, the splash, then Home with the Jobs tab filled from the server. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a tall phone screen, so the browse groups below the search box show without scrolling
@Config(qualifiers = "w360dp-h1320dp")
public class StartTest extends AppTest {

    @Test
    public void startShowsHomeWithTheJobsTabFilled() throws Exception {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        final Intent[] next = new Intent[1];
        // Welcome starts Home only after its splash, so the started intent is polled instead of
        // being read once.
        waitFor(() -> (next[0] = shadowOf(welcome.get()).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
        // Building Home from the captured intent hands it whatever extras Welcome put there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        List<String> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            texts(home.getWindow().getDecorView(), shown);
            // Exact matches, unlike waitForTexts. All three headings sit below the search box and
            // show only because of the tall screen set in Config.
            return shown.contains("Browse jobs in United Arab Emirates") && shown.contains("Find jobs by country")
                    && shown.contains("Browse jobs by city");
        });
        // Prints every text found to the test output.
        System.out.println("SCREEN TEXTS: " + shown);
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The target directory must already exist relative to the working directory, or
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
