/*
 * Shows a titled raw text resource in a TextView. newInstance stores the title and raw resource
 * ids in the arguments, and onCreate reads them back. On every onStart, the fragment sets the
 * activity title and reloads the text with an AsyncTask. The task shows the loading view, waits
 * one second, and reads the resource into a Spanned through Utils.readTextFile in the background.
 * On the main thread it then sets the text and hides the loading view.
 */
package com.dralania.fragments.settings;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.activites.SettingsActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.utils.Utils;
import com.dralania.widgets.LoadingHelperView;

public class TextViewerFragment extends BaseFragment<SettingsActivity> {

    private int mRawRes;
    private TextView mTextView;
    private int mTitleRes;
    private LoadingHelperView mLoadingHelperView;

    /**
     * The ids go into the arguments Bundle rather than fields, so they survive the system
     * recreating the fragment, when only the arguments are restored.
     */
    public static TextViewerFragment newInstance(int titleRes, int rawRes) {
        Bundle bundle = new Bundle(2);
        bundle.putInt("extra_title_res", titleRes);
        bundle.putInt("BAYT_EXTRA_ID", rawRes);
        TextViewerFragment fragment = new TextViewerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when a key is absent, so a fragment built without newInstance
        // ends up with resource id 0 for both values.
        mRawRes = getArguments().getInt("BAYT_EXTRA_ID");
        mTitleRes = getArguments().getInt("extra_title_res");
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity.setTitle(mTitleRes);
        // Because this runs on every start, returning to the screen reads the file again and shows
        // the loading view again.
        readTextFile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_text_viewer, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        mTextView = (TextView) findViewById(parent, R.id.textView);

        mLoadingHelperView = (LoadingHelperView) findViewById(parent, R.id.loadingHelperView);
    }

    private void readTextFile() {
        new AsyncTask<Void, Void, Spanned>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mLoadingHelperView.showLoading();
            }

            @Override
            protected Spanned doInBackground(Void... params) {

                try {
                    // Adds a fixed one-second wait before reading, so the loading view stays up
                    // for at least that long. An interrupt only prints the stack trace, and the
                    // read still happens.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Spanned text = Utils.readTextFile(mActivity, mRawRes);

                return text;
            }

            @Override
            protected void onPostExecute(Spanned s) {
                super.onPostExecute(s);
                mTextView.setText(s);
                mLoadingHelperView.hide();
            }
        }.execute();
    }
}
