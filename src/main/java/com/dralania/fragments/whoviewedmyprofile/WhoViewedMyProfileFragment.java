/*
 * Builds a "who viewed my profile" list for one viewer type, read from the "type" argument, and
 * fills it when the view is created. getData queues up to three requests in a RequestSet, shared
 * through the captured variable, and runs them serially. The first supplies the view statistics
 * header, the second the viewer rows, and the third, queued only when an app user exists, checks
 * premium status and may add an upgrade footer. All callbacks write into the same adapter, list
 * view and loading view. A failed callback offers a retry of that same request, and each
 * successful one reports completion back to the set.
 */
package com.dralania.fragments.whoviewedmyprofile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.WhoViewedMyProfileActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.fragments.home.VisibilityFragment;
import com.dralania.model.WhoViewedMeHeader;
import com.dralania.model.response.VisibilitySearchResponse;
import com.dralania.model.response.WhoViewedMeResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.UserPremiumStatusRequest;
import com.dralania.network.requests.VisibilitySearchRequest;
import com.dralania.network.requests.WhoViewedMeRequest;
import com.dralania.utils.UserUtils;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.UpgradeAccountView;

public class WhoViewedMyProfileFragment extends BaseFragment<WhoViewedMyProfileActivity> {

    private LoadingHelperView mLoadingHelperView;
    private BaytAdapter mAdapter;
    /**
     * Viewer type passed through newInstance. Only "emp" and "js" add rows in getData.
     */
    private String type;
    private ListView listView;

    /**
     * Use this factory rather than the constructor. onCreate reads "type" from the arguments, so a
     * fragment built without them fails there.
     */
    public static WhoViewedMyProfileFragment newInstance(String type){
        Bundle bundle = new Bundle(1);
        bundle.putString("type",type);
        WhoViewedMyProfileFragment fragment = new WhoViewedMyProfileFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_who_viewed_my_profile,container,false);
        initViews(parent,savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        listView = findViewById(parent,R.id.listView);
        // The adapter is kept in a field so the request callbacks in getData can append the header
        // and viewer rows to it.
        listView.setAdapter(mAdapter = new BaytAdapter(mActivity));
        mLoadingHelperView = findViewById(parent,R.id.loadingHelperView);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here rather than in onCreateView, so the adapter and loading view from
        // initViews already exist when the callbacks run.
        getData();
    }

    private void getData() {

        RequestSet requestSet = new RequestSet();
        // One header object is created per load and filled by the visibility callback. It is added
        // to the adapter only after that request succeeds.
        final WhoViewedMeHeader header = new WhoViewedMeHeader();
        final VisibilitySearchRequest visibilitySearchRequest = new VisibilitySearchRequest(mActivity,type) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, VisibilitySearchResponse result, AjaxStatus status) {
                int resCode = status.getCode();
                // A successful result fills the header with the change percentage, the
                // current-month count and the total views, then adds it as a list item.
                if(resCode == 200 && result!=null){
                    header.setIncAndDecViews(result.getPublicProfileViews().getPercentage());
                    header.setLastWeekViews(result.getPublicProfileViews().getCurrentMonth());
                    header.setTotalViews(result.getPublicProfileViews().getTotalViews());
                    mAdapter.addItem(header);
                    requestSet.onComplete(this);
                }else if(resCode == 401){
                    mLoadingHelperView.hide();
                    ((VisibilityFragment)getParentFragment().getParentFragment()).showLoggedOutView();
                }
                else{
                    // Any other failure, including a 200 with a null body, shows a retry that
                    // re-executes only this request.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        requestSet.addRequest(visibilitySearchRequest);

        final WhoViewedMeRequest whoViewedMeRequest = new WhoViewedMeRequest(mActivity,null,type){

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, WhoViewedMeResponse result, AjaxStatus status) {

                if(result!=null && status.getCode() == 200){
                    // Viewer rows are picked by type. For any other type no rows are added, but
                    // the request still reports completion.
                    if(type.equals("emp")){
                        mAdapter.addItems(result.getEmployeeViews());
                    }
                    else if(type.equals("js")){
                        mAdapter.addItems(result.getJobSeekerViews());
                    }
                    requestSet.onComplete(this);
                }
                else{
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }

            }
        };
        requestSet.addRequest(whoViewedMeRequest);

        // A logged-out user gets no premium check and no upgrade footer. The set then holds only
        // the two view requests.
        if(UserUtils.getAppUser(getContext())!=null) {
            UserPremiumStatusRequest userPremiumStatusRequest = new UserPremiumStatusRequest(getContext(), UserUtils.getAppUser(getContext()).getId()) {
                @Override
                public void onCallBack(String url, Response result, AjaxStatus status) {

                    if (result != null && status.getCode() == 200) {
                        // A premium status of "0" appends an UpgradeAccountView as a list footer
                        // below the viewer rows.
                        if (result.premiumInfo.status.equals("0")) {
                            listView.addFooterView(new UpgradeAccountView(mActivity));
                        }
                        requestSet.onComplete(this);
                    } else
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            };
            requestSet.addRequest(userPremiumStatusRequest);
        }
        // The set-level listener shows the loader when the set starts and hides it when the set
        // finishes.
        requestSet.setListener(new RequestSet.SetListener() {
            @Override
            public void onStart() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onFinish() {
                mLoadingHelperView.hide();
            }
        });
        requestSet.executeSerial();
    }
}
