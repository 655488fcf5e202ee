/*
 * Static helpers that open the app's screens by building an explicit Intent, attaching extras
 * under string keys and starting it, either directly from a Context or for a result from an
 * Activity or support Fragment. Fragment variants use getActivity() as the Intent's context but
 * call startActivityForResult on the fragment itself, so the result comes back to that fragment's
 * onActivityResult. Two helpers send local broadcast actions synchronously, for screens listening
 * for finish or restart. The only shared state is a static reference to the session-expired
 * dialog, which stops a second one from opening while it is visible and, once dismissed, finishes
 * all screens, opens sign-in and deletes the stored user.
 */
package com.dralania.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.dralania.R;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.actionbar.NewMyProfileActivity;
import com.dralania.actionbar.NewUserProfileActivity;
import com.dralania.actionbar.SendCvActivity;
import com.dralania.activites.AskForRecommendActivity;
import com.dralania.activites.EditProfileActivity;
import com.dralania.activites.FiltersActivity;
import com.dralania.activites.ForgotYourPasswordActivity;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.InAppBillingPackageCreatorActivity;
import com.dralania.activites.JobActivity;
import com.dralania.activites.JobAlertCreatorActivity;
import com.dralania.activites.JobAlertCustomCreatorActivity;
import com.dralania.activites.JobApplicationDetailsActivity;
import com.dralania.activites.JobSearchActivity;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.activites.MyFavoritesActivity;
import com.dralania.activites.MyJobAlertsActivity;
import com.dralania.activites.MyJobApplicationsActivity;
import com.dralania.activites.MyRecommendationsActivity;
import com.dralania.activites.QuestionnaireActivity;
import com.dralania.activites.RecommendActivity;
import com.dralania.activites.RecommendedJobsActivity;
import com.dralania.activites.SettingsActivity;
import com.dralania.activites.SignInActivity;
import com.dralania.activites.SignUpActivity;
import com.dralania.activites.UpgradeActivity;
import com.dralania.activites.VisibilityActivityNew;
import com.dralania.activites.WhoViewedMyProfileActivity;
import com.dralania.activites.cvbuilder.CVBuilderActivity;
import com.dralania.activites.cvbuilder.PostCVActivity;
import com.dralania.model.AppliedJob;
import com.dralania.model.NewJobAlert;
import com.dralania.model.SearchCriteria;
import com.dralania.model.SimpleMyProfile;

import java.io.Serializable;

/**
 * this class for managing screen navigation
 */
public final class ScreenManager implements Constants {
	/**
	 * Kept between calls so showSessionExpiredDialog can tell whether a dialog is already visible;
	 * its own dismiss listener sets it back to null so a later expiry can show a new one.
	 */
	private static Dialog mSessionExpiredDialog;

	/**
	 * Opens home with no extras; the overload below also passes a region ISO.
	 */
	public static void goToHomeScreen(Context context) {
		Intent intent = new Intent(context, HomeActivity.class);
		context.startActivity(intent);
	}

	public static void goToHomeScreen(Context context, String countryIso) {
		Intent intent = new Intent(context, HomeActivity.class);
		// Null is allowed here and is stored as a null extra rather than left out.
		intent.putExtra("BAYT_EXTRA_REGION_ISO", countryIso);
		context.startActivity(intent);
	}

	/**
	 * @param context
	 *            where we want to start activity from
	 * @param keyword
	 * @param regionUrl
	 *            region passed to the alert creator
	 */
	public static void goToJobAlertCreatorScreen(Context context, String keyword, String regionUrl) {
		Intent intent = new Intent(context, JobAlertCreatorActivity.class);
		intent.putExtra("BAYT_EXTRA_KEYWORD", keyword);
		intent.putExtra("BAYT_EXTRA_REGION", regionUrl);
		context.startActivity(intent);
	}

	/**
	 * Result goes to this activity's onActivityResult under reqCode; this variant differs from the
	 * fragment one only in the host and in the source tag "ME" versus "APPLY".
	 */
	public static void goToBillingPackageCreatorScreen(Activity context, int jobId, int reqCode) {
		Intent intent = new Intent(context, InAppBillingPackageCreatorActivity.class);
		intent.putExtra("EXTRA_JOB_ID", jobId);
		intent.putExtra("PACKAGE_EXTRA_SOURCE", "ME");
		context.startActivityForResult(intent,reqCode);
	}
    /**
     * The fragment must be attached, because getActivity() supplies the Intent's context; the
     * result is routed back to the fragment rather than its activity.
     */
    public static void goToBillingPackageCreatorScreenFromFragment(Fragment context, int jobId, int reqCode) {
        Intent intent = new Intent(context.getActivity(), InAppBillingPackageCreatorActivity.class);
        intent.putExtra("EXTRA_JOB_ID", jobId);
        intent.putExtra("PACKAGE_EXTRA_SOURCE", "APPLY");
        context.startActivityForResult(intent,reqCode);
    }
	/**
	 * Opens the alert editor empty; the overload below prefills it with an existing alert under
	 * "EXTRA_JOB_ALERT".
	 */
	public static void goToJobAlertCustomCreatorScreen(Context context) {
		Intent intent = new Intent(context, JobAlertCustomCreatorActivity.class);
		context.startActivity(intent);
	}

	public static void goToJobAlertCustomCreatorScreen(Context context, NewJobAlert jobAlert) {
		Intent intent = new Intent(context, JobAlertCustomCreatorActivity.class);
		intent.putExtra("EXTRA_JOB_ALERT", jobAlert);
		context.startActivity(intent);
	}

	/**
	 * Same target and id key as goToJobDetailsScreen, but started for a result so the caller can
	 * react when the job screen closes.
	 */
	public static void goToJobSearchResultActivity(Activity context, int requestCode, int jobId) {
		Intent intent = new Intent(context, JobActivity.class);
		intent.putExtra("BAYT_EXTRA_ID", jobId);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToEdiptMyProfileScreen(Activity context, SimpleMyProfile myProfile, int requestCode) {
		Intent intent = new Intent(context, EditProfileActivity.class);
		intent.putExtra("EXTRA_PROFILE", myProfile);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToAskForRecommendationScreen(Context context) {
		Intent intent = new Intent(context, AskForRecommendActivity.class);
		context.startActivity(intent);
	}

	public static void goToJobDetailsScreen(Context context, int jobId) {
		Intent intent = new Intent(context, JobActivity.class);
		intent.putExtra("BAYT_EXTRA_ID", jobId);
		context.startActivity(intent);
	}

	/**
	 * The referrer string is passed through unchanged for the CV builder to read.
	 */
	public static void goToCVBuilderScreen(Fragment fragment, int requestCode, String referrer) {
		Intent intent = new Intent(fragment.getActivity(), CVBuilderActivity.class);
		intent.putExtra("BAYT_EXTRA_REFERRER", referrer);
		fragment.startActivityForResult(intent, requestCode);
	}

	public static void goToSettingsScreen(Context context, String settingScreen) {
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.putExtra("EXTRA_SETTING_SCREEN", settingScreen);
		context.startActivity(intent);
	}

	public static void goToMyRecommendationsScreen(Context context) {
		Intent intent = new Intent(context, MyRecommendationsActivity.class);
		context.startActivity(intent);
	}

	public static void goToVisiblityScreen(Context context) {
		Intent intent = new Intent(context, VisibilityActivityNew.class);
		context.startActivity(intent);
	}

	public static void goToWhoViewedMyProfileScreen(Context context) {
		Intent intent = new Intent(context, WhoViewedMyProfileActivity.class);
		context.startActivity(intent);
	}

	public static void goToMyJobAlertsScreen(Context context) {
		Intent intent = new Intent(context, MyJobAlertsActivity.class);
		context.startActivity(intent);
	}

	public static void goToMyJobApplicationsScreen(Context context) {
		Intent intent = new Intent(context, MyJobApplicationsActivity.class);
		context.startActivity(intent);
	}

	public static void goToUserProfileScreen(Context context, String recomeId) {
		Intent intent = new Intent(context, NewUserProfileActivity.class);
		// The same "BAYT_EXTRA_ID" key carries an int for the job screens but a String here, so
		// each receiving screen must read it with the matching type.
		intent.putExtra("BAYT_EXTRA_ID", recomeId);
		context.startActivity(intent);
	}

	/**
	 * Three overloads for the same screen: Activity host for a result, Fragment host for a result,
	 * and plain Context with a flag to hide the remove-application action and no result.
	 */
	public static void goToJobApplicationDetailsScreen(Activity context, AppliedJob appliedJob, int requestCode) {
		Intent intent = new Intent(context, JobApplicationDetailsActivity.class);
		intent.putExtra("EXTRA_JOB", appliedJob);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToJobApplicationDetailsScreen(Fragment context, AppliedJob appliedJob, int requestCode) {
		Intent intent = new Intent(context.getActivity(), JobApplicationDetailsActivity.class);
		intent.putExtra("EXTRA_JOB", appliedJob);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToJobApplicationDetailsScreen(Context context, AppliedJob appliedJob, boolean hiddeRemoveApplication) {
		Intent intent = new Intent(context, JobApplicationDetailsActivity.class);
		intent.putExtra("EXTRA_JOB", appliedJob);
		intent.putExtra("EXTRA_HIDE_REMOVE_APP", hiddeRemoveApplication);
		context.startActivity(intent);
	}

	/**
	 * Fragment variant that also forwards an A/B test event name; the Activity variants below pass
	 * only the referrer.
	 */
	public static void goToMissingCVFieldsScreen(Fragment context, int requestCode, String referrer, String abTestEventName) {
		Intent intent = new Intent(context.getActivity(), MissingCVFieldsActivity.class);
		intent.putExtra("BAYT_EXTRA_REFERRER", referrer);
		intent.putExtra("EXTRA_AB_EVENT", abTestEventName);
		context.startActivityForResult(intent, requestCode);
	}

    public static void goToMissingCVFieldsScreenAfterRegistration(Activity context, int requestCode, String referrer) {
        Intent intent = new Intent(context, MissingCVFieldsActivity.class);
        intent.putExtra("BAYT_EXTRA_REFERRER", referrer);
        // This flag is the only difference from goToMissingCVFieldsScreen(Activity, int, String).
        intent.putExtra("EXTRA_FROM_AFTER_REGISTRATION", true);
        context.startActivityForResult(intent, requestCode);
    }

	public static void goToMissingCVFieldsScreen(Activity context, int requestCode, String referrer) {
		Intent intent = new Intent(context, MissingCVFieldsActivity.class);
        intent.putExtra("BAYT_EXTRA_REFERRER", referrer);
		context.startActivityForResult(intent, requestCode);
	}

	/**
	 * Used from the session-expired flow, where the Context may not be an Activity.
	 */
	public static void goToSignInScreen(Context context, boolean showExpireDialog, boolean dontGoToHome) {
		Intent intent = new Intent(context, SignInActivity.class);
		// SINGLE_TOP reuses a sign-in screen already at the top of the task instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// NEW_TASK lets startActivity succeed from a non-Activity Context such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_SHOW_EXPIRED_DIALOG", showExpireDialog);
		intent.putExtra("EXTRA_DONT_GO_HOME", dontGoToHome);
		context.startActivity(intent);
	}

	/**
	 * Plain sign-in for a result, without the expired-dialog and stay-away-from-home extras of the
	 * first overload.
	 */
	public static void goToSignInScreen(Activity context, int requestCode) {
		Intent intent = new Intent(context, SignInActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToSignInScreen(Fragment context, int requestCode) {
		Intent intent = new Intent(context.getActivity(), SignInActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToForgotYourPasswordScreen(Fragment context, int requestCode) {
		Intent intent = new Intent(context.getActivity(), ForgotYourPasswordActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToSignUpScreen(Activity context, int requestCode) {
		Intent intent = new Intent(context, SignUpActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToSignUpScreen(Fragment context, int requestCode) {
		Intent intent = new Intent(context.getActivity(), SignUpActivity.class);
		context.startActivityForResult(intent, requestCode);
	}
	
	public static void goToPostCVScreen(Context context) {
		Intent intent = new Intent(context, PostCVActivity.class);
		context.startActivity(intent);
	}

	public static void finishAllScreens(Context context) {
		Intent intent = new Intent("BAYT_ACTION_FINISH");
		// sendBroadcastSync runs every matching registered receiver before returning, so listening
		// screens have already handled the action when this method ends.
		LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
	}

	public static void restartAllScreens(Context context) {
		Intent intent = new Intent("BAYT_ACTION_RESTART");
		LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
	}

	public static void goToJobSearchScreen(Context context) {
		Intent intent = new Intent(context, JobSearchActivity.class);
		context.startActivity(intent);
	}

	public static void goToRecommendScreen(Context context, String invitationId) {
		Intent intent = new Intent(context, RecommendActivity.class);
		intent.putExtra("BAYT_EXTRA_INVITATION_ID", invitationId);
		context.startActivity(intent);
	}

	public static void goToMyProfileScreen(Activity context, int requestCode) {
		Intent intent = new Intent(context, NewMyProfileActivity.class);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToMyProfileScreen(Context context) {
		Intent intent = new Intent(context, NewMyProfileActivity.class);
		context.startActivity(intent);
	}

	public static void goToEditInfoScreen(Activity context, Object holder, String cvId, int headerTitle, boolean isEditMode) {
		Intent intent = new Intent(context, EditInfoActivity.class);
		// holder must implement Serializable, or this cast throws ClassCastException before
		// anything starts.
		intent.putExtra("EXTRA_PROFILE", (Serializable) holder);
		intent.putExtra("EXTRA_TYPE", headerTitle);
		intent.putExtra("BAYT_EXTRA_CV_ID", cvId);
		intent.putExtra("EXTRA_DELETE", isEditMode);
		// Only this variant sets EXTRA_FINISH_ME; the for-result variant below leaves it out and
		// adds a request code.
		intent.putExtra("EXTRA_FINISH_ME", true);
		context.startActivity(intent);
	}

	/**
	 * opens the edit info screen from a fragment and waits for its result
	 * 
	 * @param context
	 * @param holder
	 * @param cvId
	 * @param headerTitle
	 * @param isEditMode
	 * @param requestCode
	 */
	public static void goToEditInfoScreenForResult(Fragment context, Object holder, String cvId, int headerTitle, boolean isEditMode, int requestCode) {
		Intent intent = new Intent(context.getActivity(), EditInfoActivity.class);
		// Same cast requirement as goToEditInfoScreen: a non-Serializable holder throws here.
		intent.putExtra("EXTRA_PROFILE", (Serializable) holder);
		intent.putExtra("EXTRA_TYPE", headerTitle);
		intent.putExtra("BAYT_EXTRA_CV_ID", cvId);
		intent.putExtra("EXTRA_DELETE", isEditMode);
		context.startActivityForResult(intent, requestCode);
	}

	public static void goToRecommendedJobsScreen(Context context) {
		Intent intent = new Intent(context, RecommendedJobsActivity.class);
		context.startActivity(intent);
	}

	public static void goToSendCvScreen(Context context, String cvId) {
		Intent intent = new Intent(context, SendCvActivity.class);
		intent.putExtra("BAYT_EXTRA_CV_ID", cvId);
		context.startActivity(intent);
	}

	public static void showSessionExpiredDialog(final Context context) {
		// Opens a new dialog only when none exists or the stored one is no longer showing;
		// repeated expiry errors while it is visible are ignored.
		if (mSessionExpiredDialog == null || !mSessionExpiredDialog.isShowing()) {
			// The returned dialog must be non-null, since the listener is attached to it on the
			// next line.
			mSessionExpiredDialog = DialogsManager.showDialog(context, R.string.error, R.string.error_session_expired);
			mSessionExpiredDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Finishing first means the broadcast has already reached listening screens
					// before sign-in starts, so the new sign-in screen is not closed by it;
					// sign-in uses NEW_TASK, so the captured context need not be an Activity.
					ScreenManager.finishAllScreens(context);
					ScreenManager.goToSignInScreen(context, false, false);
					UserUtils.deleteUser(context);
					// Clearing the reference lets the next expiry open a fresh dialog instead of
					// finding this dismissed one.
					mSessionExpiredDialog = null;
				}
			});
		}
	}

	/**
	 * Unlike the other helpers, this delegates Intent building to the activity's own start method.
	 */
	public static void goToMyFavoritesScreen(Context context) {
		MyFavoritesActivity.start(context);
	}

	public static void goToFilterScreen(Activity context, SearchCriteria sc) {
		Intent i = new Intent(context, FiltersActivity.class);
		i.putExtra("SearchCriteria", sc);
		// The request code is fixed at 159, so the calling activity must check for 159 in
		// onActivityResult to read the filter result.
		context.startActivityForResult(i, 159);
	}

	/**
	 * Despite its name, getActivity is the calling Fragment; its activity supplies the Intent's
	 * context and the result returns to the fragment under the given code.
	 */
	public static void goToQuestionnaire(Fragment getActivity, int mJobId, int REQUEST_CODE_QUESTIONNAIRE) {
		Intent intent = new Intent(getActivity.getActivity(), QuestionnaireActivity.class);
		intent.putExtra("BAYT_EXTRA_ID", mJobId);
		getActivity.startActivityForResult(intent, REQUEST_CODE_QUESTIONNAIRE);
	}

	public static void goToUpgradeScreen(Activity mActivity, int from) {
		Intent intent = new Intent(mActivity, UpgradeActivity.class);
		// The int under "from" is passed as is, and the screen is started without waiting for a
		// result.
		intent.putExtra("from",from);
		mActivity.startActivity(intent);
	}
}
