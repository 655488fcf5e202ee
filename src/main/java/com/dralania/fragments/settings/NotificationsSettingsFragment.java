/*
 * Loads the user's notification preferences from the server, shows them as switches, and saves
 * each switch change back with its own request. loadSettings parses the JSON response into
 * NotificationItem entries and reads each preference by type with getStatusByType. loadViews then
 * sets the switches before attaching listeners. Any switch change goes through onCheckedChanged to
 * update, which sends a save request and shares one progress dialog. The master switch shows or
 * hides the others and sets all seven at once through updateAll, with updateAll and
 * updateAllCounter tracking when the last of those saves has returned.
 */
package com.dralania.fragments.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.SettingsActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.NotificationsSettingsRequest;
import com.dralania.network.requests.NotificationsSettingsSaveRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.widgets.LoadingHelperView;
import com.google.gson.Gson;

import org.jraf.android.backport.switchwidget.Switch;

public class NotificationsSettingsFragment extends BaseFragment<SettingsActivity> implements CompoundButton.OnCheckedChangeListener {


    /**
     * mNotificationsSwitch is the master switch; the other seven each stand for one notification
     * preference.
     */
    private Switch mJobAlertSwitch, mRecommendedJobsSwitch, mCVSearchesSwitch, mProfileViewsSwitch, mNotificationsSwitch, applicationStatusSwitch, digestSwitch, connectionsSwitch;

    private View contentLayout;

    /**
     * Values read from the server by loadSettings and pushed into the switches by loadViews.
     */
    private boolean mJobAlerts,
            mRecomJobs,
            mProfileViews,
            mCVSearch,
            mApplicationStatus,
            mConnections,
            mCVViewed,
            mDigest;

    private LoadingHelperView mLoadingHelperView;

    /**
     * Created on the first save and reused for every later one, so saves that overlap share a
     * single progress dialog.
     */
    private Dialog dialog;


    public NotificationsSettingsFragment() {
        // Required empty public constructor
    }

    public static NotificationsSettingsFragment newInstance() {
        return new NotificationsSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications_settings, container, false);
        this.initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        mActivity.setTitle(R.string.notifications_settings);
    }


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        contentLayout = findViewById(view, R.id.contentLayout);

        mNotificationsSwitch = (Switch) findViewById(view, R.id.notificationsSwitch);

        mJobAlertSwitch = (Switch) findViewById(view, R.id.jobAlertSwitch);

        mRecommendedJobsSwitch = (Switch) findViewById(view, R.id.recommendedJobsSwitch);

        mCVSearchesSwitch = (Switch) findViewById(view, R.id.cvSearchesSwitch);

        mProfileViewsSwitch = (Switch) findViewById(view, R.id.profileViewsSwitch);

        applicationStatusSwitch = (Switch) findViewById(view, R.id.applicationStatusSwitch);

        digestSwitch = (Switch) findViewById(view, R.id.digestSwitch);

        connectionsSwitch = (Switch) findViewById(view, R.id.connectionsSwitch);

        mLoadingHelperView = (LoadingHelperView) findViewById(view, R.id.loadingHelperView);

        // Called from initViews, so the request starts while onCreateView is still running, after
        // all the views above are bound.
        loadSettings();
    }

    /**
     * True while a master-switch change is fanning out to the seven switches; update and its
     * callbacks read it to decide when to dismiss the dialog.
     */
    private boolean updateAll;

    private int updateAllCounter;

    private void updateAll(boolean selected) {

        // one save request per switch below; the progress dialog is dismissed after the last one
        updateAll = true;
        // setChecked calls update() only for a switch that changes, and update() counts it.
        updateAllCounter = 0;

        mJobAlertSwitch.setChecked(selected);
        mRecommendedJobsSwitch.setChecked(selected);
        mCVSearchesSwitch.setChecked(selected);
        mProfileViewsSwitch.setChecked(selected);
        applicationStatusSwitch.setChecked(selected);
        digestSwitch.setChecked(selected);
        connectionsSwitch.setChecked(selected);
    }

    private void loadSettings() {
        new NotificationsSettingsRequest(mActivity, null) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, String object, AjaxStatus status) {
                if (object != null) {
                    Gson gson = new Gson();
                    // Gson fills NotificationItem by field name, so the response must be a JSON
                    // array whose entries carry notification_type and status keys.
                    NotificationItem notification_settings[] = gson.fromJson(object, NotificationItem[].class);

                    // Types map as 2 profile views, 3 CV searches, 4 recommended jobs, 5 job
                    // alerts, 9 application status, 10 connections and 11 digest; a type absent
                    // from the response reads as off.
                    mProfileViews = getStatusByType(notification_settings, "2");
                    mCVSearch = getStatusByType(notification_settings, "3");
                    mRecomJobs = getStatusByType(notification_settings, "4");
                    mJobAlerts = getStatusByType(notification_settings, "5");
                    mApplicationStatus = getStatusByType(notification_settings, "9");
                    mConnections = getStatusByType(notification_settings, "10");
                    mDigest = getStatusByType(notification_settings, "11");

                    // The master switch is on when any of the first four preferences is on;
                    // application status, connections and digest do not affect it. E.g. with only
                    // digest on, the master stays off and the list is hidden.
                    if (!mJobAlerts && !mRecomJobs && !mCVSearch && !mProfileViews) {
                        mNotificationsSwitch.setChecked(false);
                        contentLayout.setVisibility(View.GONE);
                    } else {
                        mNotificationsSwitch.setChecked(true);
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    // loadViews sets switch states before attaching listeners, and the master
                    // switch was set above before its listener exists, so loading the settings
                    // sends no save requests.
                    loadViews();

                    mLoadingHelperView.hide();
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    private void loadViews() {

        mJobAlertSwitch.setChecked(mJobAlerts);

        mRecommendedJobsSwitch.setChecked(mRecomJobs);

        mCVSearchesSwitch.setChecked(mCVSearch);

        mProfileViewsSwitch.setChecked(mProfileViews);

        applicationStatusSwitch.setChecked(mApplicationStatus);

        digestSwitch.setChecked(mDigest);

        connectionsSwitch.setChecked(mConnections);

        mJobAlertSwitch.setOnCheckedChangeListener(this);

        mRecommendedJobsSwitch.setOnCheckedChangeListener(this);

        mCVSearchesSwitch.setOnCheckedChangeListener(this);

        mProfileViewsSwitch.setOnCheckedChangeListener(this);

        applicationStatusSwitch.setOnCheckedChangeListener(this);

        digestSwitch.setOnCheckedChangeListener(this);

        connectionsSwitch.setOnCheckedChangeListener(this);

        // Turning the master switch off both hides the seven switches and sets them all off, which
        // sends a save for each one that was on.
        mNotificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                contentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                updateAll(isChecked);
            }
        });
    }

    private void save() {


        mJobAlerts = mJobAlertSwitch.isChecked()
                && mNotificationsSwitch.isChecked();
        mRecomJobs = mRecommendedJobsSwitch.isChecked()
                && mNotificationsSwitch.isChecked();
        mCVSearch = mCVSearchesSwitch.isChecked()
                && mNotificationsSwitch.isChecked();
        mProfileViews = mProfileViewsSwitch.isChecked()
                && mNotificationsSwitch.isChecked();
    }

    private boolean getStatusByType(NotificationItem[] notification_settings, String type) {
        boolean foundStatus = false;
        // A type is on when any entry of that type has status true; entries marked false do not
        // end the search. E.g. entries (5, false) then (5, true) give true, and no entry of type 5
        // gives false.
        for (NotificationItem item : notification_settings) {
            if (item.notification_type.equals(type)) {
                if (item.status) {
                    foundStatus = true;
                    break;
                }
            }
        }
        return foundStatus;
    }

    /**
     * Gson target for one element of the settings response: a notification type code and whether
     * it is on.
     */
    public static class NotificationItem {
        public String notification_type;
        public boolean status;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // each switch carries its notification type as its tag
        String type = (String) buttonView.getTag();
        update(type, isChecked);
    }

    private void update(String type, boolean isChecked) {

        if (dialog == null)
            dialog = DialogsManager.showProgressDialog(mActivity);
        // Counted here, before the request is sent; the setChecked calls in updateAll run one
        // after another on this thread, so the counter reaches the number of changed switches
        // before any callback lowers it.
        if (updateAll)
            updateAllCounter++;

        new NotificationsSettingsSaveRequest(mActivity, dialog, type, isChecked) {

            @Override
            public void onCallBack(String url, String object, AjaxStatus status) {
                super.onCallBack(url, object, status);
                if (updateAll) {
                    // Example: with three switches changed the counter is 3. The first two
                    // callbacks lower it to 1, and the third dismisses the dialog.
                    if (updateAllCounter <= 1) {
                        dialog.dismiss();
                        updateAll = false;
                    } else {
                        updateAllCounter--;
                    }
                } else {
                    // Outside updateAll only a single switch changed, so its own callback closes
                    // the dialog.
                    dialog.dismiss();
                }
            }
        }.execute();
    }

}
