/*
 * Shows another user's public profile in the layout and builders inherited from MyProfileActivity,
 * and lets the viewer follow or unfollow that user. Loading chains two requests: first the profile
 * for the id taken from the extras, then that user's follow status. The follow button gets its
 * listener only after the second request succeeds. isFollowing is shared state that the listener,
 * the status check and both follow calls read or update, keeping the button label in step with it.
 */
package com.dralania.activites;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.View;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.FollowUserRequest;
import com.dralania.network.requests.IsFollowedUserRequest;
import com.dralania.network.requests.PublicProfileRequest;
import com.dralania.network.requests.UnFollowUserRequest;
import com.dralania.utils.DialogsManager;

/*
 * This class is similar to MyProfile except it has different web service call
 */

public class UserProfileActivity extends MyProfileActivity {

    private String mUserId;
    /**
     * Starts false, so a status response that cannot be parsed leaves the button on Follow.
     */
    private boolean isFollowing = false;

    /**
     * Picks the request from the current state, and each request flips isFollowing only after a
     * 200 response.
     */
    private View.OnClickListener followListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (isFollowing)
                unFollowUser();
            else
                followUser();
        }
    };


    @Override
    public void onSetContentView() {
        setContentView(R.layout.activity_my_profile);
    }

    @Override
    public void readExtras() {
        mUserId = getIntent().getExtras().getString("BAYT_EXTRA_ID");
    }

    @Override
    @SuppressLint("NewApi")
    public void getData() {

        // On success the response is parsed and stored in mPrimaryCV before the inherited build
        // methods run, and only then is the follow status requested. On failure the retry view
        // re-executes this same request.
        new PublicProfileRequest(this, null, mUserId) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, PrimaryCVResponse result,
                                   AjaxStatus status) {
                if (result != null) {
                    result.parse();
                    mPrimaryCV = result;

                    buildHeader();
                    buildExperiences();
                    buildEducation();
                    buildSkills();
                    buildLanguages();

                    expandAllGroups();

                    getData2();
                } else {
                    // Codes of 400 and above pass the server's error text to the retry view;
                    // otherwise it is shown without a message.
                    if (status.getCode() >= 400)
                        mLoadingHelperView.showRetry(this,
                                AbstractRequest.RequestType.EXECUTE,
                                status.getError());
                    else
                        mLoadingHelperView.showRetry(this,
                                AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * The loading view is hidden as soon as this answer arrives, whether or not it succeeded.
     */
    private void getData2() {
        new IsFollowedUserRequest(this, null, mUserId) {

            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                mLoadingHelperView.hide();

                if (result != null) {
                    try {
                        // Only a response of exactly 1 means following; text that is not a number
                        // is ignored and leaves isFollowing as it was.
                        isFollowing = (Integer.parseInt(result) == 1);
                    } catch (Exception e) {
                    }

                    if (isFollowing)
                        headerView.showUnFollowButton();
                    else
                        headerView.showFollowButton();
                    headerView.getFollowButton().setOnClickListener(
                            followListener);
                } else {
                    if (status.getCode() >= 400)
                        mLoadingHelperView.showRetry(this,
                                AbstractRequest.RequestType.EXECUTE,
                                status.getError());
                    else
                        mLoadingHelperView.showRetry(this,
                                AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * Any code other than 200 opens a retry dialog that re-runs this request, and the button and
     * flag stay unchanged.
     */
    protected void unFollowUser() {
        Dialog d = DialogsManager.showProgressDialog(getActivity());
        new UnFollowUserRequest(getActivity(), d, mUserId) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {

                if (status.getCode() == 200) {

                    BaytApp.trackUIEvent(UserProfileActivity.this.getActivity(), "Unfollow");
                    isFollowing = false;
                    headerView.showFollowButton();

                } else {
                    DialogsManager.showRetryDialog(getContext(), this,
                            AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * Mirrors unFollowUser: on a 200 response it tracks the event, sets isFollowing and swaps the
     * button to Unfollow; otherwise it offers a retry.
     */
    protected void followUser() {
        Dialog d = DialogsManager.showProgressDialog(getActivity());
        new FollowUserRequest(getActivity(), d, mUserId) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {

                if (status.getCode() == 200) {

                    BaytApp.trackUIEvent(UserProfileActivity.this.getActivity(), "Follow");
                    isFollowing = true;
                    headerView.showUnFollowButton();
                } else {
                    DialogsManager.showRetryDialog(getContext(), this,
                            AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }
}
