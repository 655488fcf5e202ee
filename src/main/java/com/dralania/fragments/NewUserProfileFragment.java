/*
 * Shows another user's public profile and lets a signed-in viewer share it, connect with its owner
 * or confirm their own email. initViews, called from onCreateView, starts the status, public
 * profile and premium requests; the profile reply sets mPrimaryCV, fills the header, appends CV
 * sections to mAdapter (created in onActivityCreated) and then asks for or sends a friend request.
 * mPrimaryCV is shared state read by the header, section builders, share path, edit navigation and
 * the disconnect prompt. friendStatus and friendAction carry the connection state from each friend
 * request reply into the connect button.
 */
package com.dralania.fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.adapters.MyProfileAdapter;
import com.dralania.model.AppUser;
import com.dralania.model.ExpandableGroup;
import com.dralania.model.MyProfile;
import com.dralania.model.PrimaryCV;
import com.dralania.model.PrimaryCVEducation;
import com.dralania.model.PrimaryCVExperiences;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.PrimaryCVRecommendations;
import com.dralania.model.PrimaryCVSkill;
import com.dralania.model.PrimaryCVSpecialties;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.ConfirmEmailRequest;
import com.dralania.network.requests.FriendRequest;
import com.dralania.network.requests.MyProfileRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.network.requests.PublicProfileRequest;
import com.dralania.network.requests.UserPremiumStatusRequest;
import com.dralania.network.requests.UserStatusRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.widgets.LoadingHelperView;

import java.util.HashMap;

/**
 * Listens for clicks on the sign-in, sign-up and confirm-email views and receives
 * ProfileOperations callbacks from the adapter, of which only onHeaderClicked does any work here.
 */
public class NewUserProfileFragment extends BaseFragment<BaseActivity>
		implements
			View.OnClickListener,
			MyProfileAdapter.ProfileOperations {

	/**
	 * The profile header view is added to this list as a header, so adapter groups come after it.
	 */
	protected ExpandableListView mExpandableListView;

	protected FrameLayout flScoreFab;
	protected LoadingHelperView mLoadingHelperView;
	/**
	 * Assigned in onActivityCreated; the build methods append groups to it once the profile reply
	 * arrives.
	 */
	protected MyProfileAdapter mAdapter;
	/**
	 * Null until the public profile reply arrives; both the getData callback and buildUserFragment
	 * assign it.
	 */
	public PrimaryCVResponse mPrimaryCV;
	/**
	 * Request code passed to the sign-in screen; the sign-up screen gets the literal 1000 instead.
	 */
	private static final int SIGN_IN_REQUEST_CODE = 99;

	/**
	 * Request code given to every edit screen opened from headerViewBtn.
	 */
	private static final int REQUEST_CODE_REFRESH = 1001;

	private TextView tvShare, tvSignIn, tvSignUp, tvConnect, tvAccountType;
	private RelativeLayout rlConfirmEmail;

	/**
	 * Maps short section keys to the same group type numbers that the build methods return from
	 * getType and that headerViewBtn switches on, for example "exp" to 2 and "rec" to 11.
	 */
	private static HashMap<String, Integer> typesMapping = new HashMap<String, Integer>();

	private AQuery aQuery;

	private TextView mUserNameTextView;

	private TextView mCompanyAndTitleTextView;

	public ImageView mUserPictureImageView;

	public ImageView mEditImageView;

	/**
	 * Read from the "accept" argument; when false the loaded profile only asks for the current
	 * status with ACTION_STATUS.
	 */
	private boolean accept;// send a connect request after the profile loads

	/**
	 * Status from the last friend request reply, reset to empty when that reply has no body;
	 * updateConnectButton compares it with STATUS_SENT, STATUS_ACCEPTED and STATUS_RECEIVED.
	 */
	String friendStatus = "";

	/**
	 * Action the connect button sends next; it is empty until updateConnectButton first runs, and
	 * while it is empty clicks do nothing.
	 */
	String friendAction = "";

	static {
		typesMapping.put("exp", 2);
		typesMapping.put("edu", 4);
		typesMapping.put("skl", 3);
		typesMapping.put("lang", 6);
		typesMapping.put("per", 1);
		typesMapping.put("con", 5);
		typesMapping.put("tar", 7);
		typesMapping.put("rec", 11);

	}
	/**
	 * Id of the profile owner, used by every request here and compared with the signed-in user's
	 * id to detect the viewer's own profile.
	 */
	private String userId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getArguments().getString("userId");
		accept = getArguments().getBoolean("accept");
		readExtras();
		PrimaryCVRequest.clearCache();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (UserUtils.getAppUser(mActivity) != null) {
			inflater.inflate(R.menu.new_my_profile, menu);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_new_user_profile,
				container, false);
		initViews(v, savedInstanceState);
		mExpandableListView = (ExpandableListView) v
				.findViewById(R.id.expandableListView);

		// Inflated against the list for layout parameters but not attached, because addHeaderView
		// attaches it.
		View headerView = inflater.inflate(R.layout.view_user_profile_header,
				mExpandableListView, false);
		mExpandableListView.addHeaderView(headerView);
		mExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					// Always expands and returns true to consume the click, so a tap never
					// collapses a group.
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						mExpandableListView.expandGroup(groupPosition);
						return true;
					}
				});
		intiProfileHeader(headerView);
		return v;
	}

	/**
	 * Empty here and public, so a subclass can override it to read more arguments; onCreate calls
	 * it once the arguments are read.
	 */
	public void readExtras() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mExpandableListView.setAdapter(mAdapter = new MyProfileAdapter(
				mActivity, this));
	}

	/**
	 * init profile header view
	 */
	private void intiProfileHeader(View v) {
		mUserPictureImageView = (ImageView) v.findViewById(R.id.header_logo);
		tvShare = (TextView) v.findViewById(R.id.tvShare);
		mEditImageView = (ImageView) v.findViewById(R.id.editImageView);
		tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareProfile();
			}
		});
		mUserNameTextView = (TextView) v.findViewById(R.id.userNameTextView);
		mCompanyAndTitleTextView = (TextView) v
				.findViewById(R.id.userTitleTextView);

		tvConnect = (TextView) v.findViewById(R.id.tvLeftAction);
		tvAccountType = (TextView) v.findViewById(R.id.tvAccountType);
	}

	@Override
	protected void initViews(View rootView, Bundle savedInstanceState) {
		mLoadingHelperView = (LoadingHelperView) rootView
				.findViewById(R.id.loadingHelperView);
		initialiseViewsAfterGetData();
		aQuery = new AQuery(mActivity.getApplicationContext());

		flScoreFab = (FrameLayout) rootView.findViewById(R.id.flScoreFab);
		tvSignIn = (TextView) rootView.findViewById(R.id.tvSignIn);
		tvSignUp = (TextView) rootView.findViewById(R.id.tvSignUp);
		tvSignIn.setOnClickListener(this);
		tvSignUp.setOnClickListener(this);
		rlConfirmEmail = (RelativeLayout) rootView.findViewById(R.id.rlConfirmEmail);
		rootView.findViewById(R.id.tvConfirmEmail).setOnClickListener(this);
		getUserStatus();
		getData();
	}

	/**
	 * Checks the signed-in account's status without a progress dialog; the confirm-email bar is
	 * shown only for a 200 reply whose status equals "pending" ignoring case, and otherwise keeps
	 * its layout visibility.
	 */
	private void getUserStatus() {

		UserStatusRequest request = new UserStatusRequest(mActivity, null) {

			@Override
			public void onCallBack(String url, UserStatus result,
					AjaxStatus status) {
				if (result != null && status.getCode() == 200) {
					if (result.getUserStatus().equalsIgnoreCase("pending")) {
						rlConfirmEmail.setVisibility(View.VISIBLE);
					}
				}
			}
		};
		request.execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.action_share :
				shareProfile();
				break;
			default :
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	/**
	 * share profile
	 */
	protected void shareProfile() {
		AppUser user = UserUtils.getAppUser(mActivity);
		if (user != null) {
			// If this is the user's own loaded profile and its URL is known, the share dialog opens
			// at once. Otherwise the shown user's MyProfile is fetched behind a progress dialog and
			// shared from that reply.
			if (mPrimaryCV != null && TextUtils.equals(userId, user.getId()) && user.getProfileURL() != null) {

				String subject = String.format(
						getResources().getString(
								R.string.shareProfileSubject),
						mPrimaryCV.getFullName());
				String text = String.format(
						getResources().getString(R.string.shareProfileText),
						mPrimaryCV.getFullName(),
						"http://people.dralania.com/" + user.getProfileURL());
				BaytApp.trackUIEvent(mActivity, "share_owner_profile");
				DialogsManager.showTextShareDialog(mActivity, subject, text);
			} else {
				// The progress dialog is handed to the request, which owns it for the request's
				// lifetime.
				MyProfileRequest myProfileRequest = new MyProfileRequest(
						mActivity, DialogsManager.showProgressDialog(mActivity), userId) {

					@Override
					public void onCallBack(String url, MyProfile result,
							AjaxStatus status) {

						if (result != null) {
							String subject = String.format(
									getResources().getString(
											R.string.shareProfileSubject),
									result.getFullname());
							String text = String.format(
									getResources().getString(
											R.string.shareProfileText),
									result.getFullname(),
									"http://people.dralania.com/"
											+ result.getProfile_name());
							BaytApp.trackUIEvent(mActivity,
									"share_owner_profile");
							DialogsManager.showTextShareDialog(mActivity,
									subject, text);
						} else if (status.getCode() >= 400) {
							mLoadingHelperView.showRetry(this,
									AbstractRequest.RequestType.EXECUTE, status.getError());
						} else {
							DialogsManager.showRetryDialog(mActivity, this,
									AbstractRequest.RequestType.EXECUTE);
						}
					}
				};
				myProfileRequest.execute();
			}
		}

	}

	/**
	 * creates a profile fragment for the given user
	 */
	public static Fragment newInstance(String userId, boolean accept) {
		NewUserProfileFragment fragment = new NewUserProfileFragment();

		Bundle bundle = new Bundle();
		bundle.putString("userId", userId);
		bundle.putBoolean("accept", accept);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Starts two independent requests: the public profile, behind the loading view, and the
	 * premium status, which only updates the badge.
	 */
	public void getData() {

		PublicProfileRequest request = new PublicProfileRequest(getContext(),
				null, userId) {

			@Override
			public void onPreExecute() {
				mLoadingHelperView.showLoading();
			}

			@Override
			public void onCallBack(String url, PrimaryCVResponse result,
					AjaxStatus status) {
				// Order matters: the reply is parsed before it is stored, the header and sections
				// read mPrimaryCV, and the friend request comes last so the disconnect prompt can
				// use the full name.
				if (result != null) {
					mLoadingHelperView.hide();
					result.parse();
					mPrimaryCV = result;
					buildHeader();
					buildUserFragment(result);
					if (accept) {
						getUserFriendRequest(FriendRequest.ACTION_CONNECT);
					} else {
						getUserFriendRequest(FriendRequest.ACTION_STATUS);
					}
				} else if (status.getCode() >= 400) {
					// A failed load keeps the loading view up with a retry that re-executes this
					// request; only codes of 400 or more also show the error text.
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE,
							status.getError());
				} else {
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
				}
			}

		};
		request.execute();
		/*
		 * checks whether the user is premium or elite
		 */
		new UserPremiumStatusRequest(mActivity, userId) {

			@Override
			public void onCallBack(String url,
					com.dralania.network.requests.UserPremiumStatusRequest.Response result,
					AjaxStatus status) {
				if (result == null) {
					return;
				}
				if (result.premiumInfo.status.equals("1")) {
					tvAccountType.setVisibility(View.VISIBLE);
					tvAccountType.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.ic_premium_small_yellow), null, null, null);
					tvAccountType.setTextColor(Color.rgb(240, 198, 81));
					tvAccountType.setText(R.string.premium);
				} else if (result.premiumInfo.status.equals("2")) {
					tvAccountType.setVisibility(View.VISIBLE);
					tvAccountType.setCompoundDrawablesWithIntrinsicBounds(
							getResources().getDrawable(R.drawable.elite_small), null, null, null);
					tvAccountType.setTextColor(Color.rgb(6, 140, 221));
					tvAccountType.setText(R.string.elite);
				}
			}
		}.execute();

	}

	/**
	 * Sends the given connection action behind a progress dialog; a 200 reply logs an event,
	 * stores the returned status and redraws the button, while any other code offers a retry of
	 * the same request.
	 */
	private void getUserFriendRequest(final String action) {
		Dialog dialog = DialogsManager.showProgressDialog(getActivity());
		FriendRequest request = new FriendRequest(getActivity(), dialog,
				action, userId) {

			@Override
			public void onCallBack(String url, FriendRequestResponse result,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					// friendStatus is still the status from before this request, so a connect sent
					// while an invitation was received is logged as an acceptance, otherwise as a
					// new connect request.
					if (action == FriendRequest.ACTION_REMOVE) {
						BaytApp.trackUIEvent(
								NewUserProfileFragment.this.getActivity(),
								"disconnect_friend");
					} else if (action == FriendRequest.ACTION_CONNECT) {
						if (friendStatus.equals(FriendRequest.STATUS_RECEIVED)) {
							BaytApp.trackUIEvent(
									NewUserProfileFragment.this.getActivity(),
									"accept_invitation_friend_request");
						} else {
							BaytApp.trackUIEvent(
									NewUserProfileFragment.this.getActivity(),
									"send_connect_request");
						}
					}
					// A 200 reply without a body clears the status, which redraws the button in
					// its plain connect state.
					if (result == null) {
						friendStatus = "";
					} else {
						friendStatus = result.getStatus();
					}
					updateConnectButton();
				} else {
					DialogsManager.showRetryDialog(getContext(), this,
							AbstractRequest.RequestType.EXECUTE);
				}
			}
		};
		request.execute();
	}

	/**
	 * Maps friendStatus to the button: sent shows a disabled "request sent" and leaves
	 * friendAction unchanged, accepted shows "connected" with a remove action, received shows
	 * "accept invitation" and anything else "connect", both with a connect action.
	 */
	private void updateConnectButton() {
		if (friendStatus.equals(FriendRequest.STATUS_SENT)) {
			tvConnect.setText(R.string.request_sent);
			// Resource 0 removes the background, so the sent and connected states show plain blue
			// text.
			tvConnect.setBackgroundResource(0);
			tvConnect.setTextColor(getResources().getColor(
					R.color.light_bayt_blue));
			tvConnect.setEnabled(false);
		} else if (friendStatus.equals(FriendRequest.STATUS_ACCEPTED)) {
			tvConnect.setText(R.string.connected);
			tvConnect.setBackgroundResource(0);
			tvConnect.setTextColor(getResources().getColor(
					R.color.light_bayt_blue));
			friendAction = FriendRequest.ACTION_REMOVE;

		} else if (friendStatus.equals(FriendRequest.STATUS_RECEIVED)) {
			tvConnect.setText(R.string.accept_invitation);
			tvConnect
					.setBackgroundResource(R.drawable.shape_blue_rounded_background);
			tvConnect.setTextColor(getResources().getColor(R.color.bayt_white));
			friendAction = FriendRequest.ACTION_CONNECT;
		} else {
			tvConnect.setText(R.string.connect);
			tvConnect
					.setBackgroundResource(R.drawable.shape_blue_rounded_background);
			tvConnect.setTextColor(getResources().getColor(R.color.bayt_white));
			friendAction = FriendRequest.ACTION_CONNECT;
		}

		// The listener is set again on every redraw and reads friendAction when clicked; removing
		// needs confirmation in a dialog naming the profile owner, while connecting is sent at
		// once.
		tvConnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(friendAction)) {
					if (friendAction.equals(FriendRequest.ACTION_REMOVE)) {
						Resources res = getResources();
						DialogsManager.showPromitDialog(getContext(), null,
								String.format(
										res.getString(R.string.disconnectDialogBody),
										mPrimaryCV.getFullName()),
								res.getString(R.string.disconnect),
								res.getString(R.string.cancel),
								new DialogsManager.PromitListener() {

									@Override
									public void onYesClicked() {
										getUserFriendRequest(friendAction);
									}

									@Override
									public void onNoClicked() {
									}
								});
					} else {
						getUserFriendRequest(friendAction);
					}
				}
			}
		});

		// Padding is set last because changing the background can replace the view's padding with
		// the drawable's; 10 dp is converted to pixels for the current screen.
		int padding = GraphicsUtil.dpToPx(10);
		tvConnect.setPadding(padding, padding, padding, padding);
	}

	/**
	 * Appends experiences, education, languages and recommendations, in that order, and then
	 * expands every group; each call appends groups, so calling it twice would list each section
	 * twice.
	 */
	public void buildUserFragment(PrimaryCVResponse result) {
		mPrimaryCV = result;
		buildExperiences();
		buildEducation();
		buildLanguages();
		buildRecommendations();
		expandAllGroups();
	}

	private void initialiseViewsAfterGetData() {
	}

	/**
	 * Example: job "Engineer" with company "Acme" gives "Engineer at Acme", an empty company shows
	 * just the job, and both empty hide the line.
	 */
	public void buildHeader() {
		mUserNameTextView.setText(mPrimaryCV.getFullName());
		if (!TextUtils.isEmpty(mPrimaryCV.getCurrentCompany())) {
			mCompanyAndTitleTextView.setText(mPrimaryCV.getCurrentJob()
					+ " at " + mPrimaryCV.getCurrentCompany());
		} else if (!TextUtils.isEmpty(mPrimaryCV.getCurrentJob())) {
			mCompanyAndTitleTextView.setText(mPrimaryCV.getCurrentJob());
		} else {
			mCompanyAndTitleTextView.setVisibility(View.GONE);
		}
		// A photo value containing "no-photo", in any case, shows the local avatar; any other
		// value is loaded as a URL through AQuery with the default profile image preset while
		// loading and used as fallback.
		if (!mPrimaryCV.getPhoto_info().toLowerCase().contains("no-photo")) {
			BitmapAjaxCallback callback = new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm,
						AjaxStatus status) {
					// Overrides the default callback so the image is set directly on the view.
					iv.setImageBitmap(bm);
				}

			};
			callback.url(mPrimaryCV.getPhoto_info());
			callback.animation(-2);
			callback.fallback(R.drawable.ic_profile_default);
			callback.preset(BitmapFactory.decodeResource(this.getResources(),
					R.drawable.ic_profile_default));
			aQuery.id(mUserPictureImageView).image(callback);

		} else {
			mUserPictureImageView.setImageResource(R.drawable.avatar_d);
		}
	}

	/**
	 * handle click on Edit button or add Experiences on main header
	 */
	public void headerViewBtn(int parentType) {
		if (parentType == -1) {
			return;
		}
		// experiences, education, skills and languages are edited by section
		if (parentType == 2 || parentType == 4 || parentType == 3
				|| parentType == 6) {
			ScreenManager
					.goToEditInfoScreenForResult(
							this,
							null,
							mPrimaryCV.getPrimary_cv_id(),
							parentType,
							false,
							REQUEST_CODE_REFRESH);
			finish();
			return;
		}

		if (parentType == 11) {
			ScreenManager.goToAskForRecommendationScreen(mActivity);
		} else {
			// Copies the loaded CV field by field into a new PrimaryCV for the edit screen; the
			// phone and fax setters take the getOrg values of the response.
			PrimaryCV primaryCV = new PrimaryCV();
			primaryCV.setAdditional_exp_months(mPrimaryCV
					.getAdditional_exp_months());
			primaryCV.setAddress_line1(mPrimaryCV.getAddress_line1());
			primaryCV.setAddress_line2(mPrimaryCV.getAddress_line2());
			primaryCV.setBirthdate_day(mPrimaryCV.getBirthdate_day());
			primaryCV.setBirthdate_month(mPrimaryCV.getBirthdate_month());
			primaryCV.setBirthdate_year(mPrimaryCV.getBirthdate_year());
			primaryCV.setCar_licence_country(mPrimaryCV
					.getCar_licence_country());
			primaryCV.setCareer_level(mPrimaryCV.getCareer_level());
			primaryCV.setCell_phone(mPrimaryCV.getOrgCellPhone());
			primaryCV.setCompleteness_score(mPrimaryCV.getCompleteness_score());
			primaryCV.setCv_file_name(mPrimaryCV.getCv_file_name());
			primaryCV.setCv_title(mPrimaryCV.getCv_title());
			primaryCV.setCv_trgt_jobs(mPrimaryCV.getCv_trgt_jobs());
			primaryCV.setCv_trgt_locations(mPrimaryCV.getCv_trgt_locations());
			primaryCV.setDate_modified(mPrimaryCV.getDate_modified());
			primaryCV.setDependents(mPrimaryCV.getDependents());
			primaryCV.setEmployment_type(mPrimaryCV.getEmployment_type());
			primaryCV.setFax_number(mPrimaryCV.getOrgFax());
			primaryCV.setFirst_name_ar(mPrimaryCV.getFirst_name_ar());
			primaryCV.setFirst_name_la(mPrimaryCV.getFirst_name_la());
			primaryCV.setFirst_names(mPrimaryCV.getFirst_names());
			primaryCV.setFreetext_p(mPrimaryCV.getFreetext_p());
			primaryCV.setGender(mPrimaryCV.getGender());
			primaryCV.setHidden_sections(mPrimaryCV.getHidden_sections());
			primaryCV.setHome_phone(mPrimaryCV.getOrgHomePhone());
			primaryCV.setJob_status(mPrimaryCV.getJob_status());
			primaryCV.setLast_name(mPrimaryCV.getLast_name());
			primaryCV.setLast_name_ar(mPrimaryCV.getLast_name_ar());
			primaryCV.setLast_name_la(mPrimaryCV.getLast_name_la());
			primaryCV.setLast_salary_currency(mPrimaryCV
					.getLast_salary_currency());
			primaryCV.setLast_salary_value(mPrimaryCV.getLast_salary_value());
			primaryCV.setMarital_status(mPrimaryCV.getMarital_status());
			primaryCV.setMulti_nationality(mPrimaryCV.getMulti_nationality());
			primaryCV.setNationality(mPrimaryCV.getNationality());
			primaryCV.setNotice_period(mPrimaryCV.getNotice_period());
			primaryCV.setOther_email(mPrimaryCV.getOther_email());
			primaryCV.setPhoto_info(mPrimaryCV.getPhoto_info());
			primaryCV.setPo_box(mPrimaryCV.getPo_box());
			primaryCV.setPostal_code(mPrimaryCV.getPostal_code());
			primaryCV.setPrimary_cv_id(mPrimaryCV.getPrimary_cv_id());
			primaryCV.setResidence_city(mPrimaryCV.getResidence_city());
			primaryCV.setResidence_country(mPrimaryCV.getResidence_country());
			primaryCV.setResidence_lc_id(mPrimaryCV.getResidence_lc_id());
			primaryCV.setResidence_pr_id(mPrimaryCV.getResidence_pr_id());
			primaryCV.setTrgt_job_salary_currency(mPrimaryCV
					.getTrgt_job_salary_currency());
			primaryCV.setTrgt_job_salary_value(mPrimaryCV
					.getTrgt_job_salary_value());
			primaryCV.setTwitter_name(mPrimaryCV.getTwitter_name());
			primaryCV.setUrl(mPrimaryCV.getUrl());
			primaryCV.setVideo_info(mPrimaryCV.getVideo_info());
			primaryCV.setVisa_status(mPrimaryCV.getVisa_status());
			primaryCV.setWork_phone(mPrimaryCV.getOrgWorkPhone());
			primaryCV.setResidenceCountryRich(mPrimaryCV.getResidenceCountryRich());
			primaryCV.setObjectives(mPrimaryCV.getObjectives());
			primaryCV.setCv_trgt_jobs_org(mPrimaryCV.getCv_trgt_jobs_org());
			primaryCV.setCareer_level_org(mPrimaryCV.getCareer_level_org());
			primaryCV.setCv_trgt_locations_org(mPrimaryCV.getCv_trgt_locations_org());
			primaryCV.setJob_status_org(mPrimaryCV.getJob_status_org());
			primaryCV.setEmployment_type_org(mPrimaryCV.getEmployment_type_org());
			primaryCV.setTrgt_job_salary_currency_org(mPrimaryCV.getTrgt_job_salary_currency_org());
			primaryCV.setLast_salary_currency_org(mPrimaryCV.getLast_salary_currency_org());
			
			ScreenManager.goToEditInfoScreenForResult(this, primaryCV,
					mPrimaryCV.getPrimary_cv_id(), parentType, false,
					REQUEST_CODE_REFRESH);
			finish();
		}
	}

	private void finish() {
	}

	/**
	 * init the experiences view
	 */
	public void buildExperiences() {
		ExpandableGroup<PrimaryCVExperiences> experiencesGroup = new ExpandableGroup<PrimaryCVExperiences>() {
			@Override
			public int getType() {
				return 2;
			}
		};
		experiencesGroup.setName(getString(R.string.experiences));
		experiencesGroup.setCvId(mPrimaryCV.getPrimary_cv_id());
		if (mPrimaryCV.getExperiences() != null)
			experiencesGroup.addItems(mPrimaryCV.getExperiences());
		mAdapter.addGroup(experiencesGroup);
	}

	/**
	 * init the education view
	 */
	public void buildEducation() {
		ExpandableGroup<PrimaryCVEducation> experiencesGroup = new ExpandableGroup<PrimaryCVEducation>() {
			@Override
			public int getType() {
				return 4;
			}
		};
		experiencesGroup.setName(getString(R.string.education));
		experiencesGroup.addItems(mPrimaryCV.getEducations());
		mAdapter.addGroup(experiencesGroup);
	}

	/**
	 * init the skills view
	 */
	public void buildSkills() {
		ExpandableGroup<PrimaryCVSkill> skillsGroup = new ExpandableGroup<PrimaryCVSkill>() {
			@Override
			public int getType() {
				return 3;
			}
		};
		skillsGroup.setName(getString(R.string.skills));
		skillsGroup.addItems(mPrimaryCV.getSkills());
		mAdapter.addGroup(skillsGroup);
	}

	/**
	 * init the languages view
	 */
	public void buildLanguages() {
		ExpandableGroup<PrimaryCVLanguage> skillsGroup = new ExpandableGroup<PrimaryCVLanguage>() {
			@Override
			public int getType() {
				return 6;
			}
		};
		skillsGroup.setName(getString(R.string.languages));
		skillsGroup.addItems(mPrimaryCV.getLanguages());
		mAdapter.addGroup(skillsGroup);
	}

	/**
	 * init the specialties view
	 */
	public void buildSpecialties() {
		ExpandableGroup<PrimaryCVSpecialties> specialtiesGroup = new ExpandableGroup<PrimaryCVSpecialties>() {
			@Override
			public int getType() {
				return 10;
			}
		};
		specialtiesGroup.setName(getString(R.string.specialties));
		if (mPrimaryCV.getSpecialties() != null)
			specialtiesGroup.addItems(mPrimaryCV.getSpecialties());
		mAdapter.addGroup(specialtiesGroup);
	}

	/**
	 * init the Recommendations view
	 */
	public void buildRecommendations() {
		ExpandableGroup<PrimaryCVRecommendations> recommendationsGroup = new ExpandableGroup<PrimaryCVRecommendations>() {
			@Override
			public int getType() {
				return 11;
			}
		};
		recommendationsGroup.setName(getString(R.string.recommendations));
		if (mPrimaryCV.getRecommendations() != null) {

			for (PrimaryCVRecommendations primaryCVRecommendations : mPrimaryCV
					.getRecommendations()) {
				recommendationsGroup.addItem(primaryCVRecommendations);
			}
		}
		mAdapter.addGroup(recommendationsGroup);
	}

	/**
	 * Counts only adapter groups, not the list header, so index i is a group position as
	 * expandGroup expects.
	 */
	public void expandAllGroups() {
		int groupCount = mAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			mExpandableListView.expandGroup(i);
		}
	}

	@Override
	public void onHeaderClicked(int groupType) {
		headerViewBtn(groupType);
	}

	/**
	 * The remaining ProfileOperations callbacks do nothing on this screen.
	 */
	@Override
	public void onDeleteClicked(Object tag, int groupType, String key,
			String value) {
	}

	@Override
	public void onEditClicked(Object tag, int groupType) {
	}

	@Override
	public void toggleRecommendation(
			PrimaryCVRecommendations primaryCVRecommendations) {
	}

	@Override
	public void showBottomSheet(Object tag, int groupType, String key,
			String value) {
	}

	@Override
	public void showBottomSheet(PrimaryCVRecommendations userProfileRecommendation) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvSignUp :
				ScreenManager.goToSignUpScreen(mActivity, 1000);
				break;
			case R.id.tvSignIn :
				ScreenManager.goToSignInScreen(mActivity, SIGN_IN_REQUEST_CODE);
				break;
			case R.id.tvConfirmEmail :
				confirmEmail(false, "Confirm_email_from_my_profile");
				break;
		}
	}

	/**
	 * Called with false it only shows a prompt; its labels are given as cancel then Resend, and
	 * onNoClicked, which goes with the second label, calls back with true to send the confirmation
	 * request.
	 */
	private void confirmEmail(boolean confirmed, final String gaEvent) {
		if (confirmed) {
			new ConfirmEmailRequest(mActivity,
					DialogsManager.showProgressDialog(mActivity)) {

				@Override
				public void onCallBack(String url, String result,
						AjaxStatus status) {
					// Only a non-null reply logs the event and shows the check-your-email message
					// with the signed-in user's email; a null reply shows nothing.
					if (result != null) {
						BaytApp.trackUIEvent(mActivity, gaEvent);
						DialogsManager.showDialog(mActivity, null, getString(
								R.string.please_check_your_email,
								UserUtils.getAppUser(mActivity).getEmail()));
					}
				}
			}.execute();
		} else {
			DialogsManager.showPromitDialog(mActivity, null,
					getString(R.string.confirm_email_dialog),
					getString(R.string.cancel), getString(R.string.Resend),
					new DialogsManager.PromitListener() {

						@Override
						public void onYesClicked() {
						}

						@Override
						public void onNoClicked() {
							confirmEmail(true, gaEvent);
						}
					});
		}
	}
}
