/*
 * Second step of the CV builder form. It collects job title, career level and target locations.
 * Career level comes from a single-choice dialog and locations from a multi-selection dialog, both
 * filled from the host activity's item lists. The instance is retained, so selections survive
 * activity recreation, and onResume writes them into the rebuilt views. Previous and next move the
 * host to steps 0 and 2, and the host reads the values through the getters.
 */
package com.dralania.fragments.cvbuilder;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.activites.cvbuilder.CVBuilderActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.CVBuilderItemsResponse;
import com.dralania.utils.DialogsManager;

import java.util.ArrayList;
import java.util.List;

public class CVBuilder2Fragment extends BaseFragment<CVBuilderActivity> implements View.OnClickListener
{
    private TextView mJobTitleTextView;
    private TextView mCareerLevelTextView;
    private TextView mLocationTextView;
    private CVBuilderItemsResponse.Node mSelectedCareerLevel;
    /**
     * Either null or non-empty: an empty selection is stored as null.
     */
    private ArrayList<CVBuilderItemsResponse.Node> mSelectedLocations;

    public static CVBuilder2Fragment newInstance()
    {
        CVBuilder2Fragment fragment = new CVBuilder2Fragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View parent = inflater.inflate(R.layout.fragment_cv_builder_2, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState)
    {
        parent.findViewById(R.id.previousTextView).setOnClickListener(this);
        parent.findViewById(R.id.nextTextView).setOnClickListener(this);
        parent.findViewById(R.id.careerLevelLayout).setOnClickListener(this);
        parent.findViewById(R.id.locationLayout).setOnClickListener(this);

        mCareerLevelTextView = findViewById(parent, R.id.careerLevelTextView);
        mLocationTextView = findViewById(parent, R.id.locationTextView);
        // The job title field is held as a TextView; the host reads its text through getJobTitle.
        mJobTitleTextView = findViewById(parent, R.id.jobTitleEditText);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restores the labels into views rebuilt after recreation.
        setCareerLeve();
        setLocation();
    }

    private void setCareerLeve()
    {
        if (mSelectedCareerLevel != null)
        {
            mCareerLevelTextView.setText(mSelectedCareerLevel.getDisplayName());
        }
    }

    private void setLocation()
    {
        if (mSelectedLocations != null && mSelectedLocations.size() > 0)
        {
            // Selections A and B build "A, B, ", and the delete below trims the trailing separator
            // to give "A, B".
            StringBuilder ss = new StringBuilder();
            for (CVBuilderItemsResponse.Node t : mSelectedLocations)
            {
                ss = ss.append(t.getDisplayName()).append(", ");
            }
            // The size check above guarantees at least one ", " was appended, so length - 2 is
            // never negative.
            ss.delete(ss.length() - 2, ss.length());
            mLocationTextView.setText(ss.toString());
        }
        else
        {
            // With no locations the label is cleared, so a previous list does not linger.
            mLocationTextView.setText(null);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.nextTextView:
                mActivity.moveTo(2);
                break;
            case R.id.previousTextView:
                mActivity.moveTo(0);
                break;
            case R.id.careerLevelLayout:
                showCareerLevelLayout();
                break;
            case R.id.locationLayout:
                showLocationDialog();
                break;
        }
    }
    /**
     * Built on first use and reused while the view exists; dropped with the view so a rebuilt
     * activity gets its own dialogs.
     */
    private Dialog careerDialog, locationDialog;

    @Override
    public void onDestroyView()
    {
        if (careerDialog != null)
        {
            careerDialog.dismiss();
            careerDialog = null;
        }
        if (locationDialog != null)
        {
            locationDialog.dismiss();
            locationDialog = null;
        }
        super.onDestroyView();
    }

    private void showCareerLevelLayout()
    {
        // Built once and reshown afterwards; the career level list is read from the host only when
        // the dialog is built.
        if (careerDialog == null)
        {
            careerDialog = DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_career_level),
                    mActivity.getItems().getData().getCareerLevel(), new DialogsManager.ItemsListener()
                    {
                        @Override
                        public void onItemClick(int position, Object item)
                        {
                            if (item != null)
                            {
                                mSelectedCareerLevel = ((CVBuilderItemsResponse.Node) item);
                                setCareerLeve();
                            }
                        }
                    });
        }
        else
        {
            careerDialog.show();
        }
    }

    private void showLocationDialog()
    {
        if (locationDialog == null)
        {
            // Multi-selection dialog, given 10 and the target-location limit error message.
            locationDialog = DialogsManager.showMultiSelectionItemsDialog(mActivity, getString(R.string.cv_location),
                    mActivity.getItems().getData().getTargetlocList(), new DialogsManager.MultiItemsListener()
                    {
                        @Override
                        public void onItemSelected(List<Object> item)
                        {
                            // A null or empty selection clears the stored locations.
                            if (item != null && item.size() > 0)
                            {
                                // Each confirmation replaces the earlier selection rather than
                                // adding to it.
                                mSelectedLocations = new ArrayList<CVBuilderItemsResponse.Node>();
                                for (Object t : item)
                                {
                                    mSelectedLocations.add((CVBuilderItemsResponse.Node) t);
                                }
                            }
                            else
                            {
                                mSelectedLocations = null;
                            }
                            setLocation();
                        }
                    }, 10,
                    R.string.error_cv_target_location_limit);
        }
        else
        {
            locationDialog.show();
        }
    }

    public TextView getJobTitle()
    {
        return mJobTitleTextView;
    }

    public CVBuilderItemsResponse.Node getCareerLevel()
    {
        return mSelectedCareerLevel;
    }

    /**
     * Returns the stored list itself, or null when nothing is selected.
     */
    public List<CVBuilderItemsResponse.Node> getLocations()
    {
        return mSelectedLocations;
    }
}
