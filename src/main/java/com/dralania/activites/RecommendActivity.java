/*
 * Sends a recommendation for one invitation. onCreate reads the invitation id and wires the send
 * button to send. send checks both text fields in order and posts them with a SendRecommendRequest
 * while a progress dialog shows. A 200 answer shows a toast and closes the screen; any other code
 * offers to retry the same POST.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.network.requests.SendRecommendRequest;
import com.dralania.utils.DialogsManager;

/**
 * Writes a recommendation for the invitation whose id comes under BAYT_EXTRA_INVITATION_ID. The
 * screen closes once it is sent.
 */
public class RecommendActivity extends BaseActivity {
    private String invitationId;
    private EditText etRelation;
    private EditText etRecommendation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        invitationId = getIntent().getStringExtra("BAYT_EXTRA_INVITATION_ID");
        etRelation = (EditText) findViewById2(R.id.etRelation);
        etRecommendation = (EditText) findViewById2(R.id.etRecommendation);
        findViewById2(R.id.tvSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        // A null result from validateTextView means the field failed, so send stops at the first
        // bad field. The relation is checked before the recommendation.
        String relation = validateTextView(etRelation, R.string.error_required_field);
        if (relation == null) {
            return;
        }
        String recommendation = validateTextView(etRecommendation, R.string.error_required_field);
        if (recommendation == null) {
            return;
        }
        new SendRecommendRequest(this, DialogsManager.showProgressDialog(this), invitationId, relation, recommendation) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if (status.getCode() == 200) {
                    showToast(R.string.recommendation_sent);
                    finish();
                } else {
                    // The request itself (this) goes to the retry dialog, so a retry sends the
                    // same values again.
                    DialogsManager.showRetryDialog(getContext(), this, RequestType.POST);
                }
            }
        }.execute();
    }
}
