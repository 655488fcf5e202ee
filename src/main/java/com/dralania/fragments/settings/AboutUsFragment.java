/*
 * Sets the screen title, then requests the about content once the view exists and turns the
 * response into section views inside contentLayout. onCreateView binds the loading helper and the
 * container through initViews, and onViewCreated starts the request. On a response, buildText
 * builds each section through getNextView and appends it. With no response, the loading helper
 * offers a retry.
 */
package com.dralania.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.SettingsActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.AboutUsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.AboutUsRequest;
import com.dralania.widgets.LoadingHelperView;

/**
 * Shows the "about" sections (about us, commitment to the region, vision, mission)
 * as title/body pairs loaded from the server.
 */
public class AboutUsFragment extends BaseFragment<SettingsActivity> {


    private LoadingHelperView mLoadingHelperView;

    private LinearLayout contentLayout;

    public AboutUsFragment() {
        // Required empty public constructor
    }

    public static AboutUsFragment newInstance() {
        return new AboutUsFragment();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set in onStart, so the title is applied again each time the fragment is started, not
        // only when its view is first built.
        mActivity.setTitle(R.string.about_bayt);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        this.initViews(view, savedInstanceState);
        return view;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mLoadingHelperView = (LoadingHelperView) findViewById(view, R.id.loadingHelperView);
        contentLayout = (LinearLayout) findViewById(view, R.id.contentLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Started here because the callbacks need mLoadingHelperView and contentLayout, which
        // initViews has already set during onCreateView.
        getData();


    }

    private void getData() {
        new AboutUsRequest(mActivity) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, AboutUsResponse object, AjaxStatus status) {
                if (object != null) {
                    buildText(object);
                    mLoadingHelperView.hide();
                } else {
                    // A null response counts as failure; the retry reruns this request with type
                    // EXECUTE, and buildText runs only once a response arrives.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    private void buildText(AboutUsResponse object) {
        AboutUsResponse.About about = object.getAbout();

        View view1 = getNextView(about.getAboutUs(), about.getAboutUsBody());
        View view2 = getNextView(about.getCommitedToRegion(), about.getCommitedToRegionBody());
        View view3 = getNextView(about.getVision(), about.getVisionBody());
        View view4 = getNextView(about.getMission(), about.getMissionBody());

        // The views are appended in this order, so about us comes first and mission last;
        // contentLayout is not cleared beforehand, so each call appends four more views.
        contentLayout.addView(view1);
        contentLayout.addView(view2);
        contentLayout.addView(view3);
        contentLayout.addView(view4);

    }

    /**
     * Inflates a section view from an HTML title and an HTML body,
     * e.g. the mission's title and the mission's body.
     */
    private View getNextView(String title, String msg) {
        // contentLayout is passed as the parent only so the section's layout params are resolved
        // against it; with attachToRoot false the view is not added, which buildText does itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_about_us, contentLayout, false);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        // Both strings are parsed as HTML, so markup from the server is rendered as styled spans
        // rather than shown as tags.
        textView1.setText(Html.fromHtml(title), TextView.BufferType.SPANNABLE);
        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        textView2.setText(Html.fromHtml(msg), TextView.BufferType.SPANNABLE);
        return view;
    }

}
