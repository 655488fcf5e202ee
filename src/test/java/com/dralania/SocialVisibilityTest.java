/*
 * Checks the Home Visibility tab and the visibility statistics screen against data each test seeds
 * for a fresh user. The data is profile views and CV searches at chosen days back, after which the
 * test signs in and reads texts, list rows and a drawn chart. Because every test makes its own
 * user, the counts asserted come only from that test's seeding. The chart test compares against
 * the current month's short name, since all records are dated relative to now.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.NotificationsActivity;
import com.dralania.activites.VisibilityActivityNew;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.State;

/** The Home Visibility tab, and the visibility statistics screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialVisibilityTest extends SocialTestSupport {

    @Test
    public void visibilityTabShowsChartsAndWhoViewed() {
        State.User me = newUser("Maha", "Issa");
        State.Cv empty = new State.Cv(); // a CV with every section missing: its score card shows
        empty.id = state().newId();
        me.cvs.add(empty);
        view(me, "3001", 1);
        view(me, "3002", 3);
        view(me, "2001", 2);
        view(me, "3003", 40);
        search(me, "3001", "java", 2);
        search(me, "3002", "android", 5);
        signIn(me);

        HomeActivity home = startHome(2);
        // The month's short name in US English, for example "Mar", must appear among the chart's
        // labels.
        String month = new SimpleDateFormat("MMM", Locale.US).format(Calendar.getInstance().getTime());
        waitForTexts(home, "Charts", "CV searches by employers", month, "CV completeness: 5%");
        // The totals are filled in after loading, so each is polled: two searches and four views
        // were seeded above.
        waitFor(() -> "2".contentEquals(((TextView) home.findViewById(R.id.tvTotalSearches)).getText()));
        waitFor(() -> "4".contentEquals(((TextView) home.findViewById(R.id.tvTotalViews)).getText()));
        int blue = ContextCompat.getColor(home, R.color.bayt_blue);
        // Looked up inside the parent of the months row, so the graph beside that row is the one
        // drawn.
        View graph = ((View) home.findViewById(R.id.llMonths).getParent()).findViewById(R.id.graph);
        // Renders the graph at its laid-out size into an off-screen bitmap; NATIVE graphics mode
        // gives real pixels to inspect.
        Bitmap shot = Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888);
        graph.draw(new Canvas(shot));
        int drawn = 0;
        for (int x = 0; x < shot.getWidth(); x++)
            for (int y = 0; y < shot.getHeight(); y++)
                if (shot.getPixel(x, y) == blue)
                    drawn++;
        // Only pixels exactly equal to the colour count, so blended anti-aliased edges add
        // nothing; 50 is the least the line must cover.
        assertTrue("the employer-views line is drawn", drawn > 50);

        tap(home, "Who viewed my profile");
        // The expected industry label comes from the server's own data for viewer 3001 instead of
        // being written out.
        String industry = state().text("job_category", state().users.get("3001").industry);
        List<String> employers = rows(home, "Industry: " + industry);
        assertEquals("header: total, last month, change", "3 | 2 | 100%", employers.get(0));
        // Five rows: the header, three viewer rows and, last, a row offering the upgrade.
        assertEquals(5, employers.size());
        assertTrue(employers.get(1).startsWith("Industry: " + industry + " | United Arab Emirates | Viewed on"));
        assertTrue("company hidden for a non-premium user", employers.stream().noneMatch(r -> r.contains("Gulf Horizon Bank")));
        assertTrue(employers.get(4).contains("Upgrade"));

        tap(home, "People");
        List<String> people = rows(home, "Rania Khalil");
        assertEquals("1 | 1 | 100%", people.get(0));
        assertTrue(people.get(1).startsWith("Rania Khalil | " + state().users.get("2001").title + " | Kuwait | Viewed on"));
    }

    @Test
    public void signedOutVisibilityTabShowsTheSignInPanel() {
        // No signIn here, so Home opens as a guest.
        HomeActivity home = startHome(2);
        waitForTexts(home, "Sign in to see who is looking at your profile");
        tap(home, "Who viewed my profile");
        // Tapping the link leaves the signed-out panel showing.
        assertEquals(View.VISIBLE, home.findViewById(R.id.llLoggedOut).getVisibility());
    }

    @Test
    public void statisticsScreenFromAnEmployerViewNotification() {
        State.User me = newUser("Sara", "Odeh");
        view(me, "3001", 1);
        view(me, "3003", 4);
        view(me, "2001", 6);
        view(me, "2002", 45);
        search(me, "3001", "java", 2);
        search(me, "3002", "java", 5);
        search(me, "3004", "sql", 9);
        search(me, "3003", "java", 40);
        signIn(me);

        HomeActivity home = startHome(0);
        // Opens notifications through the options menu item, as a tap on the toolbar icon would.
        shadowOf(home).clickMenuItem(R.id.action_notifications);
        NotificationsActivity notifications = next(home, NotificationsActivity.class);
        clickRow(notifications, "An employer in Telecommunications viewed your profile");
        VisibilityActivityNew screen = next(notifications, VisibilityActivityNew.class);
        // Joining with " | " lets each assertion below check a run of consecutive texts as they
        // are returned.
        String shown = String.join(" | ", waitForTexts(screen, "Profile views", "CV searches", "Egypt", "Banking & Financial Services", "sql"));
        assertTrue(shown, shown.contains("Views on my profile | 4 | 3 views this month | 200% vs. last month"));
        assertTrue(shown, shown.contains("Viewers by country | Kuwait | 67 | United Arab Emirates | 33"));
        assertTrue(shown, shown.contains("Viewers by industry | Telecommunications | 67 | Banking & Financial Services | 33"));
        assertTrue(shown, shown.contains("Searches on my CV | 4 | 3 searches this month | 200% vs. last month"));
        assertTrue(shown, shown.contains("Number | Keyword | 3 | java | 1 | sql"));
        assertTrue(shown, shown.contains("Who searched for your CV | 2 | United Arab Emirates | 1 | Egypt"));
    }
}
