/*
 * Walks the user through confirming a mobile number and/or an email address, and returns RESULT_OK
 * once both are done or RESULT_CANCELED on close. Only the sections that the passed-in UserStatus,
 * or the saved state after recreation, marks as pending are shown. onCreate starts a profile fetch
 * that fills the phone and email fields. The send-code button saves an edited number through
 * EditContactInfoRequest before asking for an SMS, and a four-character code, typed or filled from
 * an incoming SMS, is submitted automatically. The email step is checked by fetching the user
 * status again. The flags and originalNumber are shared by all these callbacks and are kept across
 * recreation.
 */
package com.dralania.activites;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.EditContactInfoModel;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.AbstractRequest.RequestType;
import com.dralania.network.requests.ConfirmEmailRequest;
import com.dralania.network.requests.EditContactInfoRequest;
import com.dralania.network.requests.MobileVerificationRequest;
import com.dralania.network.requests.MobileVerificationSMSRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.network.requests.UserStatusRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.Utils;
import com.dralania.widgets.LoadingHelperView;

import java.net.HttpURLConnection;

/**
 * Must be launched through start() on a fresh start, because onCreate reads the userStatus extra
 * without a null check when there is no saved state.
 */
public class VerifyActivity extends BaseActivity implements View.OnClickListener {
    private LoadingHelperView mLoadingHelperView;
    private View tvClose;
    private TextView tvEmail, tvSendVerificationCode, tvHaveConfirmed, tvResendCode, tvResendEmail, tvSent, tvErrorMobile, tvErrorEmail,
            tvErrorWrongCode;
    private EditText etMobileNumber;
    private TextView etCountryCode;
    private ViewGroup llVerifyMobile, llVerifyEmail, llEnterVerificationCode;
    private EditText etConfirmationCode;
    private FrameLayout flMobileVerified;
    /**
     * Compared with each incoming message's display originating address; messages from any other
     * sender are skipped.
     */
    private static final String SMS_SENDER = "dralania.com";
    /**
     * Both flags start true and are set false in onCreate only for the steps that userStatus, or
     * the saved state after recreation, reports as pending. So a step that isn't needed counts as
     * already done.
     */
    private boolean emailConfirmed = true, mobileVerified = true;
    /**
     * Country code and number joined with no separator, for example "44" and "7700900000" give
     * "447700900000". checkIfNumberChanged compares it with the fields to decide whether the
     * number must be saved before an SMS is requested.
     */
    private String originalNumber = "";
    private TextView tvMobileTitle, tvEmailTitle;
    /**
     * Created once in onStart and reused; it is registered in onStart and unregistered in onStop,
     * so codes are only filled while the activity is started.
     */
    BroadcastReceiver receiver;
    /**
     * Read from the launching intent; it decides which sections are shown only when there is no
     * saved state.
     */
    UserStatusRequest.UserStatus userStatus;

    @Override
    protected void onStart() {
        super.onStart();
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Reads the raw PDUs from the SMS_RECEIVED broadcast and fills in the code
                    // field with the code from each message sent by SMS_SENDER. The code field's
                    // watcher then submits it.
                    final Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        try {
                            Object[] pdusObj = (Object[]) bundle.get("pdus");
                            // Each PDU is parsed on its own, so if several matching messages
                            // arrive in one broadcast, the last code written to the field is the
                            // one left there.
                            for (Object aPdusObj : pdusObj) {
                                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) aPdusObj);
                                if (!SMS_SENDER.equals(currentMessage.getDisplayOriginatingAddress())) {
                                    continue;
                                }
                                String message = currentMessage.getDisplayMessageBody();
                                String verificationCode = getVerificationCode(message);
                                etConfirmationCode.setText(verificationCode);
                                abortBroadcast();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Takes the text after the first " : ", for example "Your code : 1234" gives
                // "1234". A body with no such separator throws an index exception, which the catch
                // in onReceive absorbs. Text after the code, as in "Code : 1234 thanks", makes the
                // field longer than four characters, so the watcher does not submit it.
                private String getVerificationCode(String message) {
                    String[] messageBroken = message.split(" : ");
                    return messageBroken[1];
                }
            };
        }
        // Registered on every onStart, paired with the unregister in onStop so the same receiver
        // is never registered twice.
        registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        // These values are restored from the saved state after recreation.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("emailConfirmed")) {
                emailConfirmed = savedInstanceState.getBoolean("emailConfirmed", false);
            }
            if (savedInstanceState.containsKey("mobileVerified")) {
                mobileVerified = savedInstanceState.getBoolean("mobileVerified", false);
            }
            if (savedInstanceState.containsKey("originalNumber")) {
                originalNumber = savedInstanceState.getString("originalNumber");
            }
        }
        userStatus = (UserStatusRequest.UserStatus) getIntent().getSerializableExtra("userStatus");
        tvEmailTitle = (TextView) findViewById(R.id.tvEmailTitle);
        tvMobileTitle = (TextView) findViewById(R.id.tvMobileTitle);
        mLoadingHelperView = (LoadingHelperView) findViewById(R.id.loadingHelperView);
        // Starts the async profile fetch once the loading view that its onPreExecute shows exists.
        // Its callback uses views found below, which are all assigned before any callback can run.
        getData();
        flMobileVerified = (FrameLayout) findViewById(R.id.flMobileVerified);
        tvClose = findViewById(R.id.tvClose);
        tvClose.setOnClickListener(this);

        llVerifyMobile = (ViewGroup) findViewById(R.id.llVerifyMobile);
        llVerifyEmail = (ViewGroup) findViewById(R.id.llVerifyEmail);
        llEnterVerificationCode = (ViewGroup) findViewById(R.id.llEnterVerificationCode);
        etCountryCode = (TextView) findViewById(R.id.etCountryCode);
        etCountryCode.setOnClickListener(this);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etConfirmationCode = (EditText) findViewById(R.id.etConfirmationCode);
        etConfirmationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, so the code is submitted each time the length becomes
                // exactly 4, including after deleting back down from five characters; a fifth
                // character does not submit.
                if (s.length() == 4) {
                    sendVerificationCode(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button and error state are only updated while the country code is valid;
                // with an invalid code they keep whatever state was last set.
                if (RegionUtils.isValidCountryCode(etCountryCode.getText().toString())) {
                    // Number is checked in the "code@number" form, the same form that fillData
                    // splits on "@".
                    String validPhoneNumber = Utils.validPhoneNumber(etCountryCode.getText() + "@" + s.toString());
                    if (validPhoneNumber != null) {
                        enableSendCode();
                        tvErrorMobile.setVisibility(View.GONE);
                        etMobileNumber.setBackgroundResource(R.drawable.edit_text_blue_selector);
                    } else {
                        disableSendCode();
                        tvErrorMobile.setVisibility(View.VISIBLE);
                        etMobileNumber.setBackgroundResource(R.drawable.et_red);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvSendVerificationCode = (TextView) findViewById(R.id.tvSendVerificationCode);
        tvSendVerificationCode.setOnClickListener(this);
        tvHaveConfirmed = (TextView) findViewById(R.id.tvHaveConfirmed);
        tvHaveConfirmed.setOnClickListener(this);
        tvResendCode = (TextView) findViewById(R.id.tvResendCode);
        tvResendCode.setOnClickListener(this);
        tvResendEmail = (TextView) findViewById(R.id.tvResendEmail);
        tvResendEmail.setOnClickListener(this);
        tvSent = (TextView) findViewById(R.id.tvSent);
        tvErrorMobile = (TextView) findViewById(R.id.tvErrorMobile);
        tvErrorEmail = (TextView) findViewById(R.id.tvErrorEmail);
        tvErrorWrongCode = (TextView) findViewById(R.id.tvErrorWrongCode);

        // On a fresh start the server status decides; after recreation the restored flag does. The
        // flag is set false here because it starts true, and a step counts as pending only once
        // this has run.
        if (savedInstanceState == null ? !userStatus.isMobileVerified() : !mobileVerified) {
            mobileVerified = false;
            llVerifyMobile.setVisibility(View.VISIBLE);
        }
        if (savedInstanceState == null ? !userStatus.isEmailConfirmed() : !emailConfirmed) {
            emailConfirmed = false;
            llVerifyEmail.setVisibility(View.VISIBLE);
        }
        // Titles are numbered only when both steps are pending. Each prefix is three characters,
        // which sendVerificationCode and getUserStatus strip with substring(3) when the other step
        // completes.
        if (!mobileVerified && !emailConfirmed) {
            tvMobileTitle.setText("1. " + tvMobileTitle.getText());
            tvEmailTitle.setText("2. " + tvEmailTitle.getText());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the two flags and originalNumber so that onCreate can rebuild the same sections
        // and change detection after recreation.
        super.onSaveInstanceState(outState);
        outState.putBoolean("emailConfirmed", emailConfirmed);
        outState.putBoolean("mobileVerified", mobileVerified);
        outState.putString("originalNumber", originalNumber);
    }

    /**
     * Fetches the primary CV to fill in the phone and email fields. On a null result the request
     * passes itself to showRetry so the loading view can run it again. The server error text is
     * only shown for status codes of 400 and above.
     */
    private void getData() {
        PrimaryCVRequest primaryCVRequest = new PrimaryCVRequest(this, null, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {
                if (result != null) {
                    fillData(result);
                    mLoadingHelperView.hide();
                } else {
                    if (status.getCode() >= HttpURLConnection.HTTP_BAD_REQUEST)
                        mLoadingHelperView.showRetry(this, RequestType.EXECUTE, status.getError());
                    else
                        mLoadingHelperView.showRetry(this, RequestType.EXECUTE);
                }

            }
        };
        primaryCVRequest.execute();
    }

    private void fillData(PrimaryCVResponse result) {
        try {
            // Expects "code@number". A null phone or one without "@" throws, and the catch leaves
            // the fields and originalNumber unchanged, while the email below is still filled.
            String[] cellPhone = result.getCell_phone().split("@");
            etCountryCode.setText(cellPhone[0]);
            etMobileNumber.setText(cellPhone[1]);
            originalNumber = cellPhone[0] + cellPhone[1];
        } catch (Exception e) {
        }
        tvEmail.setText(result.getOther_email());
        // A valid country code and number leave the button in its layout state. Any other case
        // disables it and marks the fields red, with the country code field also marked red when
        // the code itself is invalid.
        if (RegionUtils.isValidCountryCode(etCountryCode.getText().toString())) {
            String validPhoneNumber = Utils.validPhoneNumber(etCountryCode.getText().toString() + "@" + etMobileNumber.getText().toString());
            if (validPhoneNumber == null) {
                disableSendCode();
                tvErrorMobile.setVisibility(View.VISIBLE);
                etMobileNumber.setBackgroundResource(R.drawable.et_red);
                return;
            }
        } else {
            disableSendCode();
            etCountryCode.setBackgroundResource(R.drawable.et_red);
            etMobileNumber.setBackgroundResource(R.drawable.et_red);
            tvErrorMobile.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Padding is set after the background because setting a background resource replaces the
     * view's padding with the drawable's.
     */
    private void disableSendCode() {
        int tenDPs = GraphicsUtil.dpToPx(10);
        tvSendVerificationCode.setEnabled(false);
        tvSendVerificationCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.d2d2d2));
        tvSendVerificationCode.setBackgroundResource(R.drawable.shape_grey_rounded_background);
        tvSendVerificationCode.setPadding(tenDPs, tenDPs, tenDPs, tenDPs);
    }

    private void enableSendCode() {
        int tenDPs = GraphicsUtil.dpToPx(10);
        tvSendVerificationCode.setEnabled(true);
        tvSendVerificationCode.setTextColor(ContextCompat.getColor(getActivity(), R.color.bayt_white));
        tvSendVerificationCode.setBackgroundResource(R.drawable.shape_blue_rounded_background);
        tvSendVerificationCode.setPadding(tenDPs, tenDPs, tenDPs, tenDPs);
    }

    /**
     * Shows the email error when the shown address is blank; otherwise it asks the server to send
     * the confirmation email. Only a non-null result reveals the resend link and the sent notice;
     * a null result changes nothing.
     */
    private void confirmEmail() {
        tvErrorEmail.setVisibility(View.INVISIBLE);
        if (tvEmail.getText().toString().trim().length() == 0) {
            tvErrorEmail.setVisibility(View.VISIBLE);
        } else {
            new ConfirmEmailRequest(this, DialogsManager.showProgressDialog(this)) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    if (result != null) {
                        tvResendEmail.setVisibility(View.VISIBLE);
                        tvSent.setVisibility(View.VISIBLE);
                        BaytApp.trackUIEvent(VerifyActivity.this, "Send_email_verfication_from_apply");
                    }
                }
            }.execute();
        }
    }

    /**
     * Reveals the code entry and resend link before the request is made, then verifies the code. A
     * wrong code shows the error. On success, if email is also confirmed, a banner shows for 3000
     * ms before finishing with RESULT_OK; otherwise only the mobile section is hidden and the "1.
     * " prefix is removed from the email title.
     */
    private void sendVerificationCode(String code) {
        tvErrorWrongCode.setVisibility(View.GONE);
        llEnterVerificationCode.setVisibility(View.VISIBLE);
        tvSendVerificationCode.setVisibility(View.GONE);
        tvResendCode.setVisibility(View.VISIBLE);

        new MobileVerificationRequest(this,code,DialogsManager.showProgressDialog(this)){
            @Override
            public void onCallBack(String url, MobileVerificationRequest.VerificationResponse result, AjaxStatus status) {
                super.onCallBack(url, result, status);
                if(result != null){
                    if(result.succeded()){
                        BaytApp.trackUIEvent(VerifyActivity.this,"confirmed_mobile_number_from_apply");
                        mobileVerified = true;
                        if (emailConfirmed) {
                            flMobileVerified.setVisibility(View.VISIBLE);
                            flMobileVerified.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    flMobileVerified.setVisibility(View.GONE);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 3000);
                        } else {
                            llVerifyMobile.setVisibility(View.GONE);
                            tvEmailTitle.setText(tvEmailTitle.getText().toString().substring(3));
                        }
                    }else{
                        tvErrorWrongCode.setVisibility(View.VISIBLE);
                    }
                }else{
                    // Passing the request itself lets the retry dialog run the same code again.
                    DialogsManager.showRetryDialog(VerifyActivity.this,this, RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * The result goes to the fragment's onActivityResult with the given request code.
     */
    public static void start(Fragment fragment, UserStatusRequest.UserStatus userStatus, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), VerifyActivity.class);
        intent.putExtra("userStatus", userStatus);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClose:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.etCountryCode:
                // 169 is the request code that onActivityResult matches to read the chosen country
                // code.
                CountryCodeSelectActivity.startForResult(this, 169);
                break;
            case R.id.tvSendVerificationCode:
            // Both buttons go through checkIfNumberChanged so that an edited number is saved on
            // the profile before any SMS is requested.
            case R.id.tvResendCode:
                Utils.hideKeyboard(this, v);
                checkIfNumberChanged();
                break;
            case R.id.tvHaveConfirmed:
                getUserStatus();
                break;
            case R.id.tvResendEmail:
                confirmEmail();
                break;
        }
    }

    /**
     * Repeats the number watcher's validation after a new country code is chosen. Unlike the
     * watcher, it also resets or reds the country code background; a cancelled pick changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 169) {
                etCountryCode.setText(data.getStringExtra("countryCode"));
                if (RegionUtils.isValidCountryCode(etCountryCode.getText().toString())) {
                    etCountryCode.setBackgroundResource(R.drawable.et_bbb);
                    String validPhoneNumber = Utils.validPhoneNumber(etCountryCode.getText().toString() + "@" + etMobileNumber.getText().toString());
                    if (validPhoneNumber != null) {
                        tvErrorMobile.setVisibility(View.GONE);
                        etMobileNumber.setBackgroundResource(R.drawable.edit_text_blue_selector);
                        enableSendCode();
                    } else {
                        disableSendCode();
                        tvErrorMobile.setVisibility(View.VISIBLE);
                        etMobileNumber.setBackgroundResource(R.drawable.et_red);
                    }
                } else {
                    disableSendCode();
                    etCountryCode.setBackgroundResource(R.drawable.et_red);
                    tvErrorMobile.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Re-reads the user status when the user says the email is confirmed. It needs both a non-null
     * result and HTTP 200, and anything else offers a GET retry. If confirmed and the mobile step
     * is done, it finishes with RESULT_OK; otherwise it hides the email section and strips the "1.
     * " prefix from the mobile title.
     */
    private void getUserStatus() {
        UserStatusRequest userStatusRequest = new UserStatusRequest(this, DialogsManager.showProgressDialog(this)) {
            @Override
            public void onCallBack(String url, UserStatusRequest.UserStatus result, AjaxStatus status) {
                if (result != null && status.getCode() == HttpURLConnection.HTTP_OK) {
                    if (result.isEmailConfirmed()) {
                        BaytApp.trackUIEvent(VerifyActivity.this,"confirmed_emil_from_apply");
                        emailConfirmed = true;
                        if (mobileVerified) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            llVerifyEmail.setVisibility(View.GONE);
                            tvMobileTitle.setText(tvMobileTitle.getText().toString().substring(3));
                        }
                    } else {
                        // The OK button has an empty listener, so it only dismisses the dialog and
                        // the user stays on this screen.
                        new AlertDialog.Builder(VerifyActivity.this)
                                .setMessage(getString(R.string.notConfirmedYet))
                                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                } else {
                    DialogsManager.showRetryDialog(VerifyActivity.this, this, RequestType.GET);
                }
            }
        };
        userStatusRequest.execute();
    }

    private void checkIfNumberChanged() {
        // For example, with originalNumber "447700900000" and unchanged fields, the SMS is
        // requested directly with no save.
        if (!originalNumber.equals(etCountryCode.getText().toString().trim() + etMobileNumber.getText().toString().trim())) {
            // Recorded only once the save succeeds, so a failed save is submitted again on the next
            // press.
            final String enteredNumber = etCountryCode.getText().toString().trim() + etMobileNumber.getText().toString().trim();

            EditContactInfoModel editContactInfoModel = new EditContactInfoModel();
            editContactInfoModel.setMobPhone(etMobileNumber.getText().toString().trim());
            editContactInfoModel.setMobPhoneAreaCode(etCountryCode.getText().toString().trim());
            // The request carries the shown email together with the edited number.
            editContactInfoModel.setEmail(tvEmail.getText().toString());
            EditContactInfoRequest editContactInfoRequest = new EditContactInfoRequest(this, DialogsManager.showProgressDialog(this), editContactInfoModel) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    // Success is judged by HTTP 200 alone; the result body is not checked.
                    if (status.getCode() == HttpURLConnection.HTTP_OK) {
                        originalNumber = enteredNumber;
                        sendVerifySMS();
                    } else{
                        DialogsManager.showRetryDialog(VerifyActivity.this.getActivity(),this,RequestType.EXECUTE);
                    }
                }
            };
            editContactInfoRequest.execute();
        } else {
            sendVerifySMS();
        }
    }

    /**
     * Asks the server to text a code to the saved number. When sent, it shows the code entry and
     * swaps the send button for resend. When not sent, a toast shows only a non-empty server
     * message. A null result offers a retry.
     */
    private void sendVerifySMS() {
        tvErrorMobile.setVisibility(View.GONE);
        new MobileVerificationSMSRequest(this, DialogsManager.showProgressDialog(this)) {
            @Override
            public void onCallBack(String url, MobileVerificationSMSRequest.SMSVerificationResponse result, AjaxStatus status) {
                if (result != null) {
                    if (result.isSent()) {
                        BaytApp.trackUIEvent(VerifyActivity.this, "Send_SMS_verfication_code_from_apply");
                        llEnterVerificationCode.setVisibility(View.VISIBLE);
                        tvSendVerificationCode.setVisibility(View.GONE);
                        tvResendCode.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(result.errorMessage)) {
                        Toast.makeText(VerifyActivity.this, result.errorMessage, Toast.LENGTH_LONG).show();
                    }
                } else {
                    DialogsManager.showRetryDialog(VerifyActivity.this, this, RequestType.EXECUTE);
                }
            }
        }.execute();
    }
}
