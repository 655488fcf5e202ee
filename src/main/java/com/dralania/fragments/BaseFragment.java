/*
 * Generic base fragment for screens hosted by a BaseActivity subtype E. It caches the host on
 * attach and records a tracking event in onCreate. Every activity it starts is sent through the
 * fixed request code 7771 with a slide-in transition. When such a child returns 6661 the host
 * finishes, and when it returns 6662 the host restarts. Small helpers cover view lookup,
 * empty-text checks and short toasts.
 */
package com.dralania.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.utils.Constants;

public class BaseFragment<E extends BaseActivity> extends Fragment implements Constants
{
    /**
     * Built from the runtime subclass, so each subclass gets its own tag.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Host activity, assigned in onAttach and null before that; every method here that uses it
     * needs the fragment to be attached.
     */
    protected E mActivity;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Unchecked cast: E erases to BaseActivity, so a non-BaseActivity host fails here, while a
        // different BaseActivity subclass fails only where it is used as E.
        mActivity = (E) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Every fragment is tracked on creation; subclasses override onTrack to change this.
        onTrack();
    }

    /**
     * Empty hook that subclasses fill in and call themselves, for example from onCreateView.
     */
    protected void initViews(View parent, Bundle savedInstanceState)
    {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Returns the view cast to whatever type the caller assigns it to, so a mismatched type fails
     * in the caller. A lookup that throws, such as one on a null parent, is printed and yields
     * null.
     */
    public <T extends View> T findViewById(View parent, int id)
    {
        View view = null;
        try
        {
            view = parent.findViewById(id);
        } catch (Exception exp)
        {
            exp.printStackTrace();
        }
        return (T) view;
    }

    /**
     * Plain startActivity calls are routed into startActivityForResult below, so they also get the
     * transition and the result handling.
     */
    @Override
    public void startActivity(Intent intent)
    {
        // child activities are started with a fixed request code so their result can be handled below
        startActivityForResult(intent, 7771);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        // The transition is applied after every launch from this fragment.
        mActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.scale_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7771)
        {
            // a child activity may ask the host activity to finish or restart
            switch (resultCode)
            {
                // 6661 finishes the host and 6662 restarts it; any other result code, including
                // cancel, is ignored.
                case 6661:
                    mActivity.finish();
                    break;
                case 6662:
                    mActivity.restart();
                    break;
            }
        }
    }

    public boolean isEmpty(EditText editText)
    {
        // Only a zero-length text counts as empty, so " " gives false.
        return TextUtils.isEmpty(editText.getText().toString());
    }

    public boolean isEmpty(String text)
    {
        return TextUtils.isEmpty(text);
    }

    public void showToast(int messageResId)
    {
        // Uses the host activity as the context.
        Toast toast = Toast.makeText(mActivity, messageResId, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void onTrack()
    {
        BaytApp.trackFragmentView(this);
    }
}
