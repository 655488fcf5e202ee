/*
 * Builds the More tab: a list of account shortcuts with live counts, followed by general settings
 * rows, and handles sign-out. onViewCreated first fetches the premium status for a stored user,
 * then calls getMyProfile. Its profile callback fills the shared adapter in display order, then
 * starts five independent count requests that each update one stored item and refresh the list.
 * Row clicks are sent on by item type. Sign-out runs a server request, then clears local data
 * based on the account type; the Google path first connects a GoogleApiClient and finishes in
 * onConnected or onConnectionFailed.
 */
package com.dralania.fragments.home;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.messages.MessagesActivity;
import com.dralania.model.AppUser;
import com.dralania.model.SimpleProfileItem;
import com.dralania.model.SimpleProfileItem.ItemType;
import com.dralania.model.ViewType;
import com.dralania.model.response.InvitedRecommendationsResponse;
import com.dralania.model.response.JobAlertsRersponse;
import com.dralania.model.response.JobSearchResult;
import com.dralania.model.response.MailBoxListResponse;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.model.response.RecommendedJobsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.InvitedRecomRequest;
import com.dralania.network.requests.JobAlertsRequest;
import com.dralania.network.requests.MailBoxListRequest;
import com.dralania.network.requests.MyFavoritesRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.network.requests.RecommendedJobsRequest;
import com.dralania.network.requests.SignOutRequest;
import com.dralania.network.requests.UserPremiumStatusRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.PrefManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.dralania.widgets.LoadingHelperView;
import com.facebook.login.LoginManager;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements the click and GoogleApiClient callback interfaces so signOutFromGoogle can register
 * the fragment itself as both the connection-failure listener and the connection callback.
 */
public class MoreFragment extends BaseFragment<HomeActivity> implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    private ListView mListView;
    private BaytAdapter mAdapter;
    /**
     * Null until a Google sign-out starts; only signOutFromGoogle(false) creates it, which is why
     * onDestroy checks for null twice.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Kept as fields so the asynchronous count callbacks can call setCount on the same objects the
     * adapter already holds. They are assigned in getMyProfile and logoutMenu.
     */
    private SimpleProfileItem upgradeItem, messagesItem, favoriteItem, recommendationItem, alertsItem, language,
            invite, rate, about, report, recommendedJobsItem, notificationsSettings, signout;
    /**
     * Set only from a successful premium-status response; the value "0" makes getMyProfile add the
     * upgrade row at the top of the list.
     */
    private String premiumStatus;
    private LoadingHelperView mLoadingHelperView;

    public static MoreFragment newInstance()
    {
        return new MoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called and the my_profile menu is not
        // shown.
        setHasOptionsMenu(true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(googleApiClient != null && googleApiClient.isConnected())
            googleApiClient.disconnect();
        // Frees the auto-manage id, so the More tab built again can start its own Google sign-out.
        if (googleApiClient != null)
            googleApiClient.stopAutoManage(mActivity);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_me, container, false);
        // The list and loading view must be looked up here, because onViewCreated fires requests
        // whose callbacks use them straight away.
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(final View parent, Bundle savedInstanceState) {
        prepareSocialNetworkManager();
        mLoadingHelperView = (LoadingHelperView) findViewById(parent,R.id.loadingHelperView);
        mListView = (ListView) findViewById(parent,R.id.listView);
        // itemClickListener is a field initializer, so it is already set before onCreateView can
        // run.
        mListView.setOnItemClickListener(itemClickListener);

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a stored user, the premium status is fetched first so the profile callback knows
        // whether to add the upgrade row. Without one, the profile request starts at once.
        if (UserUtils.getAppUser(getContext()) != null) {
            getPremiumStatus();
        }else{
            getMyProfile();
        }
    }
    public void getPremiumStatus() {
        if (UserUtils.getAppUser(getContext()) != null) {
            new UserPremiumStatusRequest(getContext(), UserUtils.getAppUser(getContext()).getId()) {
                @Override
                public void onPreExecute() {
                    mLoadingHelperView.showLoading();
                }
                @Override
                public void onCallBack(String url, Response result, AjaxStatus status) {
                    if (result != null) {
                        // The status must be stored before getMyProfile runs, because the profile
                        // callback reads premiumStatus.
                        premiumStatus = result.premiumInfo.status;
                        getMyProfile();
                    } else {
                        // A 401 shows only the general rows. Any other code of 400 or more offers
                        // a retry with the server's error text, and lower codes offer a plain
                        // retry. Passing this makes the retry run this same request again.
                        if (status.getCode() == 401) {
                            mLoadingHelperView.hide();
                            // getMyProfile has not built the adapter that logoutMenu fills.
                            mListView.setAdapter(mAdapter = new BaytAdapter(mActivity));
                            logoutMenu();
                        } else if (status.getCode() >= 400)
                            mLoadingHelperView.showRetry(this, RequestType.EXECUTE, status.getError());
                        else
                            mLoadingHelperView.showRetry(this, RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_profile, menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item is handled here, so every selection falls through to the superclass.
        switch (item.getItemId()) {
          default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    private void getMyProfile() {
        // A new adapter is built on each call, but it is attached only in the callback, so the
        // list stays empty while the profile request is in flight.
        mListView.setVisibility(View.VISIBLE);
        mAdapter = new BaytAdapter(mActivity);
        new PrimaryCVRequest(mActivity, null, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {
                // The adapter is attached before the result is checked, so rows added later by
                // logoutMenu in the 401 branch also become visible.
                mListView.setAdapter(mAdapter);
                if (result != null) {
                    // parse must run before getResidence_country is read; the country is then
                    // saved for the user.
                    result.parse();
                    UserUtils.saveUserLocation(getActivity(), result.getResidence_country());
                    // addItem order is the display order: upgrade (only for status "0"), messages,
                    // alerts, recommended jobs, favorites, recommendations, and then the rows from
                    // logoutMenu.
                    if (premiumStatus.equals("0")) {
                        upgradeItem = new SimpleProfileItem(ItemType.UPGRADE, getString(R.string.upgrade_to_premium), " ", true, true);
                        mAdapter.addItem(upgradeItem);
                    }
                    messagesItem = new SimpleProfileItem(ItemType.MESSAGES, getString(R.string.my_messages), "");
                    mAdapter.addItem(messagesItem);
                    alertsItem = new SimpleProfileItem(ItemType.JOB_ALERT, getString(R.string.my_job_alerts), "");
                    mAdapter.addItem(alertsItem);
                    recommendedJobsItem = new SimpleProfileItem(ItemType.RECOMMENDED_JOBS,
                            getString(R.string.recommended_jobs), "");
                    mAdapter.addItem(recommendedJobsItem);
                    favoriteItem = new SimpleProfileItem(ItemType.MY_FAVORITE,
                            getString(R.string.my_favorite_jobs), "");
                    mAdapter.addItem(favoriteItem);
                    // The favorites count starts empty and stays empty unless getFavCountValue
                    // gets a result.
                    favoriteItem.setCount("");
                    recommendationItem = new SimpleProfileItem(ItemType.RECOMMENDATION,
                            getString(R.string.my_recommendations), "", true);
                    mAdapter.addItem(recommendationItem);
                    logoutMenu();

                    // The five count requests run independently, and each callback writes only its
                    // own item, so counts can show up in any order. The loading view is hidden as
                    // soon as the requests are started, not when they finish.
                    getMyRecommendationsValue(mAdapter);
                    getMyJobAlertsValue(mAdapter);
                    getFavCountValue(mAdapter);
                    getRecommendedJobsValue(mAdapter);
                    getMessagesValue(mAdapter);
                    mLoadingHelperView.hide();
                } else {
                    // Here the adapter is already attached, unlike in the premium-status 401
                    // branch, so logoutMenu only has to add the rows.
                    if (status.getCode() == 401) {
                        mLoadingHelperView.hide();
                        logoutMenu();
                    } else if (status.getCode() >= 400)
                        mLoadingHelperView.showRetry(this, RequestType.EXECUTE, status.getError());
                    else
                        mLoadingHelperView.showRetry(this, RequestType.EXECUTE);
                }
            }
        }.execute();
    }
    private void logoutMenu() {
        // The row's value text is the current language name from getLanguage.
        language = new SimpleProfileItem(ItemType.LANGUAGE, getString(R.string.language), getLanguage());
        mAdapter.addItem(language);
        // The notification settings row is shown only while a user is stored.
        if (UserUtils.getAppUser(mActivity) != null) {
            notificationsSettings = new SimpleProfileItem(ItemType.NOTIFICATION_SETTINGS,
                    getString(R.string.notifications_settings), " ", true);
            mAdapter.addItem(notificationsSettings);
        }
        about = new SimpleProfileItem(ItemType.ABOUT, getString(R.string.about_bayt), " ");
        mAdapter.addItem(about);
        rate = new SimpleProfileItem(ItemType.RATE, getString(R.string.rateOurApp), " ");
        mAdapter.addItem(rate);
        invite = new SimpleProfileItem(ItemType.INVITE, getString(R.string.invite_friends), " ");
        mAdapter.addItem(invite);
        report = new SimpleProfileItem(ItemType.REPORT, getString(R.string.report_a_problem), " ", true);
        mAdapter.addItem(report);
        // Exactly one of the sign-out and sign-in rows is added, depending on whether a user is
        // stored at this moment.
        if (UserUtils.getAppUser(mActivity) != null) {
            signout = new SimpleProfileItem(ItemType.SIGNOUT, getString(R.string.sign_out), " ", true);
            mAdapter.addItem(signout);
        } else {
            mAdapter.addItem(new SimpleProfileItem(ItemType.SIGNIN, getString(R.string.sign_in), " ", true));
        }
    }

    private void prepareSocialNetworkManager() { }
    private void signOut() {
        // The request cache is cleared before the server sign-out, so later requests do not reuse
        // responses cached while this user was signed in.
        AbstractRequest.clearCache();
        Dialog progressDialog = DialogsManager.showProgressDialog(mActivity);
        new SignOutRequest(mActivity, progressDialog) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                // The callback runs whatever the result or status, so local sign-out always
                // follows the server call. An account type not listed in the switch leaves the
                // user signed in locally.
                AppUser appUser = UserUtils.getAppUser(mActivity);
                switch (appUser.getType()) {
                    case EMAIL:
                        signOutFromEmail();
                        break;
                    case GOOGLE:
                        signOutFromGoogle(false);
                        break;
                    case FACEBOOK:
                        signOutFromFacebook();
                        break;
                }
            }
        }.execute();
    }
    /**
     * Push registration is removed and the stored user deleted before all screens are finished and
     * the home screen is opened again.
     */
    private void signOutFromEmail() {
        GCMRegistrar.unregister(mActivity);
        UserUtils.deleteUser(mActivity);
        ScreenManager.finishAllScreens(mActivity);
        ScreenManager.goToHomeScreen(mActivity);
    }
    /**
     * The same as the email path, plus a Facebook SDK logout before the stored user is deleted.
     */
    private void signOutFromFacebook() {
        GCMRegistrar.unregister(mActivity);
        LoginManager.getInstance().logOut();
        UserUtils.deleteUser(mActivity);
        ScreenManager.finishAllScreens(mActivity);
        ScreenManager.goToHomeScreen(mActivity);
    }
    /**
     * Runs in two phases. With false it only builds and connects the client. The connection then
     * calls back into onConnected, which calls this method with true, or into onConnectionFailed,
     * which takes the email path.
     */
    private void signOutFromGoogle(boolean fromOnConnected) {
        if (fromOnConnected) {
            GCMRegistrar.unregister(mActivity);
            UserUtils.deleteUser(mActivity);
            ScreenManager.finishAllScreens(mActivity);
            ScreenManager.goToHomeScreen(mActivity);
            // The Google account sign-out is requested only after local data is gone and
            // navigation has begun. Its result callback is empty, so the outcome is not checked.
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                        }
                    });
        } else {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestId()
                    .requestEmail()
                    .build();
            // enableAutoManage ties the client to the activity's lifecycle and registers this
            // fragment for connection failures. onDestroy's stopAutoManage releases that
            // registration.
            googleApiClient = new GoogleApiClient.Builder(mActivity)
                    .enableAutoManage(mActivity, MoreFragment.this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
            // Connection callbacks are registered before connect, so that onConnected starts the
            // second phase.
            googleApiClient.registerConnectionCallbacks(this);
            googleApiClient.connect();
        }
    }
    private void showLanguageDialog() {
        String[] items = getResources().getStringArray(R.array.app_languages);
        DialogsManager.showItemsDialog(mActivity, getString(R.string.language), items, new DialogsManager.ItemsListener() {
            @Override
            public void onItemClick(int position, Object item) {
                String lang;
                // Position 0 maps to "en" and every other position to "ar"; picking the second
                // entry of app_languages, for example, gives "ar".
                if (position == 0) {
                    lang = "en";
                } else {
                    lang = "ar";
                }

                // Choosing the language already in use does nothing. A change is tracked, saved in
                // preferences, clears the request cache and restarts all screens so they reload in
                // the new language.
                if (!lang.equals(Utils.getAppLanguage(mActivity))) {
                    if (lang.equalsIgnoreCase("en"))
                        BaytApp.trackUIEvent(mActivity, "Change_language_more_to_English");
                    else
                        BaytApp.trackUIEvent(mActivity, "Change_language_more_to_Arabic");
                    PrefManager.getInstance(mActivity).putString("BAYT_KEY_APP_LANGUAGE", lang);

                    AbstractRequest.clearCache();
                    ScreenManager.restartAllScreens(mActivity);
                }
            }
        });
    }
    private void startMyFavoritesScreen() {
        ScreenManager.goToMyFavoritesScreen(mActivity);
    }
    protected void startMyRecommendationsScreen() {
        ScreenManager.goToMyRecommendationsScreen(mActivity);
    }

    protected void OpenMyCV() {
        ScreenManager.goToMyProfileScreen(mActivity);
    }

    protected void startVisibiltyScreen() {
        ScreenManager.goToVisiblityScreen(mActivity);
    }

    protected void startWhoViewedMyProfileScreen() {
        ScreenManager.goToWhoViewedMyProfileScreen(mActivity);
    }

    protected void startMyJobAlertsScreen() {
        ScreenManager.goToMyJobAlertsScreen(mActivity);
    }

    protected void startMyJobApplicationsScreen() {
        ScreenManager.goToMyJobApplicationsScreen(mActivity);

    }
    /**
     * The row shows how many invited recommendations came back, and a null array counts as 0. A
     * null result leaves the previous count unchanged.
     */
    private void getMyRecommendationsValue(final BaytAdapter mAdapter) {
        new InvitedRecomRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, InvitedRecommendationsResponse result, AjaxStatus status) {
                if (result != null) {
                    int len = 0;
                    if (result.getInvitedRecommendations() != null)
                        len = result.getInvitedRecommendations().length;
                    recommendationItem.setCount("" + len);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
    private void getMyJobAlertsValue(final BaytAdapter mAdapter) {
        new JobAlertsRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, JobAlertsRersponse result, AjaxStatus status) {
                int len = 0;
                // Unlike the recommendations count, any non-200 status or invalid result resets
                // the alerts count to "0" instead of leaving it as it was.
                if (status.getCode() == 200 && result != null && result.isValid()) {
                    len = result.getJobAlerts().length;
                }
                alertsItem.setCount("" + len);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
    private void getFavCountValue(final BaytAdapter mAdapter) {
        new MyFavoritesRequest(mActivity) {
            @Override
            public void onCallBack(String url, JobSearchResult result, AjaxStatus status) {
                if (result != null) {
                    // The server's total search count is shown here, not the length of a returned
                    // array. A null result keeps the empty string set in getMyProfile.
                    favoriteItem.setCount("" + result.getSearchCount());
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
    private void getRecommendedJobsValue(final BaytAdapter mAdapter) {
        new RecommendedJobsRequest(mActivity, 0, 0) {
            @Override
            public void onCallBack(String url, RecommendedJobsResponse result, AjaxStatus status) {
                int viewLen = 0;
                // The count is the number of jobs in this one response; a null result or null
                // array shows "0".
                if (result != null && result.getJobs() != null) {
                    viewLen = result.getJobs().length;
                }
                recommendedJobsItem.setCount("" + viewLen);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }
    private void getMessagesValue(final BaytAdapter mAdapter) {
        new MailBoxListRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, MailBoxListResponse result, AjaxStatus status) {
                // Only unread messages are counted: five messages with two unread show "2".
                int viewLen = 0;
                if (result != null && result.getMssgs() != null) {
                    for (MailBoxListResponse.Mssg mssg : result.getMssgs()) {
                        if (!mssg.getRead()) {
                            viewLen++;
                        }
                    }
                }
                messagesItem.setCount("" + viewLen);
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    protected void onTrack() {
    }
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Every row is read as a ViewType first, and only rows of the simple item type are
            // cast to SimpleProfileItem. Rows of other view types are ignored.
            ViewType viewType = (ViewType) adapterView.getItemAtPosition(position);
            // 34: upgrade banner row, 8: simple profile item row
            if (viewType.getType() == 34) {
                Utils.openUrlByLanguage(mActivity, "http://www.jobsite.example/%s/account-upgrade/");
            } else if (viewType.getType() == 8) {
                SimpleProfileItem simpleItem = (SimpleProfileItem) adapterView.getItemAtPosition(position);
                // Item types with no case here do nothing when clicked.
                switch (simpleItem.getItemType()) {
                    case RECOMMENDATION:
                        startMyRecommendationsScreen();
                        break;
                    case MY_FAVORITE:
                        startMyFavoritesScreen();
                        break;
                    case JOB_APPLICATION:
                        startMyJobApplicationsScreen();
                        break;
                    case JOB_ALERT:
                        startMyJobAlertsScreen();
                        break;
                    case VISIBILTY:
                        startVisibiltyScreen();
                        break;
                    case PROFILE_VIEW:
                        startWhoViewedMyProfileScreen();
                        break;
                    case MY_CV:
                        OpenMyCV();
                        break;
                    case RECOMMENDED_JOBS:
                        ScreenManager.goToRecommendedJobsScreen(mActivity);
                        break;
                    case LANGUAGE:
                        showLanguageDialog();
                        break;
                    case ABOUT:
                        // The About and notification settings rows open the same settings screen
                        // and differ only in the extra string passed to it.
                        ScreenManager.goToSettingsScreen(getActivity(), "EXTRA_ABOUT");
                        break;
                    case RATE:
                        rateOurApp();
                        break;
                    case NOTIFICATION_SETTINGS:
                        ScreenManager.goToSettingsScreen(getActivity(), "EXTRA_NOTIFICATION_SETTINGS");
                        break;
                    case INVITE:
                        inviteFriend();
                        break;
                    case REPORT:
                        DialogsManager.reportProblem(mActivity, "");
                        break;
                    case SIGNOUT:
                        signOut();
                        break;
                    case SIGNIN:
                        ScreenManager.goToSignInScreen(mActivity,false,false);
                        break;
                    case UPGRADE:
                        ScreenManager.goToUpgradeScreen(mActivity,0);
                        break;
                    case MESSAGES:
                        MessagesActivity.start(getContext());
                        break;
                }

            }
        }
    };

    @Override
    public void onClick(View view) {
        // Click handling by view id. Ids not listed are ignored, and the numbers passed to the
        // sign-up and sign-in calls are forwarded to ScreenManager unchanged.
        switch (view.getId()) {
            case R.id.tvSignUp:
                ScreenManager.goToSignUpScreen(mActivity, 1000);
                break;

            case R.id.tvSignIn:
                ScreenManager.goToSignInScreen(mActivity, 99);
                break;

            case R.id.btnInvite:
                inviteFriend();
                break;

            case R.id.btnRateOurApp:
                rateOurApp();
                break;

            case R.id.tvReportAProblem:
                DialogsManager.reportProblem(mActivity, "");
                break;
        }
    }

    private void rateOurApp() {
        BaytApp.trackUIEvent(mActivity, "rate_our_app_me");
        // An ACTION_VIEW intent opens the app's store listing in whatever app handles that link.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.dralania&hl=en")));
    }

    public void inviteFriend() {
        BaytApp.trackUIEvent(mActivity, "invite_friends_to_app_from_me");
        List<Intent> targetShareIntents = new ArrayList<>();
        // An allow-list of package names. A share target is kept only if its package appears here.
        List<String> packages = new ArrayList(Arrays.asList("com.google.android.apps.messaging", "com.android.email", "com.google.android.gm", "com.whatsapp", "com.twitter.android", "com.facebook.katana", "com.android.mms"));

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // Every activity that accepts a plain-text ACTION_SEND is found. If there are none, the
        // method ends without showing anything.
        List<ResolveInfo> resInfos = mActivity.getPackageManager().queryIntentActivities(shareIntent, 0);

        String subject = getResources().getString(R.string.invite_friends);
        String text = getResources().getString(R.string.invite_friends_text);

        if (!resInfos.isEmpty()) {
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                // remove after contains lets each package contribute only its first matching
                // activity; a package with two share activities gets one intent.
                if (packages.contains(packageName) && packages.remove(packageName)) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }

            if (!targetShareIntents.isEmpty()) {
                // The first targeted intent becomes the chooser's base and the rest go in
                // EXTRA_INITIAL_INTENTS; with three matches that is one base and two extras.
                Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), getResources().getString(R.string.share_using));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
                startActivity(chooserIntent);
            } else {
                // If share apps exist but none is on the allow-list, a text share dialog is shown
                // instead.
                DialogsManager.showTextShareDialog(mActivity, subject, text);
            }
        }
    }

    public String getLanguage() {
        // Only the exact value "ar" shows the Arabic name. Any other stored language shows the
        // English name.
        if (Utils.getAppLanguage(mActivity).equals("ar")) {
            return (getString(R.string.language_arabic));
        } else {
            return (getString(R.string.language_english));
        }
    }

    /**
     * A failed connection skips only the Google account sign-out; the server sign-out has already
     * run, so local user data is still deleted.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        signOutFromEmail();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A successful connection starts the second phase of the Google sign-out.
        signOutFromGoogle(true);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
