/*
 * Robolectric tests for the signed-in profile screen, built on the ProfileTestSupport helpers.
 * Each test first prepares a signed-up user, and usually a stored CV, or a guest. It then opens
 * the profile and reads or clicks its views by id or by visible text. Results that arrive
 * asynchronously are awaited with waitFor, which polls a condition. Checks cover both what the
 * screen shows and what the stub server state recorded, such as the uploaded photo bytes or the
 * mobile-verified flag.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dralania.actionbar.SendCvActivity;
import com.dralania.activites.SignInActivity;
import com.dralania.activites.SignUpActivity;
import com.dralania.activites.UpgradeActivity;
import com.dralania.debug.ProfileVerifyActivity;
import com.dralania.model.ExpandableGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Req;
import stubs.server.State;

/** My profile: the CV shown, its score and missing sections, the photo and the header's actions. */
public class ProfileViewTest extends ProfileTestSupport {

    @Test
    public void profileShowsTheHeaderAndEveryGroupOfTheStoredCv() {
        // Order matters: the user must exist and own a stored CV before startAtProfile opens the
        // screen, which then loads that CV.
        signUp();
        giveFullCv();
        startAtProfile();
        // containsAll checks that each text is present in any order, and passing the list's
        // toString as the message makes a failure print everything that was on screen.
        List<String> shown = profileTexts();
        assertTrue(shown.toString(), shown.containsAll(List.of("Lina Haddad", "Senior Software Engineer at Gulf Horizon Bank",
                "Upgrade to Premium", "Personal information", "Nationality", "Jordan", "Contact information", user.email, "Mobile Phone",
                "Target job", "Mid Career", "Experience", "Nile Digital Solutions", "Education", "University of Jordan",
                "Specialties", "Skills", "SQL", "Languages", "English", "Recommendations", "A careful engineer.", "Hidden")));
        // The last-update line is expected to carry today's date in "dd MMM yyyy" form, so this
        // relies on the CV having been stored during this run.
        assertTrue(shown.contains(profile().getString(R.string.last_update_, State.date(System.currentTimeMillis(), "dd MMM yyyy"))));
        // each row of a group has its own id (they used to collide: (g,0) and (g,1) both gave g)
        ExpandableListView list = profile().getView().findViewById(R.id.expandableListView);
        // The test compares the ids of the first two children of group 3, so that group must hold
        // at least two rows in the full CV.
        assertNotEquals(list.getExpandableListAdapter().getChildId(3, 0), list.getExpandableListAdapter().getChildId(3, 1));
    }

    @Test
    public void aGuestSeesTheSignedOutPanelThatLeadsToSignInAndSignUp() {
        startHome();
        // With no signUp the profile is reached as a guest, and waitFor keeps polling until the
        // fragment exists and its llLoggedOut panel is visible.
        waitFor(() -> profile() != null && profile().getView().findViewById(R.id.llLoggedOut).getVisibility() == View.VISIBLE);
        click(profile().getView(), "Sign in");
        // getNextStartedActivity consumes the recorded start, so the later check sees only the
        // intent fired by "Sign up".
        assertEquals(SignInActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        click(profile().getView(), "Sign up");
        assertEquals(SignUpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scoreButtonShowsTheScoreAndUpToFiveMissingSectionsThatOpenTheirEditors() {
        signUp();
        startAtProfile();
        View root = profile().getView();
        // With no stored CV, both score views must read "0%" and the missing-sections counter must
        // read "5".
        String score = "0%"; // no CV yet
        assertEquals(score, ((TextView) root.findViewById(R.id.tvMyCVScore)).getText().toString());
        assertEquals(score, ((TextView) root.findViewById(R.id.tvMyCVScore2)).getText().toString());
        assertEquals("5", ((TextView) root.findViewById(R.id.tvMissingSections)).getText().toString());
        root.findViewById(R.id.ivMyScore).performClick();
        View panel = root.findViewById(R.id.rlMissingSections);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Each missing section appears as a hint text next to the points it adds, such as "20+"
        // for work experience or "10+" for a photo.
        List<String> rows = texts(root.findViewById(R.id.flMissingSections));
        assertTrue(rows.toString(), rows.containsAll(List.of("Add your work experience", "20+", "Add a profile photo", "10+")));
        click(panel, "Add your work experience");
        assertEquals(View.GONE, panel.getVisibility());
        // The default of 0 in getIntExtra makes an intent without EXTRA_TYPE fail this check,
        // unless the experience type itself is 0.
        assertEquals(ExpandableGroup.TYPE_EXPERIENCE, follow(home, com.dralania.actionbar.EditInfoActivity.class).getIntent().getIntExtra("EXTRA_TYPE", 0));
        // the photo row closes the panel once and opens the picker (it used to toggle it twice)
        root.findViewById(R.id.ivMyScore).performClick();
        click(panel, "Add a profile photo");
        assertEquals(View.GONE, panel.getVisibility());
        // The photo picker is an alert dialog whose first list entry is "Take a photo".
        assertEquals("Take a photo", latestAlert().getListView().getAdapter().getItem(0));
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedTo240UploadedAndRaisesTheScore() throws Exception {
        signUp();
        // The CV is full except for an empty photo field, so the add-photo prompt shows and the
        // photo's 10 points are still to be earned.
        giveFullCv().fields.put("photo", "");
        startAtProfile();
        View addPhoto = profile().getView().findViewById(R.id.tvTakePhoto);
        assertEquals(View.VISIBLE, addPhoto.getVisibility());
        // The score text is parsed by dropping "%": for example, "85%" gives 85, so the screen
        // must later read "95%".
        int before = Integer.parseInt(((TextView) profile().getView().findViewById(R.id.tvMyCVScore)).getText().toString().replace("%", ""));
        profile().mUserPictureImageView.performClick();
        choose("Choose from gallery");
        // The gallery pick is started for a result. The test takes that intent, and later feeds
        // the picked file back through receiveResult.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picture = new File(home.getCacheDir(), "picked.jpg");
        // A 480 by 360 bitmap is written as a JPEG into the cache directory, so the app reads it
        // back through a file Uri just as it would read a gallery image.
        Bitmap taken = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
        taken.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            taken.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> ((TextView) profile().getView().findViewById(R.id.tvMyCVScore)).getText().toString().equals((before + 10) + "%"));
        assertEquals(View.GONE, addPhoto.getVisibility());
        // After the upload, the CV's photo field holds a URL, and its last path segment is the key
        // under which the stub server stored the uploaded bytes.
        String url = user.cv().f("photo");
        Req.Upload photo = server.state().photos.get(url.substring(url.lastIndexOf('/') + 1));
        Bitmap sent = BitmapFactory.decodeByteArray(photo.data, 0, photo.data.length);
        // A 480 by 360 source must arrive as 240 by 240, so the upload is both cropped to a square
        // and scaled down.
        assertEquals(240, sent.getWidth());
        assertEquals(240, sent.getHeight());
    }

    @Test
    public void shareRefreshSendCvAndUpgradeFromTheProfileHeader() {
        signUp();
        giveFullCv();
        startAtProfile();
        View root = profile().getView();
        click(root, "Share");
        // The chooser is started asynchronously, so the test waits for a recorded start before
        // reading the share text from its wrapped EXTRA_INTENT.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://people.example/" + user.publicProfileName));

        click(root, "Refresh CV");
        // The refresh is confirmed only by the cv_refreshed toast, hence the wait.
        waitFor(() -> profile().getString(R.string.cv_refreshed).equals(ShadowToast.getTextOfLatestToast()));

        click(root, "Send CV");
        SendCvActivity send = follow(home, SendCvActivity.class);
        TextView email = send.findViewById(R.id.EmailEditText);
        email.setText("hr@company");
        send.findViewById(R.id.submitButton).performClick();
        // "hr@company" has no dot in its domain, so it is rejected with an error on the field and
        // the screen stays open.
        assertEquals(send.getString(R.string.send_cv_error_invalid_email), email.getError().toString());
        email.setText("hr@company.example");
        send.findViewById(R.id.submitButton).performClick();
        // A valid address lets the send go through: the screen finishes and the success toast is
        // the latest one.
        waitFor(send::isFinishing);
        assertEquals(send.getString(R.string.your_cv_sent_successfully), ShadowToast.getTextOfLatestToast());

        click(root, "Upgrade to Premium");
        assertEquals(UpgradeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmTheEmailAndVerifyTheMobileFromTheContactRow() {
        signUp();
        giveFullCv();
        startAtProfile();
        View root = profile().getView();
        click(root, "Confirm your email");
        // The negative button of the confirm dialog is the one that leads to the follow-up alert
        // telling the user to check the inbox.
        latestAlert().getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> latestAlert().isShowing() && texts(latestAlert().getWindow().getDecorView()).toString().contains("Please check your inbox"));

        click(root, "Confirm");
        ProfileVerifyActivity verify = follow(home, ProfileVerifyActivity.class);
        // The code stored on the stub user is typed one character per field, etD1 to etD4, so it
        // must have at least four characters.
        String code = user.mobileCode;
        int[] digits = {R.id.etD1, R.id.etD2, R.id.etD3, R.id.etD4};
        for (int i = 0; i < 4; i++)
            type(verify.getWindow().getDecorView(), digits[i], code.substring(i, i + 1));
        verify.findViewById(R.id.tvConfirm).performClick();
        // the server records the code before its answer reaches the screen, which then shows the toast
        waitFor(() -> user.mobileVerified && "CONFIRMED".equals(ShadowToast.getTextOfLatestToast()));
        // Repeating the check after the wait confirms that no later toast replaced the
        // confirmation.
        assertEquals("CONFIRMED", ShadowToast.getTextOfLatestToast());
    }
}
