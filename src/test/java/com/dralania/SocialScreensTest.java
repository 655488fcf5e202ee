/*
 * Builds screens with Robolectric.buildActivity instead of navigating to them, then checks their
 * lists against stub state. Profile views and searches seeded with view(...) and search(...) feed
 * the who-viewed and visibility screens. The state's articles feed the career articles list, and a
 * blog array parsed with Gson is passed in the intent to the blog list. Detail screens are
 * followed from a tapped row, and their body is read back from the WebView shadow.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.dralania.activites.ArticleDetailsActivity;
import com.dralania.activites.BaytBlogsListActivity;
import com.dralania.activites.BlogDetailsActivity;
import com.dralania.activites.CareerArticlesListActivity;
import com.dralania.activites.VisiblityActivity;
import com.dralania.activites.WhoViewedMyProfileActivity;
import com.dralania.model.newsfeed.NewsFeedBaytBlogResponse;
import com.google.gson.Gson;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** The screens nothing live reaches, started directly. */
public class SocialScreensTest extends SocialTestSupport {

    @Test
    public void whoViewedAndOldVisibilityScreensWorkWhenStartedDirectly() {
        State.User me = newUser("Ruba", "Tamimi");
        view(me, "3001", 1);
        view(me, "3002", 35);
        view(me, "2004", 2);
        search(me, "3001", "java", 3);
        signIn(me);

        WhoViewedMyProfileActivity who = Robolectric.buildActivity(WhoViewedMyProfileActivity.class).setup().get();
        ViewPager pager = who.findViewById(R.id.viewPager);
        assertEquals("Employers", pager.getAdapter().getPageTitle(0));
        // The call waits until a viewer's row is on screen, so the pager's pages are populated
        // before they are inspected.
        rows(who, "Tariq Aziz");
        View first = null;
        // The ViewPager keeps neighbouring pages as children; the one whose left edge equals the
        // pager's scroll offset is the page on screen, here the Employers tab.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                first = pager.getChildAt(i);
        // The test copies the page into a final variable so the polling lambda can use it.
        View employersTab = first;
        // Rows are matched by their "Industry: " label, and the test waits for exactly four of
        // them.
        waitFor(() -> rows(employersTab, "Industry: ").size() == 4); // with the upgrade row, added once the status is in
        List<String> employers = rows(first, "Industry: ");
        assertEquals("the Employers tab lists the employers", "2 | 1 | 0%", employers.get(0));

        VisiblityActivity old = Robolectric.buildActivity(VisiblityActivity.class).setup().get();
        // The shown texts are joined with " | ", so each section's labels and values form one run
        // that the contains checks below can match in order.
        String shown = String.join(" | ", waitForTexts(old, "Egypt", "java", "Information Technology"));
        assertTrue(shown, shown.contains("Who searched for your CV | 1 | United Arab Emirates"));
        assertTrue(shown, shown.contains("Viewers by country | United Arab Emirates | 50 | Egypt | 50"));
        assertTrue(shown, shown.contains("Views on my profile | 3 | Last week: | 2 | Change: | 100%"));
        assertTrue(shown, shown.contains("Number | Keyword | 1 | java"));
    }

    @Test
    public void newsFeedArticleScreensWorkWhenStartedDirectly() {
        CareerArticlesListActivity list = Robolectric.buildActivity(CareerArticlesListActivity.class).setup().get();
        List<String> articles = rows(list, "Ten ways to make your CV stand out");
        // The list must hold exactly one row per article in the stub state.
        assertEquals(state().articles.size(), articles.size());
        tap(list, "Ten ways to make your CV stand out");
        ArticleDetailsActivity article = next(list, ArticleDetailsActivity.class);
        waitForTexts(article, "Small changes that recruiters notice");
        WebView body = article.findViewById(R.id.webView);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("keep your experience in reverse order"));

        // Gson accepts the unquoted keys and single-quoted strings here. The second blog has no
        // content field.
        NewsFeedBaytBlogResponse.Blog[] blogs = new Gson().fromJson("[{title: 'Hiring trends this spring', description: 'Who is hiring',"
                + " content: '<p>Banks and telecoms lead.</p>'}, {title: 'Salary survey', description: 'Pay by country'}]",
                NewsFeedBaytBlogResponse.Blog[].class);
        // The blogs reach the list screen only through the EXTRA_ARTICLES extra, with no server
        // call involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaytBlogsListActivity.class).putExtra("EXTRA_ARTICLES", blogs);
        BaytBlogsListActivity blogList = Robolectric.buildActivity(BaytBlogsListActivity.class, intent).setup().get();
        // Both blogs are listed, including the one without content.
        assertEquals(2, rows(blogList, "Salary survey").size());
        tap(blogList, "Hiring trends this spring");
        BlogDetailsActivity blog = next(blogList, BlogDetailsActivity.class);
        waitForTexts(blog, "Hiring trends this spring");
        body = blog.findViewById(R.id.webView);
        // The blog's content HTML is what the detail screen loads into its WebView through
        // loadDataWithBaseURL.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Banks and telecoms lead."));
    }
}
