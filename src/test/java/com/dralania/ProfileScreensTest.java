/*
 * Starts two screens directly with Robolectric instead of through Home: the older own-profile
 * activity and the basic account editor. Both tests sign up a fresh account and copy the demo CV
 * onto it. Each then checks what the screen loaded, edits one value and asserts what the stub
 * server stored.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.dralania.actionbar.EditInfoActivity;
import com.dralania.actionbar.NewMyProfileActivity;
import com.dralania.activites.EditProfileActivity;
import com.dralania.model.ExpandableGroup;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Screens that nothing live reaches, started directly: the older own-profile screen and the basic profile editor. */
public class ProfileScreensTest extends ProfileTestSupport {

    @Test
    public void olderProfileScreenShowsTheCvAndItsHeaderOpensTheEditorThatComesBackToIt() {
        signUp();
        giveFullCv();
        // No intent is passed; the screen loads the signed-in user's CV by itself.
        NewMyProfileActivity screen = Robolectric.buildActivity(NewMyProfileActivity.class).setup().get();
        waitForText(screen.getWindow().getDecorView(), "University of Jordan");
        assertEquals("Lina Haddad", ((TextView) screen.findViewById(R.id.header).findViewById(R.id.nameTextView)).getText().toString());
        pressHeader(screen.findViewById(R.id.container), ExpandableGroup.TYPE_CONTACT_INFO);
        // Pressing the header finishes this screen as it opens the editor, which is why the editor
        // starts it again after saving.
        assertTrue(screen.isFinishing());
        EditInfoActivity editor = follow(screen, EditInfoActivity.class);
        // The editor is set up by follow rather than openEditor, which reads Home, so the wait for
        // its form is repeated here.
        waitFor(() -> form(editor) != null && form(editor).getView() != null);
        type(form(editor).getView(), R.id.websiteEdt, "https://lina.example");
        save(editor);
        assertEquals("https://lina.example", user.cv().f("website"));
        // After saving, the editor starts the older profile screen instead of only returning a
        // result.
        assertEquals(NewMyProfileActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void basicProfileEditorLoadsAndSavesTheAccount() {
        signUp();
        giveFullCv();
        EditProfileActivity screen = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        TextView first = screen.findViewById(R.id.firstNameEditText);
        // The form fills in asynchronously from the account, so the first name is awaited before
        // it is replaced.
        waitFor(() -> first.getText().toString().equals("Lina"));
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(List.of("Haddad", user.email, "Al Barsha 1")));
        first.setText("Leena");
        screen.findViewById(R.id.saveButton).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new first name must land both on the account and in the CV's first_name field.
        assertEquals(List.of("Leena", "Leena"), List.of(user.firstName, user.cv().f("first_name")));
    }
}
