package com.dralania;

import static com.dralania.JobsTestSupport.find;
import static com.dralania.JobsTestSupport.follow;
import static com.dralania.JobsTestSupport.signIn;
import static com.dralania.JobsTestSupport.start;
import static com.dralania.JobsTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.JobSearchResultActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.db.content.BaytContract;
import com.dralania.db.content.JobSearchHistoryQuery;
import com.dralania.model.Job;
import com.dralania.model.ViewType;
import com.dralania.model.response.JobSearchResult;
import com.dralania.recent.searches.RecentSearches;
import com.dralania.widgets.list.CvScoreView;
import com.dralania.widgets.list.SearchView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** The jobs of issue 7, each from its entry in the app against the stand-in server. */
public class JobsTest extends AppTest {

    static BaytAdapter adapter(JobSearchResultActivity results) {
        ListView list = results.findViewById(R.id.listView);
        return (BaytAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static Job job(BaytAdapter adapter, int id) {
        for (ViewType v : (List<ViewType>) adapter.getItems())
            if (v instanceof Job && ((Job) v).getJobID() == id)
                return (Job) v;
        return null;
    }

    @Test
    public void searchFromHomeListsServerResultsForASignedInUser() {
        State.User u = signIn();
        State.Job fav = null, seen = null;
        for (State.Job j : server.state().jobs)
            if (j.title.equals("Customer Experience Team Lead")) fav = j;
            else if (j.title.equals("Chef de Partie")) seen = j;
        u.favourites.add(fav.id);
        BaytContract.ViewedPosts.add(RuntimeEnvironment.getApplication(), seen.id);

        HomeActivity home = start(HomeActivity.class, new Intent());
        SearchView box = find(home.getWindow().getDecorView(), SearchView.class);
        ((AutoCompleteTextView) box.findViewById(R.id.etKeyword)).setText("team");
        box.findViewById(R.id.tvFindJobs).performClick();
        JobSearchResultActivity results = follow(home, JobSearchResultActivity.class);
        BaytAdapter adapter = adapter(results);
        waitFor(() -> !adapter.isEmpty());

        assertEquals("28 jobs found", results.getTitle().toString());
        assertTrue(adapter.getItem(3) instanceof JobSearchResult.SuggestedKeyword);
        assertTrue(job(adapter, fav.id).isBookmarked());
        assertTrue(job(adapter, seen.id).isViewed());
        assertEquals(View.VISIBLE, results.findViewById(R.id.flAlertBar).getVisibility());
        assertEquals(View.VISIBLE, results.findViewById(R.id.rlBlur).getVisibility());
        ListView list = results.findViewById(R.id.listView);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return adapter.getItems().stream().anyMatch(v -> v instanceof CvScoreView);
        });
        try (Cursor c = results.getContentResolver().query(JobSearchHistoryQuery.CONTENT_URI, JobSearchHistoryQuery.PROJECTION,
                null, null, "_id DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals("team", c.getString(1));
            assertEquals(28, c.getInt(2));
        }
        assertEquals("team", RecentSearches.get()[0].key);
        System.out.println("SCREEN " + texts(results));
    }
}
