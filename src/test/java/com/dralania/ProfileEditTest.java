/*
 * Drives the profile tab's editors end to end against the stub server. Each test signs a fresh
 * account up, starts Home on the profile tab, and opens EditInfoActivity from a group header or
 * from a row's options panel. It then fills the form through dialogs and picker screens, saves,
 * and waits for the rebuilt profile. Assertions read both the fields the server stored in the CV
 * and the texts the reloaded profile shows. The editor and form fields carry the open editor
 * between helper calls, so edit, or the same steps done by hand, must run before tap or
 * pickCountry.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralania.actionbar.EditInfoActivity;
import com.dralania.activites.ClusterPickerActivity;
import com.dralania.activites.CountriesActivity;
import com.dralania.activites.CountryCodeSelectActivity;
import com.dralania.model.ExpandableGroup;
import com.dralania.widgets.expand.EducationView;
import com.dralania.widgets.expand.ExperienceView;
import com.dralania.widgets.expand.LanguageView;
import com.dralania.widgets.expand.RecommendationsView;
import com.dralania.widgets.list.ProfileGroupHeaderView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.server.State;

/** Editing the CV section by section in EditInfoActivity, the item options and the "no experience" answer. */
public class ProfileEditTest extends ProfileTestSupport {

    /**
     * These hold the editor opened last and the view of its form fragment. Each edit replaces
     * both, since saving finishes the editor.
     */
    private EditInfoActivity editor;
    private View form;

    /**
     * Opens one profile group's editor through its header button and waits for the form. Taps and
     * typing only work after this.
     */
    private void edit(int type) {
        pressHeader(type);
        editor = openEditor();
        form = form(editor).getView();
    }

    private void tap(int id) {
        form.findViewById(id).performClick();
    }

    /**
     * Country fields open CountriesActivity rather than a dialog, so the row is tapped there and
     * its result is handed back to the editor by hand.
     */
    private void pickCountry(String name) {
        pick(editor, follow(editor, CountriesActivity.class), R.id.lvCountries, name);
    }

    @Test
    public void personalAndContactEditorsSaveAndTheProfileShowsWhatTheServerStored() {
        signUp();
        startAtProfile();
        edit(ExpandableGroup.TYPE_PERSONAL_INFO);
        // DatePickerDialog counts months from zero, so month 2 is stored as birth_month "03".
        tap(R.id.birthDateTxt);
        date(1990, 2, 14);
        ((RadioButton) form.findViewById(R.id.rbFemale)).setChecked(true);
        tap(R.id.nationalityTxt);
        pickCountry("Jordan");
        tap(R.id.cityTxt);
        choose("Dubai");
        tap(R.id.visaStatusTxt);
        choose("Residency Visa (Transferable)");
        // Saving finishes the editor, and its result goes back to Home, which rebuilds the profile
        // tab before anything below reads it.
        saveAndReload(editor);
        State.Cv cv = user.cv();
        // The stored fields are compared as one list, so a failure shows every field at once.
        assertEquals(List.of("1990", "03", "14", "f", "jo", "ae,101,0", "2"), List.of(cv.f("birth_year"), cv.f("birth_month"),
                cv.f("birth_day"), cv.f("gender"), cv.f("citizen"), cv.f("res_country"), cv.f("visa_status")));
        assertTrue(profileTexts().containsAll(List.of("Nationality", "Jordan", "Residency Visa (Transferable)")));

        edit(ExpandableGroup.TYPE_CONTACT_INFO);
        tap(R.id.etCountryCode);
        // The dialling code is picked on its own screen, by the row text that joins a country name
        // and its code.
        pick(editor, follow(editor, CountryCodeSelectActivity.class), R.id.lvCountries, "United Arab Emirates +971");
        type(form, R.id.etMobileNumber, "501234567");
        saveAndReload(editor);
        assertEquals("971@501234567", cv.f("mob_phone_area_code") + "@" + cv.f("mob_phone"));
        // The profile shows the number with a plus before the code and spaces between groups,
        // unlike the stored pair joined above.
        assertTrue(profileTexts().toString(), profileTexts().contains("+971 50 123 4567"));
    }

    @Test
    public void targetJobSkillAndLanguageEditorsSave() {
        signUp();
        startAtProfile();
        edit(ExpandableGroup.TYPE_ROLE);
        type(form, R.id.targetJobTitleEdt, "Product Manager");
        tap(R.id.careerLevelTxt);
        choose("Management");
        tap(R.id.targetJobLocationTxt);
        choose("Qatar");
        saveAndReload(editor);
        assertEquals(List.of("Product Manager", "4", "qa"), List.of(user.cv().f("position_sought"), user.cv().f("career_level"), user.cv().f("job_location")));

        edit(ExpandableGroup.TYPE_SKILLS);
        type(form, R.id.skillEdt, "Kotlin");
        tap(R.id.levelTxt);
        choose("Expert"); // the last level is offered too
        saveAndReload(editor);

        edit(ExpandableGroup.TYPE_LANGUAGE);
        tap(R.id.languagesTxt);
        choose("French");
        tap(R.id.levelTxt);
        // The language level is chosen on ClusterPickerActivity, not in a list dialog like the
        // skill level above.
        pick(editor, follow(editor, ClusterPickerActivity.class), R.id.lvItems, "Intermediate");
        saveAndReload(editor);
        // Skills and languages are checked only after both saves, so the language save must have
        // left the skill stored first unchanged.
        assertEquals("Kotlin 3", user.cv().skills.get(0).get("skill_name") + " " + user.cv().skills.get(0).get("skill_level"));
        assertEquals("3 2", user.cv().languages.get(0).get("skill_name") + " " + user.cv().languages.get(0).get("skill_level"));
        assertTrue(profileTexts().toString(), profileTexts().containsAll(List.of("Product Manager", "Management", "Qatar",
                "Kotlin", "Expert", "French", "Intermediate")));
    }

    @Test
    public void experienceAndEducationEditorsSaveWithTheCityPickedForTheirCountry() {
        signUp();
        startAtProfile();
        edit(ExpandableGroup.TYPE_EXPERIENCE);
        type(form, R.id.positionInCompanyEdt, "Data Analyst");
        type(form, R.id.companyNameEdt, "Desert Logistics");
        tap(R.id.companyIndustryTxt);
        choose("Transportation & Logistics");
        // The country is set before the city, and the assertion expects the city stored with that
        // country's code, jo.
        tap(R.id.countryTxt);
        pickCountry("Jordan");
        tap(R.id.cityTxt);
        choose("Irbid");
        tap(R.id.jobRoleTxt);
        choose("Information Technology");
        tap(R.id.startDateTxt);
        // Month 0 is January in DatePickerDialog.
        date(2019, 0, 1);
        tap(R.id.endDateTxt);
        // The end date is not set as a date: the dialog's toggle is checked instead, and the saved
        // end_year then reads 9999.
        AlertDialog end = latestAlert();
        ((CompoundButton) end.findViewById(R.id.toggle)).setChecked(true);
        ok(end);
        saveAndReload(editor);
        Map<String, String> e = user.cv().experiences.get(0);
        assertEquals(List.of("jo", "jo,402,0", "9999"), List.of(e.get("company_country"), e.get("company_city"), e.get("end_year")));

        edit(ExpandableGroup.TYPE_EDUCATION);
        type(form, R.id.institutionEdt, "American University of Sharjah");
        type(form, R.id.majorEdt, "Statistics");
        tap(R.id.degreeTxt);
        choose("Master's Degree");
        tap(R.id.completionDateTxt);
        date(2018, 5, 1);
        tap(R.id.countryTxt);
        pickCountry("United Arab Emirates");
        tap(R.id.cityTxt);
        choose("Sharjah");
        saveAndReload(editor);
        // An education keeps its city in city_input, whereas an experience keeps it in
        // company_city.
        assertEquals("ae,103,0", user.cv().educations.get(0).get("city_input"));
        assertTrue(profileTexts().toString(), profileTexts().containsAll(List.of("Data Analyst", "Desert Logistics", "Jordan",
                "American University of Sharjah", "Master's Degree")));
    }

    @Test
    public void changingTheCountryOfAnExperienceDropsItsOldCity() {
        signUp();
        // giveFullCv needs the signed-up user, and it runs before startAtProfile so the first load
        // already shows the demo rows.
        giveFullCv();
        startAtProfile();
        // An existing item is edited through its options panel on Home rather than a header
        // button, so the editor and form are opened by hand here.
        row(ExperienceView.class, "Nile Digital Solutions").ivOptions.performClick();
        home.findViewById(R.id.tvPanelEdit).performClick();
        editor = openEditor();
        form = form(editor).getView();
        assertEquals("Cairo", ((TextView) form.findViewById(R.id.cityTxt)).getText().toString());
        tap(R.id.countryTxt);
        pickCountry("Jordan");
        // Picking another country clears the city field at once, before any save.
        assertEquals("", ((TextView) form.findViewById(R.id.cityTxt)).getText().toString());
        saveAndReload(editor);
        Map<String, String> e = user.cv().experiences.get(0);
        // The old city is saved as an empty string, not kept.
        assertEquals(List.of("Nile Digital Solutions", "jo", ""), List.of(e.get("company_name"), e.get("company_country"), e.get("company_city")));
    }

    @Test
    public void editorsKeepTheStoredMaritalStatusAndSaveAClearedDescription() {
        signUp();
        State.Cv full = giveFullCv();
        // The state object is shared with the stub server, so the seeded CV is changed under its
        // lock, as giveFullCv does.
        synchronized (server.state()) {
            full.educations.get(0).put("description", "Graduated with honours.");
        }
        startAtProfile();
        edit(ExpandableGroup.TYPE_PERSONAL_INFO);
        tap(R.id.maritalStatusTxt);
        ok(latestAlert()); // Married, the stored status, is preselected
        saveAndReload(editor);
        // Pressing OK without choosing must save the preselected stored value back rather than
        // clear it.
        assertEquals("2", user.cv().f("marital_status"));

        row(EducationView.class, "University of Jordan").ivOptions.performClick();
        home.findViewById(R.id.tvPanelEdit).performClick();
        editor = openEditor();
        form = form(editor).getView();
        type(form, R.id.descriptionEdt, "");
        saveAndReload(editor);
        // An emptied description must reach the server as an empty string, replacing the seeded
        // text.
        assertEquals("", user.cv().educations.get(0).get("description"));
    }

    @Test
    public void itemOptionsEditDeleteAndPublish() {
        signUp();
        giveFullCv();
        startAtProfile();
        // The Java row is laid out by LanguageView, yet the form it opens has the skill fields and
        // a delete option, which is visible for an existing item.
        row(LanguageView.class, "Java").ivOptions.performClick();
        assertEquals("Java", ((TextView) home.findViewById(R.id.tvPanelTitle)).getText().toString());
        home.findViewById(R.id.tvPanelEdit).performClick();
        editor = openEditor();
        form = form(editor).getView();
        assertEquals(View.VISIBLE, form.findViewById(R.id.tvDeleteSkill).getVisibility());
        tap(R.id.levelTxt);
        ok(latestAlert()); // Expert, the last level, is preselected: OK used to read past the offered levels
        type(form, R.id.skillEdt, "Java SE");
        saveAndReload(editor);
        assertEquals("Java SE 3", user.cv().skills.get(0).get("skill_name") + " " + user.cv().skills.get(0).get("skill_level"));

        row(EducationView.class, "University of Jordan").ivOptions.performClick();
        home.findViewById(R.id.tvPanelDelete).performClick();
        // Delete on the panel only opens a confirming dialog; its own delete button is what
        // changes the server and triggers the reload.
        reloadAfter(() -> latestDialog().findViewById(R.id.tvDelete).performClick());
        assertTrue(user.cv().educations.isEmpty());
        assertFalse(profileTexts().contains("University of Jordan"));

        // Recommendation rows expose ivOption, not ivOptions like the other rows.
        row(RecommendationsView.class, "A careful engineer.").ivOption.performClick();
        // The toggle reads Publish while the recommendation added by giveFullCv is still
        // unpublished.
        assertEquals("Publish", ((TextView) home.findViewById(R.id.tvPanelToggle)).getText().toString());
        reloadAfter(() -> home.findViewById(R.id.tvPanelToggle).performClick());
        assertTrue(server.state().recommendations.stream().anyMatch(r -> user.id.equals(r.to) && r.published));
        assertTrue(texts(row(RecommendationsView.class, "A careful engineer.")).contains("Public"));
    }

    @Test
    public void answeringNoExperienceIsStoredAndNoLongerCountsAsMissing() {
        signUp();
        startAtProfile();
        // The experience header is found by its edit button's tag, as pressHeader does, but its
        // own No radio is pressed instead of the button.
        ProfileGroupHeaderView experience = find(all(profile().getView(), ProfileGroupHeaderView.class), h -> Integer.valueOf(ExpandableGroup.TYPE_EXPERIENCE).equals(h.mEditBtn.getTag()));
        experience.findViewById(R.id.rbNo).performClick();
        // No save step follows the answer, so the test waits until the server's CV holds
        // experience_status "0"; cv() may be null until then.
        waitFor(() -> user.cv() != null && "0".equals(user.cv().f("experience_status")));
        assertTrue(user.cv().experiences.isEmpty());
        // The tab is rebuilt by hand so the score panel reads the new answer.
        reloadAfter(home::reloadViewPager);
        // Tapping the score opens the missing-sections panel, which must no longer ask for work
        // experience.
        profile().getView().findViewById(R.id.ivMyScore).performClick();
        assertFalse(texts(profile().getView().findViewById(R.id.flMissingSections)).contains("Add your work experience"));
    }
}
