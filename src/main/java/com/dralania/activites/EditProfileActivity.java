package com.dralania.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.model.response.ProfileResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.ProfileRequest;
import com.dralania.network.requests.UpdateMyProfile;
import com.dralania.utils.DialogsManager;
import com.dralania.widgets.LoadingHelperView;

/**
 * Edits the account's basic details: first and last name, email and the two address lines. The
 * form is filled from the profile on the server and saved back as a whole; a successful save
 * returns RESULT_OK.
 */
public class EditProfileActivity extends BaseActivity {

    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mEmailEditText;
    private EditText mAddress1EditText;
    private EditText mAddress2EditText;
    private LoadingHelperView mLoadingHelperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.edit_profile);

        mFirstNameEditText = findViewById2(R.id.firstNameEditText);
        mLastNameEditText = findViewById2(R.id.lastNameEditText);
        mEmailEditText = findViewById2(R.id.emailEditText);
        mAddress1EditText = findViewById2(R.id.address1EditText);
        mAddress2EditText = findViewById2(R.id.address2EditText);
        mLoadingHelperView = findViewById2(R.id.loadingHelperView);

        findViewById2(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        getProfile();
    }

    private void getProfile() {
        new ProfileRequest(this, null) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, ProfileResponse result, AjaxStatus status) {
                if (result != null && result.getProfile() != null) {
                    ProfileResponse.Profile profile = result.getProfile();
                    mFirstNameEditText.setText(profile.getFname());
                    mLastNameEditText.setText(profile.getLname());
                    mEmailEditText.setText(profile.getEmail());
                    mAddress1EditText.setText(profile.getAddressLine1());
                    mAddress2EditText.setText(profile.getAddressLine2());
                    mLoadingHelperView.hide();
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * Sends every field as it stands, without a photo.
     */
    private void save() {
        new UpdateMyProfile(this, DialogsManager.showProgressDialog(this), null, null,
                mEmailEditText.getText().toString(), null, null,
                mAddress1EditText.getText().toString(), mAddress2EditText.getText().toString(),
                mFirstNameEditText.getText().toString(), mLastNameEditText.getText().toString(), null) {

            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if (status.getCode() == 200) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    DialogsManager.showRetryDialog(EditProfileActivity.this, this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }
}
