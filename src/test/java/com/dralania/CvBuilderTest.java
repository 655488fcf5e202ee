/*
 * Exercises the post-CV screen and the four-page CV builder under Robolectric, against the stub
 * server. openBuilder starts the builder from the Intent that the post screen fires and waits for
 * its item lists and countries to load. next taps a page's Next and waits for the pager to move.
 * The tests cover both skip paths to Home, a full four-page CV whose stored field codes are
 * checked on the server, and Done on the last page jumping back to the first invalid page. The
 * dialogs are driven by CvTestSupport's helpers, which always act on the latest dialog.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.cvbuilder.CVBuilderActivity;
import com.dralania.activites.cvbuilder.PostCVActivity;
import com.dralania.fragments.cvbuilder.CVBuilder1Fragment;
import com.dralania.fragments.cvbuilder.CVBuilder2Fragment;
import com.dralania.fragments.cvbuilder.CVBuilder3Fragment;
import com.dralania.fragments.cvbuilder.CVBuilder4Fragment;
import com.dralania.network.AbstractRequest;

import java.io.OutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.State;

/** The post-your-CV screen and the four-step CV builder. */
public class CvBuilderTest extends CvTestSupport {

    /**
     * Taps create, checks the referrer extra, then builds the builder from the started Intent. It
     * returns only after getItems and getCountries are non-null, because the pages' dialogs are
     * filled from those lists.
     */
    private static CVBuilderActivity openBuilder(PostCVActivity post) {
        post.findViewById(R.id.createCvButton).performClick();
        Intent toBuilder = nextStarted(post);
        assertEquals("New_User", toBuilder.getStringExtra("BAYT_EXTRA_REFERRER"));
        CVBuilderActivity b = Robolectric.buildActivity(CVBuilderActivity.class, toBuilder).setup().get();
        waitFor(() -> b.getItems() != null && b.getCountries() != null);
        return b;
    }

    /**
     * Clicks the page's Next and waits until the pager reaches index to. A page that fails
     * validation never gets there, so the wait does not end.
     */
    private static void next(ViewPager pager, Fragment page, int to) {
        click(page, R.id.nextTextView);
        waitFor(() -> pager.getCurrentItem() == to);
    }

    @Test
    public void postCvSkipGoesHome() {
        // Skipping from the menu item and skipping from the text each start Home and finish the
        // post screen.
        PostCVActivity skippedByMenu = Robolectric.buildActivity(PostCVActivity.class).setup().get();
        shadowOf(skippedByMenu).clickMenuItem(R.id.skip);
        assertEquals(HomeActivity.class.getName(), nextStarted(skippedByMenu).getComponent().getClassName());
        assertTrue(skippedByMenu.isFinishing());
        PostCVActivity skippedByText = Robolectric.buildActivity(PostCVActivity.class).setup().get();
        skippedByText.findViewById(R.id.skipTextView).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(skippedByText).getComponent().getClassName());
        assertTrue(skippedByText.isFinishing());
    }

    @Test
    public void newUserBuildsCvInFourStepsAndServerHoldsIt() throws Exception {
        // signUp registers a fresh account and clears answers cached for the previous account, so
        // the builder reads this user's data.
        State.User user = signUp();
        PostCVActivity post = Robolectric.buildActivity(PostCVActivity.class).setup().get();
        CVBuilderActivity b = openBuilder(post);
        ViewPager pager = b.findViewById(R.id.viewPager);

        CVBuilder1Fragment f1 = fragment(b, CVBuilder1Fragment.class);
        click(f1, R.id.uploadTextView);
        // "Take a photo" starts a camera Intent carrying an EXTRA_OUTPUT uri. The test writes a
        // 40x40 JPEG to that uri as a camera would.
        pick("Take a photo");
        Intent camera = nextStarted(b);
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = b.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // RESULT_OK is delivered with null data, since the photo is read from the output uri. The
        // upload then sets user.picture on the server.
        shadowOf(b).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> user.picture != null);
        type(f1, R.id.mobileNumeberEditText1, "962");
        type(f1, R.id.mobileNumeberEditText2, "791234567");
        click(f1, R.id.visaLayout);
        pick("Citizen");
        click(f1, R.id.llGender);
        choose("Female");
        click(f1, R.id.llDateOfBirth);
        // Months are zero-based, so (1990, 2, 5) is 5 March 1990, which the server later holds as
        // birth_day 05 and birth_month 03.
        date(1990, 2, 5);
        click(f1, R.id.llNationality);
        choose("Jordan");
        click(f1, R.id.llResidency);
        choose("United Arab Emirates");
        next(pager, f1, 1);

        CVBuilder2Fragment f2 = fragment(b, CVBuilder2Fragment.class);
        type(f2, R.id.jobTitleEditText, "Accountant");
        click(f2, R.id.careerLevelLayout);
        pick("Mid Career");
        click(f2, R.id.locationLayout);
        // Location is a multi-selection dialog, so the row is ticked and the dialog confirmed
        // rather than picked.
        tick("Jordan");
        next(pager, f2, 2);

        CVBuilder3Fragment f3 = fragment(b, CVBuilder3Fragment.class);
        ((CompoundButton) f3.getView().findViewById(R.id.experienceSwitch)).setChecked(true);
        type(f3, R.id.positionEditText, "Senior Accountant");
        type(f3, R.id.companyNameEditText, "Arab Bank");
        click(f3, R.id.companyIndustryLayout);
        pick("Banking");
        click(f3, R.id.jobRoleLayout);
        pick("Accounting");
        click(f3, R.id.countryLayout);
        dialog().dismiss(); // the country list, once dismissed, is shown again for the city
        click(f3, R.id.cityLayout);
        // Picking the country in the city dialog loads that country's cities. The list must show
        // its three rows before Amman is picked, and it is stored as company_city "jo,401,0".
        pick("Jordan");
        waitFor(() -> dialog().getListView() != null && dialog().getListView().getCount() == 3);
        pick("Amman");
        click(f3, R.id.startDateLayout);
        // (2015, 0, 1) is January 2015, stored as start_year 2015 and start_month 01.
        date(2015, 0, 1);
        click(f3, R.id.endDateLayout);
        // The negative button of the end-date picker means a current job: the label reads
        // "Present" and the server stores end_year 9999.
        press(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> "Present".equals(((TextView) f3.getView().findViewById(R.id.endDateTextView)).getText().toString()));
        type(f3, R.id.workDescriptionEditText, "Audits");
        next(pager, f3, 3);

        CVBuilder4Fragment f4 = fragment(b, CVBuilder4Fragment.class);
        type(f4, R.id.majorEditText, "Finance");
        click(f4, R.id.degreeLayout);
        pick("Bachelor");
        type(f4, R.id.institutionNameEditText, "University of Jordan");
        click(f4, R.id.completionDateLayout);
        date(2012, 5, 30);
        click(f4, R.id.countryLayout);
        pick("Jordan");
        // Next on the last page saves the CV. The success dialog's OK finishes the builder with
        // RESULT_OK.
        click(f4, R.id.nextTextView);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && "Your CV has been created successfully.".equals(String.valueOf(shadowOf(dialog()).getMessage())));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(b.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());

        // The server holds codes, not labels. Traced from the picks: Citizen gives visa_status 1,
        // Mid Career gives career_level 3, Female gives gender f, Jordan gives jo, and (2012, 5,
        // 30) gives complete_month 06.
        State.Cv cv = user.cv();
        assertEquals(user.picture, cv.f("photo"));
        assertEquals("962 791234567 1 Accountant 3 jo", cv.f("mob_phone_area_code") + " " + cv.f("mob_phone") + " "
                + cv.f("visa_status") + " " + cv.f("position_sought") + " " + cv.f("career_level") + " " + cv.f("job_location"));
        assertEquals("05 03 1990 f jo ae", cv.f("birth_day") + " " + cv.f("birth_month") + " " + cv.f("birth_year") + " "
                + cv.f("gender") + " " + cv.f("citizen") + " " + cv.f("res_country"));
        Map<String, String> e = cv.experiences.get(0);
        assertEquals("Arab Bank/Senior Accountant/2/1/jo,401,0/2015-01/9999/Audits", e.get("company_name") + "/" + e.get("formal_title") + "/"
                + e.get("industry_list") + "/" + e.get("job_function") + "/" + e.get("company_city") + "/" + e.get("start_year") + "-"
                + e.get("start_month") + "/" + e.get("end_year") + "/" + e.get("description"));
        Map<String, String> d = cv.educations.get(0);
        assertEquals("University of Jordan/3/Finance/2012-06/jo", d.get("institution") + "/" + d.get("degree") + "/" + d.get("major") + "/"
                + d.get("complete_year") + "-" + d.get("complete_month") + "/" + d.get("country"));

        // after sign-up the finished CV leads on to Home
        shadowOf(post).receiveResult(b.getIntent(), Activity.RESULT_OK, null);
        assertEquals(HomeActivity.class.getName(), nextStarted(post).getComponent().getClassName());
    }

    @Test
    public void doneStopsAtFirstInvalidPageAndCountryChangeDropsTypedCity() {
        State.User user = signUp();
        // Adds a country with no cities to the server and clears the request cache, so the builder
        // fetches a country list that includes it. The finally block removes it and clears the
        // cache again so later tests do not see it.
        State.Country noCities = new State.Country();
        noCities.iso = "mv";
        noCities.name = "Maldives";
        server.state().countries.put(noCities.iso, noCities);
        AbstractRequest.clearCache();
        try {
            CVBuilderActivity b = openBuilder(Robolectric.buildActivity(PostCVActivity.class).setup().get());
            ViewPager pager = b.findViewById(R.id.viewPager);
            // Empty pages one to three still move on with Next; only Done checks them.
            next(pager, fragment(b, CVBuilder1Fragment.class), 1);
            next(pager, fragment(b, CVBuilder2Fragment.class), 2);
            next(pager, fragment(b, CVBuilder3Fragment.class), 3);

            CVBuilder4Fragment f4 = fragment(b, CVBuilder4Fragment.class);
            click(f4, R.id.countryLayout);
            pick("Maldives");
            click(f4, R.id.cityLayout);
            // For a country without cities, the city tap first shows a ProgressDialog and then a
            // text-entry dialog, so the wait skips past the progress one.
            waitFor(() -> !(dialog() instanceof ProgressDialog) && dialog().isShowing());
            EditText typed = (EditText) shadowOf(dialog()).getView();
            typed.setText("Male");
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals("Male", f4.getCityText());
            // Changing the country clears the typed city, both in the fragment's value and on
            // screen.
            click(f4, R.id.countryLayout);
            pick("Jordan");
            assertEquals("", f4.getCityText());
            assertEquals("", ((TextView) f4.getView().findViewById(R.id.cityTextView)).getText().toString());

            // Done checks the pages from the first one: page one lacks the mobile, so the pager
            // goes back to 0 with the mobile error toast, and no CV reaches the server.
            click(f4, R.id.nextTextView);
            waitFor(() -> pager.getCurrentItem() == 0);
            assertEquals(b.getString(R.string.error_cv_mobile), ShadowToast.getTextOfLatestToast());
            assertTrue(user.cvs.isEmpty());
        } finally {
            server.state().countries.remove(noCities.iso);
            AbstractRequest.clearCache();
        }
    }
}
