package com.dralania;

import static com.dralania.ApplyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.dralania.activites.JobActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** Job 1: applying from the job details screen. */
public class ApplyTest extends AppTest {

    static JobActivity openJob(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobActivity.class).putExtra("BAYT_EXTRA_ID", id);
        JobActivity job = Robolectric.buildActivity(JobActivity.class, intent).setup().get();
        waitFor(() -> texts(job).contains("Job description"));
        return job;
    }

    @Test
    public void applyStoresTheApplicationAndShowsTheRankAndCredits() {
        State st = server.state();
        State.User u = signUp(st, "m", true, true);
        credits(st, u, 3);
        JobActivity job = openJob(10002);
        click(job, R.id.tvApply);
        // verified, complete CV, one CV: it is sent at once and the confirmation applies
        waitFor(() -> st.appliedJobs(u).contains(10002));
        waitForText(job, "Your CV ranks");
        TextView credits = job.findViewById(R.id.tvHighlightPoints);
        waitFor(() -> credits.getText().toString().equals("3"));
        assertEquals(u.cv().id, u.applications.get(0).cv);
        assertTrue(dialog().isShowing()); // the rate dialog after the count-down
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        // the details now say so
        JobActivity same = Robolectric.buildActivity(JobActivity.class, job.getIntent()).setup().get();
        waitForText(same, "Already applied");
        assertTrue(!same.findViewById(R.id.tvApply).isEnabled());
    }
}
