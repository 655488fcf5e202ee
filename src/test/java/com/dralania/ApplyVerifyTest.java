/*
 * Drives applying for a job through the verification screen under Robolectric, against the stub
 * server whose State the tests read and change. The first test opens a job, taps Apply, changes
 * the dial code in the country picker, gets a texted code, feeds SMS broadcasts and confirms the
 * email, and then sees the application go through. The second test enters a wrong code and closes
 * the screen. A screen opened by follow is handed its result with giveBack. giveBack needs the
 * Intent that opened that screen, and the shared field followed holds only the latest one.
 */
package com.dralania;

import static com.dralania.ApplyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.activites.CountryCodeSelectActivity;
import com.dralania.activites.JobActivity;
import com.dralania.activites.VerifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** Verifying the mobile number and the email address before applying. */
public class ApplyVerifyTest extends AppTest {

    @Test
    public void verifyByTextedCodeAndConfirmedEmailThenApplyGoesOn() {
        State st = server.state();
        State.User u = signUp(st, "m", false, false);
        JobActivity job = ApplyTest.openJob(10003);
        click(job, R.id.tvApply);
        VerifyActivity verify = follow(job, VerifyActivity.class);
        // follow overwrites followed when the picker opens, so the Intent that opened the verify
        // screen is kept here for handing its result back to the job.
        Intent opened = followed;
        TextView code = verify.findViewById(R.id.etCountryCode);
        EditText number = verify.findViewById(R.id.etMobileNumber);
        // The screen fills in the account's dial code and number after it has opened, so the test
        // waits for both values rather than asserting them at once.
        waitFor(() -> "971".equals(code.getText().toString()) && "501112233".equals(number.getText().toString()));
        assertEquals(u.email, ((TextView) verify.findViewById(R.id.tvEmail)).getText().toString());

        // another dial code, then another number
        click(verify, R.id.etCountryCode);
        CountryCodeSelectActivity picker = follow(verify, CountryCodeSelectActivity.class);
        ((EditText) picker.findViewById(R.id.etSearch)).setText("Jordan");
        ListView countries = picker.findViewById(R.id.lvCountries);
        // Searching for "Jordan" must narrow the list to a single row before row 0 is clicked.
        waitFor(() -> countries.getAdapter().getCount() == 1);
        countries.performItemClick(null, 0, 0);
        giveBack(verify, followed, picker);
        assertEquals("962", code.getText().toString());
        number.setText("791234567");
        click(verify, R.id.tvSendVerificationCode);
        // Sending the code makes the server issue u.mobileCode and makes the screen show the code
        // entry section.
        waitFor(() -> u.mobileCode != null && verify.findViewById(R.id.llEnterVerificationCode).getVisibility() == View.VISIBLE);
        // The new dial code and number are already stored on the server CV before any code is
        // entered.
        assertEquals("962", u.cv().f("mob_phone_area_code"));
        assertEquals("791234567", u.cv().f("mob_phone"));

        // a text from anyone else is left alone
        Intent other = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("Friend", "Your verification code : 1234")});
        // An SMS_RECEIVED broadcast in the right text format but from another sender.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(other, null);
        // Idling the main looper lets any receiver run before the test checks that the code field
        // is still empty.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) verify.findViewById(R.id.etConfirmationCode)).getText().toString());

        // the phone network delivers the texted code; the screen fills it in and sends it
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{smsPdu("dralania.com", "Your verification code : " + u.mobileCode)});
        // The same text from the expected sender, carrying the issued code. The screen fills the
        // code in and sends it, which marks the mobile verified and hides its section.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
        waitFor(() -> u.mobileVerified && verify.findViewById(R.id.llVerifyMobile).getVisibility() == View.GONE);

        click(verify, R.id.tvResendEmail);
        waitFor(() -> verify.findViewById(R.id.tvSent).getVisibility() == View.VISIBLE);
        // The state is locked because the stub server shares it while it answers requests.
        synchronized (st) {
            u.emailConfirmed = true; // the user follows the emailed link
        }
        // Once the email is confirmed, this tap ends the screen with RESULT_OK.
        click(verify, R.id.tvHaveConfirmed);
        waitFor(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Handing RESULT_OK back to the job screen resumes the apply, so the server records job
        // 10003 and the job shows the CV rank text.
        giveBack(job, opened, verify);
        waitFor(() -> st.appliedJobs(u).contains(10003));
        waitForText(job, "Your CV ranks");
    }

    @Test
    public void aWrongCodeIsRefusedAndClosingCancels() {
        State st = server.state();
        State.User u = signUp(st, "m", true, false);
        JobActivity job = ApplyTest.openJob(10004);
        click(job, R.id.tvApply);
        VerifyActivity verify = follow(job, VerifyActivity.class);
        // For this account only the mobile section is shown, and the email section is hidden.
        assertEquals(View.VISIBLE, verify.findViewById(R.id.llVerifyMobile).getVisibility());
        assertEquals(View.GONE, verify.findViewById(R.id.llVerifyEmail).getVisibility());
        waitFor(() -> verify.findViewById(R.id.tvSendVerificationCode).isEnabled());
        click(verify, R.id.tvSendVerificationCode);
        waitFor(() -> u.mobileCode != null);
        // The wrong code is picked so that it can never equal the issued one: "0000" unless the
        // server issued "0000", in which case "1111".
        String wrong = u.mobileCode.equals("0000") ? "1111" : "0000";
        ((EditText) verify.findViewById(R.id.etConfirmationCode)).setText(wrong);
        // Typing the code is enough to have it checked, and a mismatch shows the error and leaves
        // the mobile unverified.
        waitFor(() -> verify.findViewById(R.id.tvErrorWrongCode).getVisibility() == View.VISIBLE);
        assertTrue(!u.mobileVerified);
        click(verify, R.id.tvClose);
        // Closing sets RESULT_CANCELED, and handing that back to the job leaves the account with
        // no applied jobs.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(verify).getResultCode());
        giveBack(job, followed, verify);
        assertTrue(st.appliedJobs(u).isEmpty());
    }
}
