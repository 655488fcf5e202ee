package com.dralania.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.dralania.activites.JobSearchResultActivity;
import com.dralania.jobsForYou.JobsForYou;
import com.dralania.jobsForYou.JobsForYouActivity;

/**
 * this class contains utils functions related to search jobs for common {@link Context}
 * 
 */
public class SearchUtils implements Constants {

	/**
	 * open search result activity with the company search type with companyName
	 * 
	 * @param context
	 * @param companyName
	 *            company name to search by
	 */
	public static void searchByCompany(Context context, String companyName) {
		// EXTRA_SEARCH_TYPE tells JobSearchResultActivity which other extras to read. In this
		// class 1 is keyword, 2 company, 3 region, 4 job alert, 5 job role, and 6 jobs-for-you.
		Intent intent = new Intent(context, JobSearchResultActivity.class);
		intent.putExtra("EXTRA_COMPANY_NAME", companyName);
		intent.putExtra("EXTRA_SEARCH_TYPE", 2);
		context.startActivity(intent);
	}

	/**
	 * open search result activity with the location search type with region name and region iso
	 * 
	 * @param context
	 * @param regionName
	 *            region name to search by
	 * @param regionIso
	 *            region iso to search by
	 */
	public static void searchByRegion(Context context, String regionName, String regionIso) {
		// Defaults save to true.
		searchByRegion(context, regionName, regionIso, true);
	}

	/**
	 * open search result activity with the location search type with region name and region iso
	 * 
	 * @param context
	 * @param regionName
	 *            region name to search by
	 * @param regionIso
	 *            region iso to search by
	 */
	public static void searchByRegion(Context context, String regionName, String regionIso, boolean save) {
		Intent intent = new Intent(context, JobSearchResultActivity.class);
		intent.putExtra("BAYT_EXTRA_REGION", regionName);
		intent.putExtra("BAYT_EXTRA_REGION_ISO", regionIso);
		// save is passed through unchanged under EXTRA_SAVE for the result screen.
		intent.putExtra("EXTRA_SAVE", save);
		intent.putExtra("EXTRA_SEARCH_TYPE", 3);
		context.startActivity(intent);
	}

	/**
	 * open search result activity with the keyword search type with keyword
	 * 
	 * @param context
	 * @param keyword
	 *            keyword to search by
	 */
	public static void searchByKeyword(Context context, String keyword) {
		Intent intent = new Intent(context, JobSearchResultActivity.class);
		intent.putExtra("BAYT_EXTRA_KEYWORD", keyword);
		intent.putExtra("EXTRA_SEARCH_TYPE", 1);
		context.startActivity(intent);
	}

	/**
	 * open search result activity with the job role search type with job role id and region name and
	 * region iso
	 * 
	 * @param context
	 * @param jobRoleId
	 *            job role id to search by
	 * @param regionName
	 *            region name to search by
	 * @param regionIso
	 *            region iso to search by
	 */
	public static void searchByJobRole(Context context, String jobRoleId, String regionName, String regionIso) {
		// Sends both the role id and the region, unlike the company and keyword searches.
		Intent intent = new Intent(context, JobSearchResultActivity.class);
		intent.putExtra("BAYT_EXTRA_JOB_ROLE", jobRoleId);
		intent.putExtra("BAYT_EXTRA_REGION", regionName);
		intent.putExtra("BAYT_EXTRA_REGION_ISO", regionIso);
		intent.putExtra("EXTRA_SEARCH_TYPE", 5);
		context.startActivity(intent);
	}

	/**
	 * open search result activity with the keyword search type with keyword
	 * 
	 * @param context
	 * @param keyword
	 *            keyword to search by
	 * @param regionName
	 *            region name to search by
	 * @param regionIso
	 *            region iso to search by
	 */
	public static void searchFromRecent(Context context, String keyword, String regionName, String regionIso) {
		Intent intent = new Intent(context, JobSearchResultActivity.class);
		intent.putExtra("BAYT_EXTRA_KEYWORD", keyword);
		// Same extras as search(Context, ...), plus EXTRA_RECENT set to true.
		intent.putExtra("EXTRA_RECENT", true);
		intent.putExtra("BAYT_EXTRA_REGION", regionName);
		intent.putExtra("BAYT_EXTRA_REGION_ISO", regionIso);
		intent.putExtra("EXTRA_SEARCH_TYPE", 1);
		context.startActivity(intent);
	}

	/**
	 * open search result activity with the keyword search type with keyword
	 * 
	 * @param context
	 * @param keyword
	 *            keyword to search by
	 * @param regionName
	 *            region name to search by
	 * @param regionIso
	 *            region iso to search by
	 */
	public static void search(Context context, String keyword, String regionName, String regionIso) {
		Intent intent = new Intent(context, JobSearchResultActivity.class);
		intent.putExtra("BAYT_EXTRA_KEYWORD", keyword);
		intent.putExtra("BAYT_EXTRA_REGION", regionName);
		intent.putExtra("BAYT_EXTRA_REGION_ISO", regionIso);
		intent.putExtra("EXTRA_SEARCH_TYPE", 1);
		context.startActivity(intent);
	}

	/**
	 * open search result activity with the keyword search type with keyword
	 * 
	 * @param fragment
	 * @param keyword
	 *            keyword to search by
	 * @param regionName
	 *            region name to search by
	 * @param regionIso
	 *            region iso to search by
	 */
	public static void search(Fragment fragment, String keyword, String regionName, String regionIso) {
		Intent intent = new Intent(fragment.getActivity(), JobSearchResultActivity.class);
		intent.putExtra("BAYT_EXTRA_KEYWORD", keyword);
		intent.putExtra("BAYT_EXTRA_REGION", regionName);
		intent.putExtra("BAYT_EXTRA_REGION_ISO", regionIso);
		intent.putExtra("EXTRA_SEARCH_TYPE", 1);
		// The request code is fixed at 170, and the result goes to this fragment's
		// onActivityResult. The fragment must be attached, since getActivity() supplies the
		// context.
		fragment.startActivityForResult(intent, 170);
	}

	public static void jobsForYou(Context context) {
		context.startActivity(jobsForYouIntent(context));
	}

	/**
	 * Builds the intent without starting it; jobsForYou starts it. The model is read afresh on
	 * every call. The intent targets JobsForYouActivity with type 6, and only the region iso is
	 * sent, with no region name.
	 */
	public static Intent jobsForYouIntent(Context context) {
		JobsForYou.JobsForYouModel model = new JobsForYou() .getModel();
		Intent intent = new Intent(context, JobsForYouActivity.class);
		intent.putExtra("BAYT_EXTRA_KEYWORD", model.keyword);
		intent.putExtra("BAYT_EXTRA_JOB_ROLE", model.roleId);
		intent.putExtra("BAYT_EXTRA_REGION_ISO", model.region);
		intent.putExtra("EXTRA_SEARCH_TYPE", 6);

		return intent;
	}

	/**
	 * Sends only the alert id. The receiver resolves the criteria from it.
	 */
	public static void searchByJobAlert(Context context, int alertId) {
		Intent intent = new Intent(context, JobSearchResultActivity.class);
		intent.putExtra("EXTRA_ALERT_ID", alertId);
		intent.putExtra("EXTRA_SEARCH_TYPE", 4);
		context.startActivity(intent);
	}
}
