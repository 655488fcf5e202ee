package com.dralania.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.model.ErrorResponse;
import com.dralania.network.requests.AskForRecomRequest;
import com.dralania.utils.DialogsManager;

/**
 * Asks someone, by email, to recommend the user. The screen closes once the request is sent.
 */
public class AskForRecommendActivity extends BaseActivity {
    private EditText etEmail;
    private EditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_recommend);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        etEmail = (EditText) findViewById2(R.id.etEmail);
        etMessage = (EditText) findViewById2(R.id.etMessage);
        findViewById2(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String email = validateTextView(etEmail, R.string.error_required_field);
        if (email == null) {
            return;
        }
        new AskForRecomRequest(this, DialogsManager.showProgressDialog(this), email, etMessage.getText().toString()) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if (status.getCode() == 200) {
                    showToast(R.string.request_sent);
                    finish();
                } else if (status.getCode() == 400) {
                    DialogsManager.showDialog(getContext(), getString(R.string.error), ErrorResponse.createErrorResponse(status.getError()).getError());
                } else {
                    DialogsManager.showRetryDialog(getContext(), this, RequestType.POST);
                }
            }
        }.execute();
    }
}
