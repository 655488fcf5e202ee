/*
 * Exercises the missing-CV-sections wizard from two entry points, and the missing-sections list
 * screen, under Robolectric against the stub server. Each wizard test first puts a partial CV on
 * the server account, then fires the app's entry point from a bare host activity and builds the
 * wizard from the Intent it started. The pages are filled through CvTestSupport's helpers, and the
 * result is checked twice: through the app's own missing-sections request and in the server's
 * stored CV fields. The number of pages follows what the CV lacks: four for a CV holding only
 * name, email and country, and two for one lacking only the mobile and experience.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;

import com.dralania.activites.CountriesActivity;
import com.dralania.activites.CountryCodeSelectActivity;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.activites.MissingCvSectionsListActivity;
import com.dralania.fragments.cvwizard.ContactInfoFragment;
import com.dralania.fragments.cvwizard.EducationDetailsFragment;
import com.dralania.fragments.cvwizard.TargetJobFragment;
import com.dralania.fragments.cvwizard.WorkExperienceFragment;
import com.dralania.model.response.IncompleteCVSectionsResponse;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.network.requests.IncompleteCVSectionsRequest;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.list.CvScoreView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** The missing-CV-sections wizard and the missing-sections list. */
public class CvWizardTest extends CvTestSupport {

    @Test
    public void afterSignUpWizardFillsMissingSectionsAndServerHoldsThem() {
        State.User user = signUp();
        State.Cv posted = new State.Cv(); // posted as a file: the account's name, email and country only
        // newId gives the CV a server-side id, like the CVs the server creates itself.
        posted.id = server.state().newId();
        posted.fields.putAll(Map.of("first_name", "Rana", "last_name", "Haddad", "email", user.email, "res_country", "jo"));
        user.cvs.add(posted);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The wizard is reached through the after-registration path, which starts it on host; the
        // test then builds the wizard from that started Intent.
        ScreenManager.goToMissingCVFieldsScreenAfterRegistration(host, 7, "After_Registration");
        MissingCVFieldsActivity w = Robolectric.buildActivity(MissingCVFieldsActivity.class, nextStarted(host)).setup().get();
        ViewPager pager = w.findViewById(R.id.viewPager);
        // The pages appear only after the server's missing sections arrive. The test waits for
        // four pages (contact, experience, education, target job) and for their fragments, because
        // fragment() searches the fragment manager.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
        waitFor(() -> w.getSupportFragmentManager().getFragments().size() >= 4);

        ContactInfoFragment contact = fragment(w, ContactInfoFragment.class);
        click(contact, R.id.etCountryCode);
        // pickIn opens the dial-code list that the tap started, picks Jordan and returns the
        // result to the wizard, which is later stored as area code 962.
        pickIn(w, CountryCodeSelectActivity.class, "Jordan");
        type(contact, R.id.etMobileNumber, "791234567");
        click(contact, R.id.tvBirthDate);
        // (1990, 2, 5) is 5 March 1990, as months are zero-based.
        date(1990, 2, 5);
        ((RadioButton) contact.getView().findViewById(R.id.rbFemale)).setChecked(true);
        click(contact, R.id.tvNationality);
        pickIn(w, CountriesActivity.class, "Jordan");
        click(contact, R.id.tvVisaStatus);
        choose("Citizen");
        // Next belongs to the activity, not to a page, and moves the pager only when the current
        // page is complete.
        w.findViewById(R.id.tvNext).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);

        WorkExperienceFragment exp = fragment(w, WorkExperienceFragment.class);
        ((RadioButton) exp.getView().findViewById(R.id.rbYes)).setChecked(true);
        type(exp, R.id.etCompanyName, "Arab Bank");
        type(exp, R.id.etPositionInCompany, "Accountant");
        click(exp, R.id.tvStartDate);
        date(2015, 0, 1);
        click(exp, R.id.tvEndDate);
        // Accepts the date the end picker opens with; the end date is not checked below.
        press(DialogInterface.BUTTON_POSITIVE);
        click(exp, R.id.tvLocation);
        pickIn(w, CountriesActivity.class, "Jordan");
        click(exp, R.id.tvCompanyIndustry);
        choose("Banking");
        click(exp, R.id.tvJobRole);
        choose("Accounting");
        w.findViewById(R.id.tvNext).performClick();
        waitFor(() -> pager.getCurrentItem() == 2);

        EducationDetailsFragment edu = fragment(w, EducationDetailsFragment.class);
        type(edu, R.id.etInstitution, "University of Jordan");
        click(edu, R.id.tvDegree);
        choose("Bachelor");
        type(edu, R.id.etMajor, "Finance");
        click(edu, R.id.tvCompletionDate);
        // Month 5 is June, so complete_month is stored as 06.
        date(2012, 5, 1);
        click(edu, R.id.tvCountry);
        pickIn(w, CountriesActivity.class, "Jordan");
        w.findViewById(R.id.tvNext).performClick();
        waitFor(() -> pager.getCurrentItem() == 3);

        TargetJobFragment target = fragment(w, TargetJobFragment.class);
        type(target, R.id.etJobTitle, "Senior Accountant");
        click(target, R.id.tvCareerLevel);
        choose("Mid Career");
        w.findViewById(R.id.tvNext).performClick();
        // The last page's Next saves and shows a dialog with a view-profile button. Tapping it
        // finishes the wizard with RESULT_OK.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvViewMyProfile) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvViewMyProfile).performClick();
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        MissingCVSectionsResponse left = missing();
        // All five missing-field lists come back empty, so joining them with "|" gives "||||".
        assertEquals("||||", left.getPerMissingFields() + "|" + left.getConMissingFields() + "|"
                + left.getTarMissingFields() + "|" + left.getExpMissingFields() + "|" + left.getEduMissingFields());
        State.Cv cv = user.cv();
        // res_country stays jo from the posted CV. The picks are stored as codes: Citizen as
        // visa_status 1 and Mid Career as career_level 3.
        assertEquals("962 791234567 05 03 1990 f jo jo 1 Senior Accountant 3", cv.f("mob_phone_area_code") + " " + cv.f("mob_phone") + " "
                + cv.f("birth_day") + " " + cv.f("birth_month") + " " + cv.f("birth_year") + " " + cv.f("gender") + " " + cv.f("citizen") + " "
                + cv.f("res_country") + " " + cv.f("visa_status") + " " + cv.f("position_sought") + " " + cv.f("career_level"));
        assertEquals("Arab Bank/Accountant/2015-01/jo/2/1", cv.experiences.get(0).get("company_name") + "/" + cv.experiences.get(0).get("formal_title")
                + "/" + cv.experiences.get(0).get("start_year") + "-" + cv.experiences.get(0).get("start_month") + "/"
                + cv.experiences.get(0).get("company_country") + "/" + cv.experiences.get(0).get("industry_list") + "/" + cv.experiences.get(0).get("job_function"));
        assertEquals("University of Jordan/3/Finance/2012-06/jo", cv.educations.get(0).get("institution") + "/" + cv.educations.get(0).get("degree")
                + "/" + cv.educations.get(0).get("major") + "/" + cv.educations.get(0).get("complete_year") + "-"
                + cv.educations.get(0).get("complete_month") + "/" + cv.educations.get(0).get("country"));
    }

    /**
     * From the CV-score card, for a CV that lacks only the mobile and has no experience: the
     * contact page is filled from the CV but the mobile, Next on an unanswered page stays, and
     * "no experience" ends the wizard without the congratulation.
     */
    @Test
    public void prefilledContactPageAsksOnlyForTheMobileAndNoExperienceCompletesIt() {
        State.User user = signUp();
        State.Cv cv = new State.Cv();
        cv.id = server.state().newId();
        // The key/value pairs are read two at a time into the CV fields. They cover everything but
        // the mobile, and the CV has an education but no experience.
        String[] f = {"first_name", "Rana", "last_name", "Haddad", "email", user.email,
                "birth_day", "05", "birth_month", "03", "birth_year", "1990", "gender", "f", "citizen", "jo", "res_country", "ae,101,0",
                "visa_status", "1", "position_sought", "Accountant", "career_level", "3", "job_location", "jo"};
        for (int i = 0; i < f.length; i += 2)
            cv.fields.put(f[i], f[i + 1]);
        cv.educations.add(new HashMap<>(Map.of("x_id", server.state().newId(), "institution", "University of Jordan", "degree", "3",
                "complete_year", "2012", "country", "jo")));
        user.cvs.add(cv);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Tapping the score card's go-to-profile view starts the wizard on host.
        new CvScoreView(host, 60, "", "Cv_Score_Card").findViewById(R.id.tvGoToProfileTab).performClick();
        MissingCVFieldsActivity w = Robolectric.buildActivity(MissingCVFieldsActivity.class, nextStarted(host)).setup().get();
        ViewPager pager = w.findViewById(R.id.viewPager);
        // Only two pages are expected for this CV: contact and experience.
        waitFor(() -> pager.getAdapter() != null && w.getSupportFragmentManager().getFragments().size() == 2);
        ContactInfoFragment contact = fragment(w, ContactInfoFragment.class);
        // The contact page is prefilled from the CV: day 05, month 03 and year 1990 show as "05
        // March 1990", and res_country "ae,101,0" shows as the country's name.
        assertEquals("05 March 1990", ((TextView) contact.getView().findViewById(R.id.tvBirthDate)).getText().toString());
        assertEquals("United Arab Emirates", ((TextView) contact.getView().findViewById(R.id.tvResidenceCountry)).getText().toString());
        // With the mobile still empty, Next leaves the pager on page 0.
        w.findViewById(R.id.tvNext).performClick();
        waitFor(() -> true);
        assertEquals(0, pager.getCurrentItem());
        // The dial code is typed straight into the field here, instead of going through the
        // picker.
        type(contact, R.id.etCountryCode, "962");
        type(contact, R.id.etMobileNumber, "791234567");
        w.findViewById(R.id.tvNext).performClick();
        waitFor(() -> pager.getCurrentItem() == 1);

        WorkExperienceFragment exp = fragment(w, WorkExperienceFragment.class);
        // With neither radio button on the experience page checked, Next does not move on.
        w.findViewById(R.id.tvNext).performClick();
        waitFor(() -> true);
        assertEquals(1, pager.getCurrentItem());
        ((RadioButton) exp.getView().findViewById(R.id.rbNo)).setChecked(true);
        w.findViewById(R.id.tvNext).performClick();
        waitFor(w::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        MissingCVSectionsResponse left = missing();
        // The personal, experience and contact lists are all empty afterwards.
        assertEquals("||", left.getPerMissingFields() + "|" + left.getExpMissingFields() + "|" + left.getConMissingFields());
        // Re-saving the contact page stores res_country as the plain "ae" code, in place of the
        // "ae,101,0" value it held.
        assertEquals("05 03 1990 ae 962 791234567", cv.f("birth_day") + " " + cv.f("birth_month") + " " + cv.f("birth_year") + " "
                + cv.f("res_country") + " " + cv.f("mob_phone_area_code") + " " + cv.f("mob_phone"));
    }

    /** Started directly, as nothing in the app starts it: the score and the last five missing sections. */
    @Test
    public void missingSectionsListShowsScoreAndLastFiveSections() {
        signUp();
        IncompleteCVSectionsResponse[] r = {null};
        // The sections and score are read through the app's own request for the freshly signed-up
        // account.
        new IncompleteCVSectionsRequest(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void onCallBack(String url, IncompleteCVSectionsResponse result, AjaxStatus status) {
                r[0] = result;
            }
        }.execute();
        waitFor(() -> r[0] != null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment from = new Fragment();
        // start takes a fragment, so an empty one is attached to a host activity. commitNow
        // attaches it at once, before start is called.
        host.getSupportFragmentManager().beginTransaction().add(from, "from").commitNow();
        MissingCvSectionsListActivity.start(from, r[0].getCvSectionsInfo(), r[0].getCvScore(), 3);
        MissingCvSectionsListActivity list = Robolectric.buildActivity(MissingCvSectionsListActivity.class, nextStarted(host)).setup().get();
        // A fresh account's score shows as "0%".
        assertEquals("0%", ((TextView) list.findViewById(R.id.tvMyCVScore)).getText().toString());
        LinearLayout rows = list.findViewById(R.id.llMissingSections);
        // Five rows are shown, and the first row is the response's last section, with "5+" as its
        // score.
        assertEquals(5, rows.getChildCount());
        int last = r[0].getCvSectionsInfo().size() - 1;
        assertEquals(r[0].getCvSectionsInfo().get(last).getText(), ((TextView) rows.getChildAt(0).findViewById(R.id.tvSectionText)).getText());
        assertEquals("5+", ((TextView) rows.getChildAt(0).findViewById(R.id.tvSectionScore)).getText().toString());
    }
}
