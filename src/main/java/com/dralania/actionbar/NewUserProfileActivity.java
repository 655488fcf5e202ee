/*
 * Shows one user's profile by hosting NewUserProfileFragment. It is built from the BAYT_EXTRA_ID
 * and EXTRA_ACCEPT extras, the names the friend-request notification sets.
 */
package com.dralania.actionbar;

import android.os.Bundle;

import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.fragments.NewUserProfileFragment;

public class NewUserProfileActivity extends BaseActivity {

	private String userId;
	
	private boolean accept;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_profile);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		readExtras();

		// Adds the fragment only on first creation; after recreation the fragment manager restores
		// the existing one, so none is stacked twice.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, NewUserProfileFragment.newInstance(userId, accept)).commit();
		}
	}

	/**
	 * Assumes the intent carries extras. The two tracking events record whether the user arrived
	 * through accept or view-profile.
	 */
	public void readExtras() {

		userId = getIntent().getExtras().getString("BAYT_EXTRA_ID");
		
		accept = getIntent().getExtras().getBoolean("EXTRA_ACCEPT", false);
		
		if (accept) {
			BaytApp.trackUIEvent(this, "Accept_friend_request_from_push_notification");
		}
		
		if (getIntent().getExtras().getBoolean("EXTRA_VIEW_PROFILE", false)) {
			BaytApp.trackUIEvent(this, "View_profile_from_push_notification");
		}
	}

}
