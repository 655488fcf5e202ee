/*
 * Binds the skill form, fills it from the edited entry and posts an EditSkillsModel when the save
 * action is chosen. onCreate builds the model from the arguments, onCreateView binds the views and
 * calls fillData, the level dialog writes the chosen level id into the model, and save copies the
 * typed name in just before sending. Delete goes through a confirm dialog and then sends a
 * separate model flagged for deletion. A 200 status finishes the host activity with RESULT_OK; any
 * other status shows a retry dialog for the same request.
 */
package com.dralania.fragments.editprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.EditSkillsModel;
import com.dralania.model.PrimaryCVSkill;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditSkillsRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

/**
 * Screen for adding or editing one skill of a CV. The skill name is free text, and the level comes
 * from the profile's level list. It uses the same argument keys as the
 * language screen.
 */
@SuppressLint("NewApi")
public class AddSkillsFragment extends BaseFragment<EditInfoActivity> implements
        View.OnClickListener, View.OnFocusChangeListener
{

    /**
     * Free-text skill name; save copies its text into the model only when it is non-empty.
     */
    private EditText mSkillEdt;
    private TextView mLevelTxt;
    private EditSkillsModel model;
    /**
     * Edited entry from the arguments; null when none is given, so fillData leaves the form empty.
     */
    private PrimaryCVSkill mSkill;
    private String cvId;
    /**
     * Read from "EXTRA_DELETE"; when true the delete label and separator are shown and save tracks
     * an edit rather than an add.
     */
    private boolean isEdit = false;
    private TextView tvErrorSkill, tvErrorLevel, tvDeleteSkill;
    /**
     * Row the level dialog starts on; set by fillData and updated whenever the dialog is
     * confirmed.
     */
    private int checkedLevel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, cvId and mSkill stay null and isEdit stays false.
        if (args != null) {
            mSkill = (PrimaryCVSkill) args.getSerializable("EXTRA_PROFILE");
            cvId = args.getString("BAYT_EXTRA_CV_ID");
            isEdit = args.getBoolean("EXTRA_DELETE");
        }

        model = new EditSkillsModel();
        model.setSectionCvId(cvId);
        // "0" marks the request as a save; deleteSkill sends "1" in a separate model.
        model.setDeleteP("0");

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parent = inflater
                .inflate(R.layout.fragment_add_skill, container, false);

        mSkillEdt = (EditText) parent.findViewById(R.id.skillEdt);

        mLevelTxt = (TextView) parent.findViewById(R.id.levelTxt);
        mLevelTxt.setOnClickListener(this);

        tvErrorSkill = (TextView) parent.findViewById(R.id.tvErrorSkill);
        tvErrorLevel = (TextView) parent.findViewById(R.id.tvErrorLevel);

        tvDeleteSkill = (TextView) parent.findViewById(R.id.tvDeleteSkill);
        tvDeleteSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSkill(false);
            }
        });

        // The delete controls depend on isEdit, while the action bar title is the same either way.
        if (isEdit) {
            tvDeleteSkill.setVisibility(View.VISIBLE);
            parent.findViewById(R.id.vSeparator).setVisibility(View.VISIBLE);
        }

        // fillData writes into the views, so it must follow the lookups above.
        fillData();
        initActionBar();

        hideKeyboardOnFocusLose();

        return parent;
    }

    /**
     * Registers this fragment as the skill field's focus listener so onFocusChange can close the
     * keyboard.
     */
    private void hideKeyboardOnFocusLose() {
        mSkillEdt.setOnFocusChangeListener(this);
    }

    /**
     * With byConfirm false this only shows a confirm dialog; its delete button calls back with
     * true, which builds a fresh model from the stored entry so unsaved edits on screen are not
     * sent.
     */
    private void deleteSkill(boolean byConfirm) {
        if (byConfirm) {
            EditSkillsModel model = new EditSkillsModel();
            model.setSectionCvId(cvId);
            model.setDeleteP("0");
            model.setxId(mSkill.getId());
            model.setSkillLevel(String.valueOf(mSkill.getSkill_level_org()));
            model.setSkillName(mSkill.getSkill_name());
            // Replaces the "0" set above, turning the request into a delete.
            model.setDeleteP("1");
            new EditSkillsRequest(mActivity, DialogsManager.showProgressDialog(mActivity), model) {
                @Override
                public void onCallBack(String url, String json, AjaxStatus status) {
                    // Only status 200 counts as success; other codes hand this same request to a
                    // retry dialog.
                    if (status.getCode() == 200) {
                        BaytApp.trackUIEvent(AddSkillsFragment.this.mActivity, "delete_skills");
                        ((EditInfoActivity) AddSkillsFragment.this.mActivity).setResult(Activity.RESULT_OK);
                        ((EditInfoActivity) AddSkillsFragment.this.mActivity).finish();
                    } else {
                        DialogsManager.showRetryDialog(AddSkillsFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        } else {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            // The prompt is filled with the skill name and the lowercased word for skill.
            tvTitle.setText(getString(R.string.are_you_sure_you_want_to_delete_profile,
                    mSkill.getSkill_name(), getString(R.string.skill).toLowerCase()));

            dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request shows its own progress dialog, so the confirm dialog can close
                    // right after starting it.
                    deleteSkill(true);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Copies the entry into the field, the level label and the model. The level loop has no break,
     * so the last node whose id equals the original level, ignoring case, sets checkedLevel; with
     * no match it stays 0. Example: level ids [1, 2, 3] and an original level of 2 give
     * checkedLevel 1.
     */
    private void fillData() {
        if (mSkill != null) {
            mSkillEdt.setText(mSkill.getSkill_name());
            mLevelTxt.setText(mSkill.getSkill_level());

            model.setxId(mSkill.getId());

            model.setSkillName(mSkill.getSkill_name());
            // The original level is stored as text so it matches the ids the level dialog writes.
            model.setSkillLevel(String.valueOf(mSkill.getSkill_level_org()));

            ProfileItemsResponse.Node[] arr = mActivity.getProfileItems().getData().getSkillLevel();
            for (int i = 0; i < arr.length; i++) {
                if(arr[i].getId().equalsIgnoreCase(String.valueOf(mSkill.getSkill_level_org()))){
                    checkedLevel = i;
                }
            }
        }
    }

    /**
     * The title is the same for adding and editing.
     */
    private void initActionBar() {
        ActionBar ab = mActivity.getSupportActionBar();
        ab.setTitle(R.string.skills);
        ab.setHomeButtonEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cv_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        if (id == R.id.action_save) {
            save();
            handled = true;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.levelTxt:
                showLevelDialog();
                break;
        }
    }

    /**
     * Shows every level in a single-choice dialog; OK writes the checked row's text to the label
     * and its id to the model, while Cancel keeps both.
     */
    private void showLevelDialog() {
        AlertDialog.Builder alertDialogBuilder;
        // The builder that takes a theme exists only from API 14, so older devices get the default
        // look.
        if (Build.VERSION.SDK_INT < 14) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        // Every level is offered, so the index fillData preselects is always in the list.
        final ProfileItemsResponse.Node[] nod = mActivity.getProfileItems().getData().getSkillLevel();
        String[] list = new String[nod.length];

        for (int i = 0; i < list.length; i++) {
            list[i] = nod[i].getText();
        }
        alertDialogBuilder
                .setTitle(getString(R.string.add_level))
                .setSingleChoiceItems(list, checkedLevel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AlertDialog alert = (AlertDialog) dialog;
                        // The item listener is null, so the checked row is read from the list when
                        // OK is pressed.
                        checkedLevel = alert.getListView().getCheckedItemPosition();
                        mLevelTxt.setText(nod[checkedLevel].getText());
                        model.setSkillLevel(nod[checkedLevel].getId());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Checks the typed name and the level label, copies the name into the model only when present,
     * and posts the model only if both are filled; the tracking label depends on isEdit.
     */
    private void save() {
        boolean isValid = true;
        // Both errors are hidden first, so only fields still empty show one after this run.
        tvErrorSkill.setVisibility(View.INVISIBLE);
        tvErrorLevel.setVisibility(View.INVISIBLE);

        if (mSkillEdt.getText().toString().isEmpty()) {
            tvErrorSkill.setVisibility(View.VISIBLE);
            isValid = false;
        } else {
            // The typed text replaces the name fillData copied from the entry, so edits to the
            // name are sent.
            model.setSkillName(mSkillEdt.getText().toString());
        }

        if (mLevelTxt.getText().toString().isEmpty()) {
            tvErrorLevel.setVisibility(View.VISIBLE);
            isValid = false;
        }

        if (isValid) {
            new EditSkillsRequest(mActivity, DialogsManager.
                    showProgressDialog(mActivity), model) {
                @Override
                public void onCallBack(String url, String json, AjaxStatus status) {
                    if (status.getCode() == 200) {
                        if (AddSkillsFragment.this.isEdit) {
                            BaytApp.trackUIEvent(AddSkillsFragment.this.mActivity, "Update CV", "edit_skills", null);
                        } else {
                            BaytApp.trackUIEvent(AddSkillsFragment.this.mActivity, "Update CV", "add_skills", null);
                        }
                        ((EditInfoActivity) AddSkillsFragment.this.mActivity).setResult(Activity.RESULT_OK);
                        ((EditInfoActivity) AddSkillsFragment.this.mActivity).finish();
                    } else {
                        DialogsManager.showRetryDialog(AddSkillsFragment.this.getActivity(), this,
                                AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only losing focus closes the keyboard; gaining focus does nothing.
        if (!hasFocus){
            Utils.hideKeyboard(getContext(), view);
        }
    }
}
