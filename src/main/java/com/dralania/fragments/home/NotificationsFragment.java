/*
 * Shows the user's notifications in an endless list, loaded from the server page by page. Only
 * node types listed in notificationsToShow are kept; they are stored locally and given the read
 * flags saved earlier. getItems requests one page, and its callback filters, saves and merges read
 * status through matchNotifications before appending the rows to the adapter. The list's load-more
 * listener calls getItems again while hasNext is true, and mCurrentPage and hasNext carry the
 * paging state between calls. Tapping a notification marks it read in memory and in the local
 * store, then opens a screen chosen by its node type.
 */
package com.dralania.fragments.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.NotificationsActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.db.content.BaytContract;
import com.dralania.fragments.BaseFragment;
import com.dralania.messages.ThreadActivity;
import com.dralania.model.Message;
import com.dralania.model.Notification;
import com.dralania.model.SimpleNotification;
import com.dralania.model.ViewType;
import com.dralania.model.response.AppliedJobsDetailsResponse;
import com.dralania.model.response.NotificationsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.AppliedJobsDetailsRequest;
import com.dralania.network.requests.NotificationsRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.EndlessListView;
import com.dralania.widgets.LoadingHelperView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationsFragment extends BaseFragment<NotificationsActivity> {

    /**
     * These strings are compared with getNodeType to choose which node types are kept from each
     * page; the click switch below handles the same eight values. Every other type is dropped
     * before saving and display.
     */
    public static List<String> notificationsToShow = Arrays.asList("14", "15", "24", "40", "32", "37", "62", "67");

    public static NotificationsFragment newInstance() {
        NotificationsFragment fragment = new NotificationsFragment();
        return fragment;
    }

    private BaytAdapter mAdapter;
    private EndlessListView mListView;
    private LoadingHelperView mLoadingHelperView;
    private List<SimpleNotification> mSavedNotifications;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The saved notifications are read once and reused for every page, so read flags written
        // later in this session are not in this snapshot; a tapped item has its in-memory flag set
        // directly instead.
        mSavedNotifications = BaytContract.Notifications.getAllNotifications(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_home_notifications, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);
    }

    @Override
    protected void onTrack() {

    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        mLoadingHelperView = (LoadingHelperView) findViewById(parent, R.id.loadingHelperView);
        mListView = (EndlessListView) findViewById(parent, R.id.listView);
        mListView.setAdapter(mAdapter = new BaytAdapter(mActivity));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewType item = (ViewType) parent.getItemAtPosition(position);
                // Only rows whose view type is 17 are handled as Notification; taps on other rows
                // do nothing.
                if (item.getType() == 17) {
                    Notification notification = (Notification) item;
                    notification.setReadStatus(1);
                    BaytContract.Notifications.updateReadStatus(mActivity, notification.getNotificationId(), 1);
                    mAdapter.notifyDataSetInvalidated();
                    // The node type is stored as text, and parseInt throws NumberFormatException
                    // if it is not numeric.
                    int nodeType = Integer.parseInt(notification.getNodeType());
                    switch (nodeType) {
                        case 14://view profile
                            String userId = notification.getFromUserId();
                            ScreenManager.goToUserProfileScreen(mActivity, userId);
                            break;
                        case 15://msg
                            goToThread(notification.getFromUserId());
                            break;
                        case 24:
                        case 40:
                            ((NotificationsActivity) mActivity).finish();
                            // Both types close this screen and start HomeActivity in a fresh task.
                            // Because EXTRA_VISIBILITY_GO_TO_TAB is present, VisibilityFragment
                            // skips its own jump to the who-viewed page.
                            Intent intent = new Intent(mActivity, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("EXTRA_GO_TO_PROFILE_TAB", 2);
                            intent.putExtra("EXTRA_VISIBILITY_GO_TO_TAB", 0);
                            startActivity(intent);
                            break;
                        case 32://visibility
                            ScreenManager.goToVisiblityScreen(mActivity);
                            break;
                        case 37://job application
                            ScreenManager.goToMyJobApplicationsScreen(mActivity);
                            break;
                        case 62:
                            ScreenManager.goToUserProfileScreen(mActivity, notification.getFromUserId());
                            break;
                        case 67:
                            goToJobScreen(notification.getNodeId());
                            break;
                    }
                }
            }
        });

        mListView.setOnLoadMoreListener(new EndlessListView.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                // The return value mirrors hasNext, and no request is sent once the last page has
                // been seen.
                if (hasNext) {
                    getItems();
                }
                return hasNext;
            }

        });
    }

    /**
     * Loads the stored conversation with the given user and opens it in ThreadActivity, or shows a
     * toast when there are no messages.
     */
    private void goToThread(String fromUserId) {
        Message.getAllMessages(getContext(), fromUserId, false, new Message.OnMessagesPreparedListener() {
            @Override
            public void messagesReady(ArrayList<Message> messageList, Message message) {
                ThreadActivity.start(getContext(), messageList, message, false);
            }

            @Override
            public void noMessages() {
                Toast.makeText(getContext(), getString(R.string.no_messages), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches all applied jobs and opens the details of the first one whose job id equals the
     * numeric nodeId; if none matches, a dialog is shown. Codes of 400 or more show a retry on the
     * list's loading view, and any other failure shows nothing.
     */
    private void goToJobScreen(String nodeId) {
        Dialog d = DialogsManager.showProgressDialog(mActivity);
        new AppliedJobsDetailsRequest(mActivity, d) {
            @Override
            public void onCallBack(String url, AppliedJobsDetailsResponse result, AjaxStatus status) {
                int resCode = status.getCode();
                if (resCode == 200 && result != null) {
                    for (int i = 0; i < result.getJobsApplied().length; i++) {
                        if (result.getJobsApplied()[i].getJobID() == Integer.parseInt(nodeId)) {
                            ScreenManager.goToJobApplicationDetailsScreen(mActivity, result.getJobsApplied()[i], false);
                            return;
                        }
                    }
                    DialogsManager.showDialogMaterial(mActivity, null, getResources().getString(R.string.noJobApplication));
                } else if (resCode >= 400) {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
                }
            }
        }.execute();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first page is requested only once the view exists, because the callback writes to
        // mAdapter and mLoadingHelperView.
        getItems();
    }

    private boolean hasNext = true;
    /**
     * mCurrentPage is incremented before each request, so the first request asks for page 1.
     */
    private int mCurrentPage = 0;

    private void getItems() {
        mCurrentPage++;
        new NotificationsRequest(mActivity, mCurrentPage) {

            @Override
            public void onPreExecute() {
                // The full-screen loading view appears only while the list is still empty; later
                // pages load beneath the existing rows.
                if (mAdapter.isEmpty())
                    mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, NotificationsResponse result, AjaxStatus status) {
                if (result != null) {
                    // No data is shown when the array is missing, or when it is empty and nothing
                    // has been loaded yet.
                    if (result.getNotifications() == null || (result.getNotifications().length <= 0 && mAdapter.isEmpty())) {
                        mLoadingHelperView.showNoData(R.string.empty_notifications);
                        hasNext = false;
                    } else if (result.getNotifications() != null && result.getNotifications().length > 0) {
                        ArrayList<Notification> notifications = new ArrayList<>();
                        for (int i = 0; i < result.getNotifications().length; i++) {
                            if (notificationsToShow.contains(result.getNotifications()[i].getNodeType()))
                                notifications.add(result.getNotifications()[i]);
                        }
                        Notification[] ns = notifications.toArray(new Notification[notifications.size()]);
                        BaytContract.Notifications.add(mActivity, ns);
                        // The short-page check counts raw items from before filtering. Example: a
                        // page of 12 with 5 kept types adds 5 rows and stops paging.
                        if (result.getNotifications().length < 30) {
                            hasNext = false;
                        }
                        // For notifications already saved locally, the read flags from the
                        // onAttach snapshot replace the server values.
                        matchNotifications(ns);
                        mAdapter.addItems(ns);
                        if (!hasNext && mAdapter.isEmpty()) {
                            mLoadingHelperView.showNoData(R.string.empty_notifications);
                        } else {
                            mLoadingHelperView.hide();
                        }
                        // a full page where nothing was shown: fetch the next one right away
                        if (hasNext && result.getNotifications().length == 30 && ns.length == 0) {
                            // Example: 30 raw items, none of them of a kept type, leave ns empty
                            // with hasNext still true, so the next page is requested at once.
                            getItems();
                        }
                    } else {
                        // An empty page after earlier rows only ends paging; the rows already
                        // loaded stay visible.
                        hasNext = false;
                    }
                    // This is called for every non-null result; a null result skips it and shows a
                    // retry instead.
                    mListView.onLoadMoreComplete();
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }

        }.execute();
    }

    /**
     * Looks each notification up by id in mSavedNotifications and copies the stored read status
     * onto it; notifications with no match keep the server value.
     */
    private void matchNotifications(Notification[] ls) {
        if (ls != null && ls.length > 0) {
            for (Notification n : ls) {
                SimpleNotification match = BaytContract.Notifications.getSimpleNotificationById(mSavedNotifications, n.getNotificationId());
                if (match != null) {
                    n.setReadStatus(match.getReadStatus());
                }
            }
        }
    }
}
