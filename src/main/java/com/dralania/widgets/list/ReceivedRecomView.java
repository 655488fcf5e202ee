/*
 * Shows one received recommendation with the author's name, position and message, plus a button
 * that toggles whether it is published. setItem stores the item and sets the button label and
 * background from its published flag. A tap sends a publish or unpublish request, and only a 200
 * response updates the stored item, label and background; any other response shows a retry dialog
 * for the same request.
 */
package com.dralania.widgets.list;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.model.Recommendation;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.RecommendationActionRequest;
import com.dralania.utils.DialogsManager;

/**
 * Recommendation item
 */
public class ReceivedRecomView extends FrameLayout implements View.OnClickListener {
	/**
	 * Null until setItem runs; onClick ignores taps before then.
	 */
	private Recommendation mItem;
	
	private TextView mUserNameTextView;
	private TextView mPositionTextView;
	private TextView mContentTextView;
	
	private Button mPublishButton;
	
	/**
	 * Published rows use a transparent background and unpublished rows the bayt_border_light_gray
	 * color. setItem and both request callbacks keep the background in step with the button label.
	 */
	private int mColorPublished;
	private int mColorUnpublished;
	
	public ReceivedRecomView(Context context) {
		this(context, null);
	}

	public ReceivedRecomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ReceivedRecomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.view_received_recommendation, this);
		
		mColorPublished = getResources().getColor(android.R.color.transparent);
		mColorUnpublished = getResources().getColor(R.color.bayt_border_light_gray);

		mUserNameTextView = (TextView) findViewById(R.id.usernameTextView);
		mPositionTextView = (TextView) findViewById(R.id.positionTextView);
		mContentTextView = (TextView) findViewById(R.id.contentTextView);
		
		mPublishButton = (Button) findViewById(R.id.publishButton);
		mPublishButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(mItem != null){
			// The direction comes from the item's current flag, which the callbacks flip only
			// after a successful response.
			if(mItem.isPublished()){
				unpublishRecommendation();
			}else{
				publishRecommendation();
			}
		}
	}
	
	public ReceivedRecomView setItem(Recommendation item) {
		mItem = item;
		mUserNameTextView.setText(item.getFullName());
		mPositionTextView.setText(item.getPosition());
		mContentTextView.setText(item.getMessage());
		
		if(item.isPublished()){
			setBackgroundColor(mColorPublished);
			mPublishButton.setText(R.string.unpublish);
		}else{
			setBackgroundColor(mColorUnpublished);
			mPublishButton.setText(R.string.publish);
		}
		
		return this;
	}
	
	private void publishRecommendation() {
		// The dialog is shown before the request starts and is handed to it along with the
		// recommendation id and subsection.
		Dialog progressDialog = DialogsManager.showProgressDialog(getContext());
		new RecommendationActionRequest(getContext(),
				progressDialog,
				RecommendationActionRequest.Action.PUBLISH,
				mItem.getRecommendationId(),
				mItem.getSubsection()) {
			@Override
			public void onCallBack(String url, String result, AjaxStatus status) {
				if (status.getCode() == HttpURLConnection.HTTP_OK) {
					// The model is updated as well as the views, so the next tap goes the other
					// way and rebinding the same object shows the new state.
					mItem.setPublished(true);
					mPublishButton.setText(R.string.unpublish);
					setBackgroundColor(mColorPublished);
				} else {
					// On failure, the item, label and background stay as they were, and the retry
					// dialog re-sends this request as a POST.
					DialogsManager.showRetryDialog(getContext(),
							this, AbstractRequest.RequestType.POST);
				}
			}
		}.execute();
	}
	
	private void unpublishRecommendation() {
		Dialog progressDialog = DialogsManager.showProgressDialog(getContext());
		new RecommendationActionRequest(getContext(),
				progressDialog,
				RecommendationActionRequest.Action.UNPUBLISH,
				mItem.getRecommendationId(),
				mItem.getSubsection()) {
			@Override
			public void onCallBack(String url, String result, AjaxStatus status) {
				if (status.getCode() == HttpURLConnection.HTTP_OK) {
					mItem.setPublished(false);
					mPublishButton.setText(R.string.publish);
					setBackgroundColor(mColorUnpublished);
				} else {
					DialogsManager.showRetryDialog(getContext(),
							this, AbstractRequest.RequestType.POST);
				}
			}
		}.execute();
	}
}
