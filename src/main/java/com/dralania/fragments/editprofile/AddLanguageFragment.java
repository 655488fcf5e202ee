/*
 * Lets the user add a language to a CV, or edit or delete one already on it, and sends the change
 * to the server. onCreate reads the entry, the CV id and the edit flag from the arguments and
 * starts a request model. onCreateView binds the views, then fillData copies the entry into the
 * views and the model. The language is chosen in a single-choice dialog and the level in a picker
 * activity whose answer returns through onActivityResult, and both write ids into the same model.
 * Save checks the two fields and posts that model, while delete builds its own model after a
 * confirm dialog; a 200 status ends the host activity with RESULT_OK and any other status offers a
 * retry.
 */
package com.dralania.fragments.editprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.activites.ClusterPickerActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.EditLanguageModel;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditLanguageRequest;
import com.dralania.utils.DialogsManager;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class AddLanguageFragment extends BaseFragment<EditInfoActivity> implements
        View.OnClickListener
{
    /**
     * Shows the chosen language name; save only checks that this text is non-empty, not that the
     * model holds a matching id.
     */
    private TextView mLanguageTxt;
    private TextView mLevelTxt;

    /**
     * CV id from the arguments; it stays null when no arguments are given.
     */
    private String cvId;

    /**
     * Request body for save, filled in by fillData, the language dialog and the level picker, and
     * posted as it stands.
     */
    private EditLanguageModel model;
    /**
     * Entry being edited; null when the arguments hold none, in which case fillData leaves the
     * fields empty.
     */
    private PrimaryCVLanguage mLanguage;
    /**
     * Request code for the level picker; onActivityResult ignores results for any other code.
     */
    private static final int REQUEST_CODE_PICK_LEVEL = 999;
    /**
     * Read from the "EXTRA_DELETE" argument; when true the delete action and separator are shown,
     * and the title and tracking event say edit instead of add.
     */
    private boolean isEdit = false;
    private TextView tvDeleteLanguage;
    private View vSeparator;

    /**
     * Error labels that save makes visible under whichever field is empty.
     */
    private TextView tvErrorLanguage, tvErrorLevel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them cvId and mLanguage stay null and isEdit stays
        // false.
        Bundle args = getArguments();
        if (args != null) {
            mLanguage = (PrimaryCVLanguage) args.getSerializable("EXTRA_PROFILE");
            cvId = args.getString("BAYT_EXTRA_CV_ID");
            isEdit = args.getBoolean("EXTRA_DELETE");
        }

        model = new EditLanguageModel();
        model.setSectionCvId(cvId);
        // "0" marks the request as a save; deleteLanguage sends "1" in its own model.
        model.setDeleteP("0");

        // Without this, onCreateOptionsMenu is not called and the save action never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View parent = inflater
                .inflate(R.layout.fragment_add_language, container, false);

        mLanguageTxt = (TextView) parent.findViewById(R.id.languagesTxt);
        mLanguageTxt.setOnClickListener(this);
        mLevelTxt = (TextView) parent.findViewById(R.id.levelTxt);
        mLevelTxt.setOnClickListener(this);

        tvErrorLanguage = (TextView) parent.findViewById(R.id.tvErrorLanguage);
        tvErrorLevel = (TextView) parent.findViewById(R.id.tvErrorLevel);

        tvDeleteLanguage = (TextView) parent.findViewById(R.id.tvDeleteLanguage);
        tvDeleteLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLanguage(false);
            }
        });
        vSeparator = parent.findViewById(R.id.vSeparator);
        if (isEdit) {
            tvDeleteLanguage.setVisibility(View.VISIBLE);
        }

        // fillData must run after the views are bound because it writes into them.
        fillData();
        initActionBar();
        return parent;
    }

    /**
     * With byConfirm false this only shows a confirm dialog, whose delete button calls back with
     * true. That second call builds a fresh model from the stored entry, so unsaved picks in the
     * screen's model never reach the delete request.
     */
    private void deleteLanguage(boolean byConfirm) {
        if (byConfirm) {
            EditLanguageModel model = new EditLanguageModel();
            model.setSectionCvId(cvId);
            model.setDeleteP("0");
            model.setxId(mLanguage.getId());
            model.setSkillLevel(String.valueOf(mLanguage.getSkill_level_org()));
            model.setSkillName(mLanguage.getSkill_name());
            // Overwrites the "0" set above, so the server receives this as a delete.
            model.setDeleteP("1");
            new EditLanguageRequest(mActivity, DialogsManager.showProgressDialog
                    (mActivity), model) {
                @Override
                public void onCallBack(String url, String json, AjaxStatus status) {
                    // Only status 200 counts as success; any other code keeps the screen open.
                    if (status.getCode() == 200) {
                        BaytApp.trackUIEvent(AddLanguageFragment.this.mActivity, "delete_languages");
                        ((EditInfoActivity) AddLanguageFragment.this.mActivity).setResult(Activity.RESULT_OK);
                        ((EditInfoActivity) AddLanguageFragment.this.mActivity).finish();
                    } else {
                        // The retry dialog is given this same request so it can run it again with
                        // EXECUTE.
                        DialogsManager.showRetryDialog(AddLanguageFragment.this.getActivity(), this,
                                AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        } else {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            // The prompt is filled with the language name and the lowercased word for language.
            tvTitle.setText(getString(R.string.are_you_sure_you_want_to_delete_profile,
                    mLanguage.getSkill_name(), getString(R.string.language).toLowerCase()));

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
                    deleteLanguage(true);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Copies the edited entry into the views and model and finds the rows the dialogs start on.
     * The level loop has no break, so the last id match wins. The name loop stops at the first
     * match by text, ignoring case, and stores that node's id, not its text. Example: with names
     * [English, French] and an entry named "french", checkedLang becomes 1 and the model gets
     * French's id. With no match, checkedLang stays 0 and the model gets no skill name.
     */
    private void fillData() {
        if (mLanguage != null) {
            mLanguageTxt.setText(mLanguage.getSkill_name());
            mLevelTxt.setText(mLanguage.getSkill_level());
            model.setxId(mLanguage.getId());
            // The original level is stored as text so it compares equal to the ids of the level
            // nodes.
            model.setSkillLevel(String.valueOf(mLanguage.getSkill_level_org()));
            int i;
            ProfileItemsResponse.Node[] arr = mActivity.getProfileItems().getData().getSkillLevel();
            for (i = 0; i < arr.length; i++) {
                if(arr[i].getId().equalsIgnoreCase(String.valueOf(mLanguage.getSkill_level_org()))){
                    checkedLevel = i;
                }
            }

            arr = mActivity.getProfileItems().getData().getSkillName();
            for (i = 0; i < arr.length; i++) {
                if(arr[i].getText().equalsIgnoreCase(mLanguage.getSkill_name())){
                    checkedLang = i;
                    model.setSkillName(arr[checkedLang].getId());
                    break;
                }
            }
        }
    }

    /**
     * Chooses the edit or add title from isEdit and, for edit, shows the delete action and its
     * separator.
     */
    private void initActionBar() {
        ActionBar ab = mActivity.getSupportActionBar();
        if (isEdit) {
            ab.setTitle(R.string.edit_language);
            tvDeleteLanguage.setVisibility(View.VISIBLE);
            vSeparator.setVisibility(View.VISIBLE);
        } else {
            ab.setTitle(R.string.add_language);
        }
        ab.setHomeButtonEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cv_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save action is handled here; every other item goes to the superclass.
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
        // Routes taps from the two text fields; the delete label has its own listener.
        switch (v.getId()) {
            case R.id.languagesTxt:
                showLangDialog();
                break;
            case R.id.levelTxt:
                showLevelDialog();
                break;
        }
    }

    /**
     * Opens the level picker with the profile's level list and the current level id as the only
     * preselected item; the answer arrives in onActivityResult under REQUEST_CODE_PICK_LEVEL.
     */
    private void showLevelDialog() {
        ArrayList<String> selectedItems = new ArrayList<String>();
        // A null or empty level leaves the list empty, so the picker opens with nothing
        // preselected.
        if (model.getSkillLevel() != null & !TextUtils.isEmpty(model.getSkillLevel())) {
            selectedItems.add(model.getSkillLevel());
        }
        boolean showMenu = true;
        boolean makeRequest = false;
        ClusterPickerActivity.start(this, getString(R.string.select_level),
                mActivity.getProfileItems().getData().getSkillLevel(), 1,
                selectedItems, showMenu, makeRequest, REQUEST_CODE_PICK_LEVEL);
    }

    /**
     * Lists the profile's language names with checkedLang checked; only OK copies the checked
     * row's text into the field and its id into the model.
     */
    private void showLangDialog() {
        final AlertDialog.Builder alertDialogBuilder;
        // The builder that takes a theme exists only from API 14, so older devices get the default
        // look.
        if (Build.VERSION.SDK_INT < 14) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        } else {
            alertDialogBuilder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getSkillName();
        final String[] list = new String[nodes.length];

        for (int i = 0; i < list.length; i++) {
            list[i] = nodes[i].getText();
        }
        alertDialogBuilder
                .setTitle(getString(R.string.add_languages))
                .setSingleChoiceItems(list, checkedLang, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AlertDialog alert = (AlertDialog) dialog;
                        // The item listener is null, so the checked row is read from the dialog's
                        // list when OK is pressed.
                        checkedLang = alert.getListView().getCheckedItemPosition();
                        mLanguageTxt.setText(nodes[checkedLang].getText());
                        model.setSkillName(nodes[checkedLang].getId());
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
     * Rows the dialogs start on; checkedLang is also updated when the language dialog is
     * confirmed.
     */
    private int checkedLevel = 0, checkedLang = 0;

    /**
     * Checks the displayed texts, not the model, then posts the model as built so far; the
     * tracking label depends on isEdit.
     */
    private void save() {
        boolean isValid = true;
        // Both errors are hidden first, so after this run only fields that are still empty show
        // one.
        tvErrorLanguage.setVisibility(View.INVISIBLE);
        tvErrorLevel.setVisibility(View.INVISIBLE);

        if (mLanguageTxt.getText().toString().isEmpty()) {
            isValid = false;
            tvErrorLanguage.setVisibility(View.VISIBLE);
        }

        if (mLevelTxt.getText().toString().isEmpty()) {
            isValid = false;
            tvErrorLevel.setVisibility(View.VISIBLE);
        }

        if (isValid) {
            new EditLanguageRequest(mActivity, DialogsManager.
                    showProgressDialog(mActivity), model) {
                @Override
                public void onCallBack(String url, String json, AjaxStatus status) {
                    if (status.getCode() == 200) {
                        if (AddLanguageFragment.this.isEdit) {
                            BaytApp.trackUIEvent(AddLanguageFragment.this.mActivity, "Update CV", "edit_languages", null);
                        } else {
                            BaytApp.trackUIEvent(AddLanguageFragment.this.mActivity, "Update CV", "add_languages", null);
                        }
                        ((EditInfoActivity) AddLanguageFragment.this.mActivity).setResult(Activity.RESULT_OK);
                        ((EditInfoActivity) AddLanguageFragment.this.mActivity).finish();
                    } else {
                        DialogsManager.showRetryDialog(AddLanguageFragment.this.getActivity(), this,
                                AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The first picked node's text goes to the level field and its id to the model.
        ArrayList<ProfileItemsResponse.Node> selectedItems = intent.getParcelableArrayListExtra("selectedItems");
        switch (requestCode) {
            case REQUEST_CODE_PICK_LEVEL:
                // An empty selection keeps the current level.
                if (selectedItems.size() > 0) {
                    mLevelTxt.setText(selectedItems.get(0).getText());
                    model.setSkillLevel(selectedItems.get(0).getId());
                }
                break;
        }
    }
}
