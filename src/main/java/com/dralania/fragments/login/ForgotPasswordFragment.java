/*
 * Lets the user request a password reset email. The email field must be filled; the request is
 * then sent as a ForgotPasswordRequest with a progress dialog, and the outcome is reported in
 * tvError or in an error dialog. One shared click listener routes the close, submit, "remember"
 * and sign-up views. The sign-up screen is started with request code 1000, and onActivityResult
 * closes the host activity when it returns RESULT_OK. onCreateView calls initViews before
 * returning the inflated layout, so the view fields are set only from that point on.
 */
package com.dralania.fragments.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.ForgotYourPasswordActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.network.requests.ForgotPasswordRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.ScreenManager;

public class ForgotPasswordFragment extends BaseFragment<ForgotYourPasswordActivity> {
    private EditText mEmailEditText;
    private TextView tvError;

    /**
     * Sets no arguments, and nothing in this fragment reads getArguments.
     */
    public static ForgotPasswordFragment newInstance() {
        return new ForgotPasswordFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mEmailEditText = (EditText) findViewById(view, R.id.EmailEditText);
        tvError = (TextView) findViewById(view, R.id.tvError);
        findViewById(view, R.id.ivClose).setOnClickListener(generalClickListener);
        findViewById(view, R.id.submitButton).setOnClickListener(generalClickListener);
        findViewById(view, R.id.tvRemember).setOnClickListener(generalClickListener);
        findViewById(view, R.id.tvNeedAccount).setOnClickListener(generalClickListener);
    }

    /**
     * The field background and message are reset before every attempt so that text from an earlier
     * attempt does not stay on screen. An empty field stops here, and no request is sent.
     */
    protected void SubmitForgotPassword() {
        String errorRequiredFiled = getString(R.string.error_required_field);
        String email = mEmailEditText.getText().toString();
        mEmailEditText.setBackgroundResource(R.drawable.et_gray);
        tvError.setText("");
        if (isEmpty(mEmailEditText)) {
            tvError.setText(errorRequiredFiled);
            return;
        }
        // The progress dialog is created here and passed into the request together with the email.
        // The response arrives in onCallBack.
        new ForgotPasswordRequest(mActivity, DialogsManager.showProgressDialog(mActivity, R.string.loading), email) {

            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                // There are three outcomes. A 200 with a non-null body shows the sent message in
                // green. A code of 400 or more shows the server's error text. Anything else,
                // including a 200 with a null body or any code from 201 to 399, shows the generic
                // connection error.
                int resCode = status.getCode();
                if (resCode == 200 && result != null) {
                    BaytApp.trackUIEvent(getActivity(), "ResetPassword");

                    mEmailEditText.setBackgroundResource(R.drawable.et_green);
                    tvError.setText(getString(R.string.email_sent));
                    tvError.setTextColor(ResourcesCompat.getColor(getResources(), R.color.greenNewTag, null));
                } else if (resCode >= 400) {
                    // The dialog's message comes straight from status.getError(), so its wording
                    // is whatever the request layer reports.
                    DialogsManager.showDialog(mActivity, getString(R.string.error), status.getError());

                } else {
                    DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
                }
            }
        }.execute();
    }

    private View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submitButton:
                    SubmitForgotPassword();
                    break;
                case R.id.ivClose:
                    mActivity.finish();
                    break;
                case R.id.tvNeedAccount:
                    // Request code 1000 is the one onActivityResult checks below.
                    ScreenManager.goToSignUpScreen(ForgotPasswordFragment.this, 1000);
                    break;
                case R.id.tvRemember:
                    // The "remember" link and the close icon both just finish the host activity,
                    // with no result set here.
                    mActivity.finish();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the sign-up screen closes this screen. Cancelling sign-up, or any
        // other request code, leaves the user here.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            mActivity.finish();
        }
    }
}
