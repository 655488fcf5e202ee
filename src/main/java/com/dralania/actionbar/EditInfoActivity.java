/*
 * Opens one profile-editing form, chosen by the EXTRA_TYPE extra (1 to 7). onCreate reads the
 * extras and sets the action-bar title for that type. initData then loads countries, nationalities
 * and profile items through one RequestSet. The set's onFinish hides the loader and swaps in the
 * matching fragment, and the getters expose the loaded responses afterwards. When the activity
 * closes, finish can send the user on to the profile screen.
 */
package com.dralania.actionbar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.fragments.editprofile.AddEducationFragment;
import com.dralania.fragments.editprofile.AddExperiencesFragment;
import com.dralania.fragments.editprofile.AddLanguageFragment;
import com.dralania.fragments.editprofile.AddSkillsFragment;
import com.dralania.fragments.editprofile.EditContactInfoFragment;
import com.dralania.fragments.editprofile.EditPersonalInfoFragment;
import com.dralania.fragments.editprofile.EditTargetJobFragment;
import com.dralania.model.Country;
import com.dralania.model.PrimaryCV;
import com.dralania.model.PrimaryCVEducation;
import com.dralania.model.PrimaryCVExperiences;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.PrimaryCVSkill;
import com.dralania.model.response.CVBuilderItemsResponse;
import com.dralania.model.response.CountriesResponse;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.CountriesRequest;
import com.dralania.network.requests.NationalitiesRequest;
import com.dralania.network.requests.ProfileItemsRequest;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LoadingHelperView;

public class EditInfoActivity extends BaseActivity {

	/**
	 * 1 personal info, 2 experiences, 3 skills, 4 education, 5 contact info, 6 languages, 7 target
	 * job.
	 */
	private int type;
	/**
	 * Its runtime class must match type: each goTo method casts it, so a mismatch throws
	 * ClassCastException when the fragment is built.
	 */
	private Object mData;
	private String cvId;
	/**
	 * Filled from EXTRA_DELETE and handed to the add/edit fragments under that same key.
	 */
	private boolean isEdit = false;
	private LoadingHelperView mLoadingHelperView;
	private CountriesResponse countries;
	private ProfileItemsResponse profileItems;
	private CVBuilderItemsResponse items;
	private CountriesResponse nationalities;
	/**
	 * When true, closing this screen also opens the my-profile screen.
	 */
	private boolean finishMe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_edit_info);

		Bundle bundle = getIntent().getExtras();

		// Without extras, nothing is read or loaded, mLoadingHelperView stays unassigned and the
		// container remains empty.
		if (bundle != null) {
			mLoadingHelperView = (LoadingHelperView) findViewById2(R.id.loadingHelperView);
			mData = (Object) bundle.getSerializable("EXTRA_PROFILE");
			type = getIntent().getExtras().getInt("EXTRA_TYPE");
			cvId = bundle.getString("BAYT_EXTRA_CV_ID");
			isEdit = bundle.getBoolean("EXTRA_DELETE");
			finishMe = bundle.getBoolean("EXTRA_FINISH_ME");
			ActionBar actionBar = getSupportActionBar();
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// A type outside 1 to 7 keeps the default title, and onFinish later adds no fragment.
			switch (type) {
			case 1:
				actionBar.setTitle(R.string.personal_info);
				break;
			case 2:
				actionBar.setTitle(R.string.experiences);
				break;
			case 3:
				actionBar.setTitle(R.string.skills);
				break;
			case 4:
				actionBar.setTitle(R.string.education);
				break;
			case 5:
				actionBar.setTitle(R.string.contact_information);
				break;

			case 6:
				actionBar.setTitle(R.string.languages);
				break;

			case 7:
				actionBar.setTitle(R.string.target_job);
				break;

			}
			initData();
		}

	}

	private void initData() {
		// Each request reports success with set.onComplete(this). A null response never reports;
		// it shows a retry on the loading view that re-executes that same request.
		final RequestSet set = new RequestSet();

		CountriesRequest countriesRequest = new CountriesRequest(EditInfoActivity.this, null) {

			@Override
			public void onPreExecute() {
				mLoadingHelperView.showLoading();
			}

			@Override
			public void onCallBack(String url, CountriesResponse json, AjaxStatus status) {

				if (json != null) {

					countries = json;

					set.onComplete(this);
				} else {
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
				}
			}
		};

		set.addRequest(countriesRequest);

		NationalitiesRequest nationalitiesRequest = new NationalitiesRequest(EditInfoActivity.this, null) {

			@Override
			public void onPreExecute() {
				mLoadingHelperView.showLoading();
			}

			@Override
			public void onCallBack(String url, CountriesResponse json, AjaxStatus status) {

				if (json != null) {

					nationalities = json;

					set.onComplete(this);
				} else {
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
				}
			}
		};

		set.addRequest(nationalitiesRequest);

		ProfileItemsRequest profileItemsRequest = new ProfileItemsRequest(EditInfoActivity.this, null) {

			@Override
			public void onPreExecute() {
				mLoadingHelperView.showLoading();
			}

			@Override
			public void onCallBack(String url, ProfileItemsResponse json, AjaxStatus status) {

				if (json != null) {

					profileItems = json;

					set.onComplete(this);
				} else {
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
				}
			}
		};

		set.addRequest(profileItemsRequest);

		// The fragment is chosen only after loading ends, so the form never opens without the
		// country, nationality and profile-item data.
		set.setListener(new RequestSet.SetListener() {

			@Override
			public void onStart() {
				mLoadingHelperView.showLoading();

			}

			@Override
			public void onFinish() {

				mLoadingHelperView.hide();

				switch (type) {
				case 1:
					goToEditPersonalInfo();
					break;
				case 2:
					goToAddOrEditExperience();
					break;
				case 3:
					goToAddOrEditSkills();
					break;
				case 4:
					goToAddOrEditEducation();
					break;
				case 5:
					goToEditContactInfo();
					break;
				case 6:
					goToAddOrEditLanguages();
					break;
				case 7:
					goToEditTargetJob();
					break;

				}

			}
		});

		set.executeSerial();

	}

	public CountriesResponse getCountries() {
		return countries;
	}

	public CountriesResponse getNationalities() {
		return nationalities;
	}

	public ProfileItemsResponse getProfileItems() {
		return profileItems;
	}

	/**
	 * Types 1, 5 and 7 all cast mData to PrimaryCV and pass no CV id or edit flag; types 2, 3, 4
	 * and 6 also pass cvId and isEdit.
	 */
	private void goToEditPersonalInfo() {
		EditPersonalInfoFragment editPersonalInfoFragment = new EditPersonalInfoFragment();

		Bundle args = new Bundle();
		args.putSerializable("EXTRA_PROFILE", (PrimaryCV) mData);
		editPersonalInfoFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment
		transaction.replace(R.id.fragment_container, editPersonalInfoFragment, "EditPersonalInfoFragment");

		// Commit the transaction
		transaction.commit();

	}

	private void goToEditTargetJob() {
		EditTargetJobFragment editTargetJobFragment = new EditTargetJobFragment();

		Bundle args = new Bundle();
		args.putSerializable("EXTRA_PROFILE", (PrimaryCV) mData);
		editTargetJobFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, editTargetJobFragment, "EditTargetJobFragment");

		// Commit the transaction
		transaction.commit();
	}

	private void goToEditContactInfo() {
		EditContactInfoFragment editContactInfoFragment = new EditContactInfoFragment();

		Bundle args = new Bundle();
		args.putSerializable("EXTRA_PROFILE", (PrimaryCV) mData);
		editContactInfoFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, editContactInfoFragment, "EditContactInfoFragment");

		// Commit the transaction
		transaction.commit();
	}

	private void goToAddOrEditExperience() {
		AddExperiencesFragment addExperiencesFragment = new AddExperiencesFragment();

		Bundle args = new Bundle();
		args.putSerializable("EXTRA_PROFILE", (PrimaryCVExperiences) mData);
		args.putString("BAYT_EXTRA_CV_ID", cvId);
		args.putBoolean("EXTRA_DELETE", isEdit);
		addExperiencesFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment
		transaction.replace(R.id.fragment_container, addExperiencesFragment, "AddExperiencesFragment");

		// Commit the transaction
		transaction.commit();

	}

	private void goToAddOrEditEducation() {
		AddEducationFragment addEducationFragment = new AddEducationFragment();

		Bundle args = new Bundle();
		args.putSerializable("EXTRA_PROFILE", (PrimaryCVEducation) mData);
		args.putString("BAYT_EXTRA_CV_ID", cvId);
		args.putBoolean("EXTRA_DELETE", isEdit);
		addEducationFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment
		transaction.replace(R.id.fragment_container, addEducationFragment, "AddEducationFragment");

		// Commit the transaction
		transaction.commit();
	}

	private void goToAddOrEditSkills() {
		AddSkillsFragment addSkillsFragment = new AddSkillsFragment();

		Bundle args = new Bundle();
		args.putSerializable("EXTRA_PROFILE", (PrimaryCVSkill) mData);
		args.putString("BAYT_EXTRA_CV_ID", cvId);
		args.putBoolean("EXTRA_DELETE", isEdit);
		addSkillsFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment
		transaction.replace(R.id.fragment_container, addSkillsFragment, "AddSkillsFragment");

		// Commit the transaction
		transaction.commit();

	}

	private void goToAddOrEditLanguages() {
		AddLanguageFragment addLanguageFragment = new AddLanguageFragment();

		Bundle args = new Bundle();
		args.putSerializable("EXTRA_PROFILE", (PrimaryCVLanguage) mData);
		args.putString("BAYT_EXTRA_CV_ID", cvId);
		args.putBoolean("EXTRA_DELETE", isEdit);
		addLanguageFragment.setArguments(args);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment
		transaction.replace(R.id.fragment_container, addLanguageFragment, "AddLanguageFragment");

		// Commit the transaction
		transaction.commit();

	}

	/**
	 * Compares ignoring case, so "SA" matches a country whose iso is "sa". Returns "" when
	 * countries are not loaded, the array is empty or nothing matches.
	 */
	public String getNameFromIso(String iso) {
		if (countries != null && countries.getCountries().length > 0) {
			Country[] co = countries.getCountries();
			for (int i = 0; i < co.length; i++) {
				if (co[i].getIso().equalsIgnoreCase(iso))
					return co[i].getName();
			}
			return "";
		}
		return "";
	}

	/**
	 * The profile screen is opened after super.finish(), only when EXTRA_FINISH_ME was true.
	 */
	@Override
	public void finish() {
		super.finish();

		if (finishMe) {
			ScreenManager.goToMyProfileScreen(EditInfoActivity.this);
		}
	}

}
