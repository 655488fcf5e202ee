/*
 * Collects a four-character verification code typed one character per field and submits it through
 * MobileVerificationRequest. A toast then reports whether the code was accepted, or a retry dialog
 * appears if no response came back. Each field passes focus on to the next as soon as one
 * character is typed into it. The resend action asks the server to send the code again by SMS
 * through MobileVerificationSMSRequest. The screen is launched from a fragment with a
 * caller-chosen request code.
 */
package com.dralania.debug;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.MobileVerificationRequest;
import com.dralania.network.requests.MobileVerificationSMSRequest;
import com.dralania.utils.DialogsManager;

public class ProfileVerifyActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code that callers can pass to open; open itself uses whatever code it is given.
     */
    public static final int REQUEST_CODE_VERIFY = 1000;

    /**
     * The four code fields, read in order etD1 to etD4 by getConfirmationCode.
     */
    private TextView etD1, etD2, etD3, etD4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_verify);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.tvConfirm).setOnClickListener(this);
        findViewById(R.id.tvResend).setOnClickListener(this);

        etD1 = (TextView) findViewById(R.id.etD1);
        etD2 = (TextView) findViewById(R.id.etD2);
        etD3 = (TextView) findViewById(R.id.etD3);
        etD4 = (TextView) findViewById(R.id.etD4);

        // Chains focus etD1 to etD2 to etD3 to etD4. etD4 gets no watcher, so focus stays on the
        // last field once it is filled.
        addTextChangedListener(etD1, etD2);
        addTextChangedListener(etD2, etD3);
        addTextChangedListener(etD3, etD4);
    }

    private void addTextChangedListener(final TextView from, final TextView to) {
        from.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means exactly one character was just inserted, as when typing.
                // Deleting gives count 0 and pasting two characters gives count 2, so neither
                // moves the focus.
                if (count == 1) {
                    to.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Starts the activity through the fragment, so the result is delivered to that fragment's
     * onActivityResult with the given request code.
     */
    public static void open(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ProfileVerifyActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvConfirm:
                confirmMobile();
                break;
            case R.id.tvResend:
                sendVerifySMS();
                break;
        }
    }

    private void confirmMobile() {
        // The progress dialog is created here and handed to the request; the entered code is
        // captured at the moment of the click.
        new MobileVerificationRequest(this, getConfirmationCode(), DialogsManager.showProgressDialog(this)) {
            @Override
            public void onCallBack(String url, MobileVerificationRequest.VerificationResponse result, AjaxStatus status) {
                // Runs the base request's own callback handling before the result is inspected.
                super.onCallBack(url, result, status);
                if (result != null) {
                    if (result.succeded()) {
                        BaytApp.trackUIEvent(ProfileVerifyActivity.this, "confirmed_mobile_number_from_profile");
                        Toast.makeText(getContext(), "CONFIRMED", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "WRONG ERROR CODE", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null result counts as a failed call. The retry dialog receives this same
                    // request, so a retry executes it again with the code already captured.
                    DialogsManager.showRetryDialog(ProfileVerifyActivity.this, this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    private String getConfirmationCode() {
        // The first toString makes the rest string concatenation. Empty fields add nothing, so
        // "1", "2", "" and "4" produce "124".
        return etD1.getText().toString() + etD2.getText() + etD3.getText() + etD4.getText();
    }

    private void sendVerifySMS() {
        new MobileVerificationSMSRequest(this, DialogsManager.showProgressDialog(this)) {
            @Override
            public void onCallBack(String url, MobileVerificationSMSRequest.SMSVerificationResponse result, AjaxStatus status) {
                // Nothing is shown to the user here; only a response that reports the SMS as sent
                // is tracked.
                if (result != null && result.isSent()) {
                    BaytApp.trackUIEvent(ProfileVerifyActivity.this, "Send_SMS_verfication_code_from_profile");
                }
            }
        }.execute();
    }
}
