/*
 * Draws the header for one section of a profile list. When the owner's section is empty, it swaps
 * that header for a placeholder prompt whose texts are string resources named after the section
 * type. setItem sets the title and colors, chooses the edit button's label and visibility by type,
 * and hides the button for visitors. The placeholder action and the Add link just click the edit
 * button, so its listener handles all three. For section type 2, a yes/no choice appears instead,
 * and choosing No sends an edit request at once. showExp and hideExp drive a separate
 * experience-duration line.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.HttpURLConnection;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.model.EditExperienceModel;
import com.dralania.model.GroupHeaderItem;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditExperiencesRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

/**
 * Profile header for each section
 */
public class ProfileGroupHeaderView extends LinearLayout {
	private TextView mTextView;
	private TextView tvSectionHeader;
	private TextView tvSectionBody;
	private TextView tvSectionAction;
	private RelativeLayout rlTopHeader;
	private RadioGroup rgYesNo;
	private final TextView tvAddExp;
	/**
	 * These fields are public so callers can reach them. The placeholder action and the Add link
	 * only call performClick on mEditBtn, so the listener set on it decides what they do.
	 */
	public LinearLayout llMain;
	public TextView mEditBtn;
	private final TextView tvExperience;
	private LinearLayout llSectionPlaceHolder;
	

	public ProfileGroupHeaderView(Context context) {
		this(context, null);
	}

	public ProfileGroupHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfileGroupHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.view_profile_group_header, this);

		mTextView = (TextView) findViewById(R.id.textView);
		tvSectionHeader = (TextView) findViewById(R.id.tvSectionHeader);
		tvSectionBody = (TextView) findViewById(R.id.tvSectionBody);
		tvSectionAction = (TextView) findViewById(R.id.tvSectionAction);
		rlTopHeader = (RelativeLayout) findViewById(R.id.rlTopHeader);
		rgYesNo = (RadioGroup) findViewById(R.id.rgYesNo);
		tvAddExp = (TextView) findViewById(R.id.tvAddExp);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		tvExperience = (TextView) findViewById(R.id.tvExperience);
		mEditBtn = (TextView) findViewById(R.id.editBtn);
		llSectionPlaceHolder = (LinearLayout) findViewById(R.id.llSectionPlaceHolder);
	}

	public ProfileGroupHeaderView setItem(final String cvId,GroupHeaderItem item, final int type, boolean isVistorView, int childCount) {
		mTextView.setText(item.getText());

		// -1000 means no custom color
		if (item.getBgColor() != -1000) {
			mTextView.setBackgroundColor(item.getBgColor());
		}

		if (item.getTextColor() != -1000) {
			mTextView.setTextColor(item.getTextColor());
		}
		
		// The section type is kept as the button's tag so a shared listener can read which section
		// was tapped.
		mEditBtn.setTag(type);
		
		// The label is reset to edit on every bind. Types 2, 3, 4 and 6 switch it to add_profile
		// and 11 to request, while 1, 5 and 7 keep edit. Type 10 and any unlisted type hide the
		// button.
		mEditBtn.setText(R.string.edit);
		switch (type) {
		case 1:
			mEditBtn.setVisibility(View.VISIBLE);
			break;
		case 2:
			mEditBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(R.string.add_profile);
			break;
		case 3:
			mEditBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(R.string.add_profile);
			break;
		case 4:
			mEditBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(R.string.add_profile);
			break;
		case 5:
			mEditBtn.setVisibility(View.VISIBLE);
			break;	
		case 6:
			mEditBtn.setVisibility(View.VISIBLE);
			mEditBtn.setText(R.string.add_profile);
			break;
		case 7:
			mEditBtn.setVisibility(View.VISIBLE);
			break;
		case 10:
			mEditBtn.setVisibility(View.GONE);
			break;
			
		case 11:
			mEditBtn.setText(R.string.request);
			mEditBtn.setVisibility(View.VISIBLE);
			break;
					
		default:
			mEditBtn.setVisibility(View.GONE);
			break;
		}
		
		tvSectionAction.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditBtn.performClick();
				
			}
		});
		
		// This runs after the switch, so it overrides any visibility the type chose.
		if(isVistorView){
			mEditBtn.setVisibility(View.GONE);
		}
		
		// Empty section of the owner's profile: show a placeholder instead of the header
		if(!isVistorView && childCount == 0 && !TextUtils.isEmpty(Utils.getStringResourceByName("section_header_" + type)) ){

			// The placeholder path needs a non-empty section_header_<type> string; for example,
			// type 3 looks up section_header_3. A type without that resource keeps the normal
			// header even when the section is empty.
			if(type == 2){
				// Choosing Yes shows the Add link. Choosing No hides it and sends an
				// EditExperiencesRequest with a progress dialog, setting experience status "0" for
				// this CV id. A non-200 response offers a retry of the same request.
				rgYesNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch(checkedId){
						case R.id.rbYes:
							tvAddExp.setVisibility(View.VISIBLE);
							break;
						case R.id.rbNo:
							tvAddExp.setVisibility(View.GONE);
							EditExperienceModel mModel = new EditExperienceModel();
							mModel.setSectionCvId(cvId);
							mModel.setMultipleSection("1");
							mModel.setExperienceStatus("0");
							mModel.setDeleteP("0");
							new EditExperiencesRequest(getContext(),DialogsManager.showProgressDialog(getContext()),mModel){
								

								@Override
								public void onCallBack(String url, String result,AjaxStatus status) {
									if (status.getCode() != HttpURLConnection.HTTP_OK) {
										DialogsManager.showRetryDialog(getContext(), this,AbstractRequest.RequestType.EXECUTE);
									}
								
									
								}
							}.execute();
							break;
							
						}
						
					}
				});
				
				tvAddExp.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mEditBtn.performClick();
					}
				});
				
				llSectionPlaceHolder.setVisibility(View.GONE);
				rgYesNo.setVisibility(View.VISIBLE);
				
				// The Add link is synced to the current radio state here, because the listener
				// only fires on later changes.
				if(rgYesNo.getCheckedRadioButtonId() == R.id.rbYes){
					tvAddExp.setVisibility(View.VISIBLE);
				}else{
					tvAddExp.setVisibility(View.GONE);
				}
				
				// The normal header and the placeholder are both hidden, leaving only the yes/no
				// choice.
				rlTopHeader.setVisibility(View.GONE);
			}else{
				rgYesNo.setVisibility(View.GONE);
				llSectionPlaceHolder.setVisibility(View.VISIBLE);
				rlTopHeader.setVisibility(View.GONE);
				// The header, body and action texts come from section_header_, section_body_ and
				// section_action_ followed by the type number.
				tvSectionHeader.setText(Utils.getStringResourceByName("section_header_" + type));
				tvSectionBody.setText(Utils.getStringResourceByName("section_body_" + type));
				tvSectionAction.setText(Utils.getStringResourceByName("section_action_" + type));
			}
		}else{
			// Visitors, non-empty sections and types without a header resource get the normal
			// header and no placeholder.
			rgYesNo.setVisibility(View.GONE);
			llSectionPlaceHolder.setVisibility(View.GONE);
			rlTopHeader.setVisibility(View.VISIBLE);
		}
		return this;
	}

	/**
	 * Converts a month count to text. For example, "27" gives 2 years, the and string, then 3
	 * months; "12" gives only the years part, "5" only the months part, and "0" an empty text. A
	 * non-numeric value throws after the line was made visible, and the exception is caught here,
	 * so the line keeps its previous text.
	 */
	public void showExp(String experience){
		try {
			if(!TextUtils.isEmpty(experience)){
				tvExperience.setVisibility(View.VISIBLE);
				int noOfMonths = Integer.parseInt(experience);
				int years = noOfMonths / 12;
				int months = noOfMonths % 12;
				
				String resultTxt = "";
				if (years != 0) {
					resultTxt += getResources().getQuantityString(R.plurals.years, years, years);
				}
				if (months != 0 && years != 0) {
					resultTxt += " "+getResources().getString(R.string.and)+" ";
				}
				if (months != 0) {
					resultTxt += getResources().getQuantityString(R.plurals.months, months, months);
				}
				
				tvExperience.setText(resultTxt);
			}
		} catch (Exception e) {
		}
	}
	
	public void hideExp(){
		tvExperience.setVisibility(View.GONE);
	}
}
