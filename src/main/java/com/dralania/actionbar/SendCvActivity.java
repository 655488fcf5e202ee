/*
 * Emails the CV named by BAYT_EXTRA_CV_ID to an address the user types. sendCv checks the field
 * for an empty or badly formed address, then runs a SentCvRequest behind a progress dialog. On 200
 * it shows a toast and closes; on 400 it shows the server's error text; any other code offers a
 * retry of the same request.
 */
package com.dralania.actionbar;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.model.ErrorResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.SentCvRequest;
import com.dralania.utils.DialogsManager;

import java.util.regex.Pattern;

public class SendCvActivity extends BaseActivity {

	private Pattern emailPattern = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
					+ "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

	private String mCvId;

	private EditText mEmail;
	private TextView mHeaderTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_send_cv);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();

		// Without extras, neither the button nor the email field is wired.
		if (extras != null) {

			mCvId = extras.getString("BAYT_EXTRA_CV_ID");
			
			TextView sendCvBtn = (TextView) findViewById(R.id.submitButton);
			sendCvBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendCv();
				}
			});

			mHeaderTextView = (TextView) findViewById(R.id.headerTextView);
			mHeaderTextView.setText(Html.fromHtml(getString(R.string.send_cv_as_pdf_header)));
			mEmail = (EditText) findViewById(R.id.EmailEditText);

		}
	}
	
	private void sendCv(){
				
		if (TextUtils.isEmpty(mEmail.getText().toString())) {
			mEmail.setFocusable(true);
			mEmail.setError(getResources().getString(R.string.error_required_field));
		} else if (!emailPattern.matcher(mEmail.getText().toString()).matches()) {
			mEmail.setError(getResources().getString(R.string.send_cv_error_invalid_email));
			return;
		} else {

			SentCvRequest sendCV = new SentCvRequest(SendCvActivity.this, DialogsManager.showProgressDialog(SendCvActivity.this), mEmail.getText()
					.toString(), mCvId) {

				@Override
				public void onCallBack(String url, String json, AjaxStatus status) {
					if (status.getCode() == 200) {

						BaytApp.trackUIEvent(SendCvActivity.this, "Send_CV_as_PDF");
						
						Toast.makeText(getContext(), R.string.your_cv_sent_successfully, Toast.LENGTH_LONG).show();
						SendCvActivity.this.finish();

					} else if (status.getCode() == 400) {

						DialogsManager.showDialog(SendCvActivity.this.getActivity(), SendCvActivity.this.getString(R.string.error),ErrorResponse.createErrorResponse(status.getError()).getError());

					} else {
						
						DialogsManager.showRetryDialog(SendCvActivity.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);

					}
				}
			};

			sendCV.execute();
		}
		
	}

}
