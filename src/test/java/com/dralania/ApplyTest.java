/*
 * Robolectric tests of applying for a job from its details screen, run against the server State
 * that the helpers fill. Each test signs up a user with a chosen gender, email state, mobile state
 * and CV, opens JobActivity for a job id and clicks Apply. It then follows whatever the app offers
 * for that case: a dialog, a started screen or a fragment. Results are checked on both sides: the
 * texts and views on screen, and the applications, answers and CV ids that State recorded for the
 * user. Screens the app starts are built from their intents by follow, and their results are
 * returned with giveBack.
 */
package com.dralania;

import static com.dralania.ApplyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.activites.JobActivity;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.activites.QuestionnaireActivity;
import com.dralania.activites.SignInActivity;
import com.dralania.activites.cvbuilder.CVBuilderActivity;
import com.dralania.fragments.jobs.JobApplyConfirmationFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.State;

/** Applying from the job details screen. */
public class ApplyTest extends AppTest {

    /**
     * Builds the details screen for a job id and waits until its description heading shows, so the
     * job has loaded before Apply is clicked.
     */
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
        // Three credits; the count shown after applying is still 3, so applying by itself spends
        // none.
        credits(st, u, 3);
        JobActivity job = openJob(10002);
        click(job, R.id.tvApply);
        // verified, complete CV, one CV: it is sent at once and the confirmation applies
        waitFor(() -> st.appliedJobs(u).contains(10002));
        waitForText(job, "Your CV ranks");
        TextView credits = job.findViewById(R.id.tvHighlightPoints);
        waitFor(() -> credits.getText().toString().equals("3"));
        // With a single CV, the application is stored against that CV's id.
        assertEquals(u.cv().id, u.applications.get(0).cv);
        assertTrue(shadowOf(dialog()).getTitle().toString().startsWith("Rate ")); // after the count-down
        press(dialog(), DialogInterface.BUTTON_NEUTRAL);
        // the details now say so
        JobActivity same = Robolectric.buildActivity(JobActivity.class, job.getIntent()).setup().get();
        waitForText(same, "Already applied");
        // Apply is disabled once the job reports an existing application.
        assertTrue(!same.findViewById(R.id.tvApply).isEnabled());
    }

    @Test
    public void questionnaireChecksRequiredAnswersThenApplyGoesOn() {
        State st = server.state();
        State.User u = signUp(st, "m", true, true);
        // Job 10001 carries a questionnaire, so Apply opens QuestionnaireActivity instead of
        // sending at once.
        JobActivity job = openJob(10001);
        click(job, R.id.tvApply);
        QuestionnaireActivity qa = follow(job, QuestionnaireActivity.class);
        Intent opened = followed;
        waitForText(qa, "Q3. What is your expected monthly salary");
        View root = qa.getWindow().getDecorView();
        // Question views are tagged with their question ids: 102 is answered with one choice, 103
        // with several and 104 with text.
        View single = root.findViewWithTag("102"), multi = root.findViewWithTag("103"), text = root.findViewWithTag("104");
        // Submitting with nothing filled in flags the single-choice and text questions but not the
        // multi-choice one, and saves no answers.
        click(qa, R.id.tvSubmit);
        assertEquals(View.VISIBLE, single.findViewById(R.id.tvErrorAnswer).getVisibility());
        assertEquals(View.VISIBLE, text.findViewById(R.id.tvErrorAnswer).getVisibility());
        assertTrue(!multi.findViewById(R.id.tvErrorAnswer).isShown());
        assertTrue(u.questionnaireAnswers.isEmpty());

        // Option views within a question are tagged with their option ids.
        single.findViewWithTag("2").performClick();
        multi.findViewWithTag("1").performClick();
        multi.findViewWithTag("4").performClick();
        ((EditText) text.findViewById(R.id.etAnswer)).setText("3000");
        click(qa, R.id.tvSubmit);
        // After a valid submit the screen finishes itself.
        waitFor(qa::isFinishing);
        // The answers are stored as one JSON object keyed by question id, with the multi-choice
        // answer as an array.
        assertEquals("{\"102\":\"2\",\"103\":[\"1\",\"4\"],\"104\":\"3000\"}", u.questionnaireAnswers.get("10001"));
        // Passing the questionnaire's result back lets the details screen go on with the apply.
        giveBack(job, opened, qa);
        waitFor(() -> st.appliedJobs(u).contains(10001));
        // The application carries exactly the same answer string.
        assertEquals(u.questionnaireAnswers.get("10001"), u.applications.get(0).answers);
    }

    @Test
    public void guestsSignInExternalJobsOpenTheirPageAndMissingSectionsAreOffered() {
        // No user has been saved in this test yet, so Apply sends the guest to sign in.
        JobActivity guest = openJob(10002);
        click(guest, R.id.tvApply);
        assertEquals(SignInActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        State st = server.state();
        State.User u = signUp(st, "m", true, true);
        // Job 10006 is applied for on an outside page, so Apply opens its address instead of
        // sending.
        JobActivity external = openJob(10006);
        click(external, R.id.tvApply);
        assertEquals("https://careers.example/apply/10006", shadowOf(external).getNextStartedActivity().getDataString());

        // Removing a required field leaves the CV incomplete, so Apply asks first instead of
        // sending.
        synchronized (st) {
            u.cv().fields.remove("position_sought");
        }
        JobActivity job = openJob(10002);
        click(job, R.id.tvApply);
        press(dialog(), DialogInterface.BUTTON_POSITIVE); // proceed to the missing details
        Intent next = shadowOf(job).getNextStartedActivity();
        assertEquals(MissingCVFieldsActivity.class.getName(), next.getComponent().getClassName());
        // Going to the missing-fields screen leaves no application on the server.
        assertTrue(st.appliedJobs(u).isEmpty());
    }

    @Test
    public void aUserWithoutACvIsOfferedToPostOneAndTheApplyGoesOnWithIt() {
        State st = server.state();
        State.User u = signUp(st, "m", true, true);
        State.Cv built;
        synchronized (st) {
            // Taking away the only CV leaves the user with none; it is kept so it can be put back
            // as if the builder had saved it.
            built = u.cvs.remove(0);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobActivity.class).putExtra("BAYT_EXTRA_ID", 10002);
        // The controller is kept so the screen can be paused and resumed later, as on returning
        // from the builder.
        ActivityController<JobActivity> shown = Robolectric.buildActivity(JobActivity.class, intent).setup();
        JobActivity job = shown.get();
        waitFor(() -> texts(job).contains("Job description"));
        click(job, R.id.tvApply);
        // Without a CV, Apply shows a create-CV button instead of sending.
        waitFor(() -> job.findViewById(R.id.createCvButton) != null && job.findViewById(R.id.createCvButton).isShown());
        click(job, R.id.createCvButton);
        assertEquals(CVBuilderActivity.class.getName(), shadowOf(job).getNextStartedActivity().getComponent().getClassName());
        synchronized (st) {
            u.cvs.add(built); // as the builder leaves it
        }
        // Resuming after the CV is back makes the screen carry on with the apply.
        shown.pause().resume();
        waitFor(() -> st.appliedJobs(u).contains(10002));
    }

    @Test
    public void aChosenCvThatMismatchesAsksFirstThenAppliesAnyway() {
        State st = server.state();
        State.User u = signUp(st, "f", true, true);
        // A second CV with its own title, so the chooser lists two rows and row 1 is this one.
        State.Cv second = cv(st, u.email, "f", "Network Engineer");
        synchronized (st) {
            u.cvs.add(second);
        }
        JobActivity job = openJob(10007); // for men only
        click(job, R.id.tvApply);
        // The chooser lives in the job_details fragment and counts as ready once the second CV's
        // title shows.
        waitFor(() -> job.getSupportFragmentManager().findFragmentByTag("job_details") != null && texts(job).contains("Network Engineer"));
        ListView cvs = job.getSupportFragmentManager().findFragmentByTag("job_details").getView().findViewById(R.id.listView);
        assertEquals(2, cvs.getAdapter().getCount());
        // Row 1 picks the second CV.
        cvs.performItemClick(null, 1, 1);
        click(job, R.id.sendButton);
        AlertDialog mismatch = dialog();
        assertTrue(shadowOf(mismatch).getMessage().toString().contains("male candidates only"));
        // Nothing is sent until the mismatch dialog is answered.
        assertTrue(st.appliedJobs(u).isEmpty());
        press(mismatch, DialogInterface.BUTTON_NEGATIVE); // "Yes": apply anyway
        waitFor(() -> st.appliedJobs(u).contains(10007));
        // The application is stored with the chosen CV, not the first one.
        assertEquals(second.id, u.applications.get(0).cv);
        waitFor(() -> rank(job).equals("1")); // the only applicant
    }

    @Test
    public void aRefusedApplyShowsTheServersTextAndOffersTheConfirmationEmail() {
        State st = server.state();
        // Email left unconfirmed, so the server refuses the apply.
        State.User u = signUp(st, "m", false, true);
        JobActivity job = openJob(10005);
        // Adding the confirmation fragment directly sends the apply for the user's CV without
        // going through the Apply button.
        job.replaceFragment(R.id.contentLayout, JobApplyConfirmationFragment.newInstance(10005, Integer.parseInt(u.cv().id)), "c", true);
        waitForText(job, "Please confirm your email address before applying.");
        // The server's message is shown as text, with no raw JSON on screen.
        assertTrue(texts(job).stream().noneMatch(t -> t.contains("{")));
        // The retry view may get its listener only after the refusal is handled, so the wait
        // repeats until it has one; performClick then returns true.
        waitFor(() -> {
            View noData = ((com.dralania.widgets.LoadingHelperView) job.getSupportFragmentManager().findFragmentByTag("c")
                    .getView().findViewById(R.id.loadingHelperView)).getNoDataView();
            return noData.hasOnClickListeners() && noData.performClick();
        });
        press(dialog(), DialogInterface.BUTTON_NEGATIVE); // Resend
        // The resend message names this user's own address.
        waitFor(() -> dialog().isShowing() && shadowOf(dialog()).getMessage().toString().contains("We have sent a confirmation email to " + u.email));
        // The refused apply leaves no application on the server.
        assertTrue(st.appliedJobs(u).isEmpty());
    }
}
