/*
 * Renders one employer entry in the who-viewed-me list. The constructor inflates the row layout,
 * caches its child views and makes the company name and location clickable. setItem then fills
 * those views from an EmployeeView and keeps that object for onClick, so it must run before any
 * click is handled. Taps on the company name or the location start a company or region search from
 * the stored item, and the logo loads asynchronously through AQuery, with the default profile
 * drawable shown meanwhile.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.EmployeeView;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.SearchUtils;
import com.dralania.utils.Utils;

public class WhoViewedMeEmpView extends FrameLayout implements android.view.View.OnClickListener {

	private TextView mCompanyNameTextView, mLocationTextView, mIndustryTextView,
			mDateTextView;
	private ImageView mCompanyImageView;
	private EmployeeView emp;

	public WhoViewedMeEmpView(Context context) {
		this(context, null);
	}

	public WhoViewedMeEmpView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WhoViewedMeEmpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_who_viewed_me_emp,
				this);
		mCompanyNameTextView = (TextView) findViewById(R.id.companyNameTextView);
		mCompanyNameTextView.setOnClickListener(this);
		mCompanyImageView = (ImageView) findViewById(R.id.companyLogoImageView);
		mLocationTextView = (TextView) findViewById(R.id.locationTextView);
		mLocationTextView.setOnClickListener(this);
		mIndustryTextView = (TextView) findViewById(R.id.industryTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);
		// One AQuery is built per row from the constructing context, and every setItem call reuses
		// it for image loading.
		aQuery = new AQuery(context);
	}

	private AQuery aQuery;

	/**
	 * Returns this so it can be chained after construction; pos is accepted but not read in this
	 * method.
	 */
	public WhoViewedMeEmpView setItem(EmployeeView emp, int pos) {
		this.emp = emp;
		mCompanyNameTextView.setText(emp.getCompany_name());
		mLocationTextView.setText(emp.getLocation_name());
		mIndustryTextView.setText(getResources().getString(
				R.string.industry_, emp.getCompany_industry()));
		mDateTextView.setText(getResources().getString(R.string.viewed_on)
				+ " " + emp.getViewed_on());

		// Non-premium users (status 0) do not see the company name on this row.
		if (BaytApp.getPremiumStatus() == 0) {
			mCompanyNameTextView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(emp.getImage_url())) {
			// The callback writes whatever bitmap arrives straight into the target view. preset
			// shows the default drawable while the download runs, and fallback names the drawable
			// to use if it fails.
			BitmapAjaxCallback callback = new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm,
						AjaxStatus status) {
					iv.setImageBitmap(bm);
				}
			};
			callback.url(emp.getImage_url());
			callback.animation(AQuery.FADE_IN_NETWORK);
			callback.fallback(R.drawable.ic_profile_default);
			callback.preset(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_profile_default));
			aQuery.id(mCompanyImageView).image(callback);
		} else {
			// With no URL the default picture is set directly, so the row shows no logo left over
			// from an earlier item.
			mCompanyImageView.setImageResource(R.drawable.ic_profile_default);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.companyNameTextView:
			SearchUtils.searchByCompany(getContext(), emp.getCompany_name());
			break;
		case R.id.locationTextView:
			// The ISO code is looked up from the same location name that is shown; the trailing
			// false is passed through to the region search unchanged.
			SearchUtils.searchByRegion(getContext(), emp.getLocation_name(),
					RegionUtils.findIso(emp.getLocation_name()), false);
			break;
		default:
			break;
		}
	}

	private void openUpgradePage() {
		Utils.openUrlByLanguage(getContext(),
				"http://www.jobsite.example/%s/account-upgrade/");
	}
}
