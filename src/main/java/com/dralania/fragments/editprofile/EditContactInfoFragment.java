/*
 * Edits the contact part of a CV profile: an email address, a mobile number split into a country
 * code and a number, and a website. onCreate reads a PrimaryCV from the fragment arguments, and
 * onCreateView fills the views from it. The mobile number is checked as it is typed, and again
 * when a country code comes back from the picker activity that opens when the code field is
 * tapped. The save menu item checks the inputs, builds an EditContactInfoModel and sends it with
 * EditContactInfoRequest. A 200 reply finishes the host activity with RESULT_OK, and any other
 * reply shows a retry dialog.
 */
package com.dralania.fragments.editprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.activites.CountryCodeSelectActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.EditContactInfoModel;
import com.dralania.model.PrimaryCV;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditContactInfoRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.Utils;

/**
 * The fragment itself is the click listener of the country code field and the focus listener of
 * the three edit fields.
 */
@SuppressLint("NewApi")
public class EditContactInfoFragment extends BaseFragment<EditInfoActivity> implements View.OnClickListener, View.OnFocusChangeListener {

    private EditText mEmailAddressEdt, etMobileNumber;
    private EditText mWebsiteEdt;
    private PrimaryCV mPrimaryCV;

    /**
     * The phone-part fields are read and written by the dialog helpers: a dialog's save button
     * either sets its group or clears it to null. email, poBox and postalCode are set from the
     * profile in fillData, and website is set in save.
     */
    private String mobPhoneAreaCode, mobPhone, dayTimePhoneAreaCode, dayTimePhoneNumber,
            dayTimePhoneExtension, eveningTimePhoneAreaCode, eveningPhoneNumber, eveningPhoneExtension,
            faxAreaCode, faxNumber, faxExtension, email, poBox, postalCode, website;
    /**
     * Validation shows these labels with VISIBLE and hides them with INVISIBLE, so the layout
     * keeps their space either way.
     */
    private TextView tvErrorEmail, tvErrorMobile;
    /**
     * The country code is a TextView and not an EditText, so it changes only through the profile
     * data or a picker result.
     */
    private TextView etCountryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getArguments();
        // Without arguments there is no profile to edit, so creation fails at once instead of
        // later in fillData.
        if (extra == null) {
            throw new IllegalStateException(" ");
        }
        // fillData dereferences this profile right away, so the argument under "EXTRA_PROFILE"
        // must hold a non-null PrimaryCV.
        mPrimaryCV = (PrimaryCV) extra.getSerializable("EXTRA_PROFILE");
        // Without this call the fragment's menu callbacks are not invoked, and the save action
        // would not be reachable.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View user = inflater.inflate(R.layout.fragment_edit_contact_info, container, false);

        mEmailAddressEdt = (EditText) user.findViewById(R.id.emailAddressEdt);
        tvErrorMobile = (TextView) user.findViewById(R.id.tvErrorMobile);
        tvErrorEmail = (TextView) user.findViewById(R.id.tvErrorEmail);

        etCountryCode = (TextView) user.findViewById(R.id.etCountryCode);
        etMobileNumber = (EditText) user.findViewById(R.id.etMobileNumber);
        mWebsiteEdt = (EditText) user.findViewById(R.id.websiteEdt);

        // A tap starts the country code picker, and its answer is handled in onActivityResult.
        etCountryCode.setOnClickListener(this);

        // fillData must run after every view lookup above, because it writes into these views and
        // validates them.
        fillData();
        initActionBar();
        hideKeyboardOnFocusLose();
        return user;
    }

    /**
     * Routes focus changes of the email, mobile and website fields to onFocusChange, which hides
     * the keyboard when a field loses focus.
     */
    private void hideKeyboardOnFocusLose() {
        mEmailAddressEdt.setOnFocusChangeListener(this);
        etMobileNumber.setOnFocusChangeListener(this);
        mWebsiteEdt.setOnFocusChangeListener(this);
    }


    private void fillData() {


        mEmailAddressEdt.setText(mPrimaryCV.getOther_email());
        // The same profile value fills the email field and is kept in the email field of this
        // class.
        email = mPrimaryCV.getOther_email();

        // cell phone is stored as "<country code>@<number>"
        try {
            // For example, "44@1234" splits into code "44" and number "1234". A null value throws
            // on split, and a value with no "@" throws at cellPhone[1]. Both are caught and leave
            // the number field without profile text. For "44@" the code is already set before the
            // index throws.
            String[] cellPhone = mPrimaryCV.getCell_phone().split("@");
            etCountryCode.setText(cellPhone[0]);
            etMobileNumber.setText(cellPhone[1]);
        } catch (Exception ex){

        }


        // The pieces are rejoined with "@" in the stored format. With a valid code, a null result
        // from validPhoneNumber marks only the number as wrong. An invalid or empty code marks
        // both fields red.
        if(RegionUtils.isValidCountryCode(etCountryCode.getText().toString())) {
            if (Utils.validPhoneNumber(etCountryCode.getText().toString()+"@"+etMobileNumber.getText().toString()) == null) {
                tvErrorMobile.setVisibility(View.VISIBLE);
                etMobileNumber.setBackgroundResource(R.drawable.et_red);
            }
        } else {
            etCountryCode.setBackgroundResource(R.drawable.et_red);
            etMobileNumber.setBackgroundResource(R.drawable.et_red);
            tvErrorMobile.setVisibility(View.VISIBLE);
        }

        // The PO box and postal code are only kept in fields, because this screen has no views for
        // them.
        poBox = mPrimaryCV.getPo_box();

        postalCode = mPrimaryCV.getPostal_code();

        mWebsiteEdt.setText(mPrimaryCV.getUrl());

        // The watcher is attached after the setText calls above, so filling the views does not
        // fire it. It re-checks the number only while the country code is valid. Under an invalid
        // code the mobile error stays as it was until a new code is picked.
        etMobileNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(RegionUtils.isValidCountryCode(etCountryCode.getText().toString())) {
                    if (Utils.validPhoneNumber(etCountryCode.getText()+"@"+s.toString()) != null) {
                        tvErrorMobile.setVisibility(View.INVISIBLE);
                        etMobileNumber.setBackgroundResource(R.drawable.edit_text_blue_selector);
                    } else {
                        tvErrorMobile.setVisibility(View.VISIBLE);
                        etMobileNumber.setBackgroundResource(R.drawable.et_red);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initActionBar() {
        // This relies on the host activity having a support action bar, because a null bar would
        // throw at setTitle.
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setTitle(R.string.contact_information);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cv_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The save action is consumed and returns true. Any other item, such as home, is passed to
        // the superclass.
        if (item.getItemId() == R.id.action_save) {
            save();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etCountryCode:
                // 169 is the request code that onActivityResult matches to read back the chosen
                // code.
                CountryCodeSelectActivity.startForResult(this, 169);
                break;
        }

    }

    /**
     * Shows a dialog with the code and number prefilled from mobPhoneAreaCode and mobPhone, and
     * with the third field hidden. Save stores both values only when both are non-empty, and
     * otherwise clears both to null. Cancel changes nothing.
     */
    private void showMobilePhoneDialog() {
        View dialogContent = View.inflate(mActivity, R.layout.view_edit_info_alert, null);
        final EditText firstEdt = (EditText) dialogContent.findViewById(R.id.firstEdt);
        firstEdt.setHint(R.string.edit_country_code);
        firstEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        firstEdt.setText(mobPhoneAreaCode);
        final EditText secondEdt = (EditText) dialogContent.findViewById(R.id.secondEdt);
        secondEdt.setHint(R.string.edit_phone_numper);
        secondEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        secondEdt.setText(mobPhone);
        EditText thirdEdt = (EditText) dialogContent.findViewById(R.id.thirdEdt);
        thirdEdt.setVisibility(View.GONE);
        android.app.AlertDialog.Builder builder = null;
        // Below ICE_CREAM_SANDWICH the one-argument builder is used. Newer systems use the
        // constructor that takes a theme argument, here 5.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new android.app.AlertDialog.Builder(getActivity());
        } else {
            builder = new android.app.AlertDialog.Builder(getActivity(), 5);
        }
        builder.setTitle(R.string.edit_mobile_phone).setView(dialogContent)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!firstEdt.getText().toString().isEmpty() && !secondEdt.getText().toString().isEmpty()) {
                            mobPhoneAreaCode = firstEdt.getText().toString();
                            mobPhone = secondEdt.getText().toString();
                        } else {
                            mobPhoneAreaCode = null;
                            mobPhone = null;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Works like the mobile dialog but adds an extension field. When the code and number are both
     * non-empty they are stored, and the extension is stored only if it is non-empty, so an
     * emptied extension keeps its earlier value. If either the code or the number is empty, all
     * three values are cleared to null.
     */
    private void showDayTimePhoneDialog() {
        View dialogContent = View.inflate(mActivity, R.layout.view_edit_info_alert, null);
        final EditText firstEdt = (EditText) dialogContent.findViewById(R.id.firstEdt);
        firstEdt.setHint(R.string.edit_country_code);
        firstEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        firstEdt.setText(dayTimePhoneAreaCode);
        final EditText secondEdt = (EditText) dialogContent.findViewById(R.id.secondEdt);
        secondEdt.setHint(R.string.edit_phone_numper);
        secondEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        secondEdt.setText(dayTimePhoneNumber);
        final EditText thirdEdt = (EditText) dialogContent.findViewById(R.id.thirdEdt);
        thirdEdt.setHint(R.string.edit_extension_code);
        thirdEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        thirdEdt.setText(dayTimePhoneExtension);

        android.app.AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new android.app.AlertDialog.Builder(getActivity());
        } else {
            builder = new android.app.AlertDialog.Builder(getActivity(), 5);
        }
        builder.setTitle(R.string.edit_day_time_phone).setView(dialogContent)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!firstEdt.getText().toString().isEmpty() && !secondEdt.getText().toString().isEmpty()) {
                            if (!thirdEdt.getText().toString().isEmpty()) {
                                String mobExtentuinString = getString(R.string.edit_mobile_ref);
                                mobExtentuinString = mobExtentuinString.replace("#", firstEdt.getText().toString() + secondEdt.getText());
                                mobExtentuinString = mobExtentuinString.replace("*", thirdEdt.getText());
                                dayTimePhoneExtension = thirdEdt.getText().toString();
                            }
                            dayTimePhoneAreaCode = firstEdt.getText().toString();
                            dayTimePhoneNumber = secondEdt.getText().toString();
                        } else {
                            dayTimePhoneAreaCode = null;
                            dayTimePhoneNumber = null;
                            dayTimePhoneExtension = null;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Applies the same store-or-clear rules as the day-time dialog to the three evening phone
     * fields.
     */
    private void showEveningTimePhoneDialog() {

        View dialogContent = View.inflate(mActivity, R.layout.view_edit_info_alert, null);
        final EditText firstEdt = (EditText) dialogContent.findViewById(R.id.firstEdt);
        firstEdt.setHint(R.string.edit_country_code);
        firstEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        firstEdt.setText(eveningTimePhoneAreaCode);
        final EditText secondEdt = (EditText) dialogContent.findViewById(R.id.secondEdt);
        secondEdt.setHint(R.string.edit_phone_numper);
        secondEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        secondEdt.setText(eveningPhoneNumber);
        final EditText thirdEdt = (EditText) dialogContent.findViewById(R.id.thirdEdt);
        thirdEdt.setHint(R.string.edit_extension_code);
        thirdEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        thirdEdt.setText(eveningPhoneExtension);

        android.app.AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new android.app.AlertDialog.Builder(getActivity());
        } else {
            builder = new android.app.AlertDialog.Builder(getActivity(), 5);
        }
        builder.setTitle(R.string.edit_evening_time_phone).setView(dialogContent)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!firstEdt.getText().toString().isEmpty() && !secondEdt.getText().toString().isEmpty()) {
                            if (!thirdEdt.getText().toString().isEmpty()) {
                                String mobExtentuinString = getString(R.string.edit_mobile_ref);
                                mobExtentuinString = mobExtentuinString.replace("#", firstEdt.getText().toString() + secondEdt.getText());
                                mobExtentuinString = mobExtentuinString.replace("*", thirdEdt.getText());
                                eveningPhoneExtension = thirdEdt.getText().toString();
                            }
                            eveningTimePhoneAreaCode = firstEdt.getText().toString();
                            eveningPhoneNumber = secondEdt.getText().toString();
                        } else {
                            eveningTimePhoneAreaCode = null;
                            eveningPhoneNumber = null;
                            eveningPhoneExtension = null;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Applies the same store-or-clear rules to the fax code, number and extension. The cancel
     * listener does nothing itself, and AlertDialog buttons close the dialog on their own.
     */
    private void showFaxDialog() {
        View dialogContent = View.inflate(mActivity, R.layout.view_edit_info_alert, null);
        final EditText firstEdt = (EditText) dialogContent.findViewById(R.id.firstEdt);
        firstEdt.setHint(R.string.edit_country_code);
        firstEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        firstEdt.setText(faxAreaCode);
        final EditText secondEdt = (EditText) dialogContent.findViewById(R.id.secondEdt);
        secondEdt.setHint(R.string.edit_phone_numper);
        secondEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        secondEdt.setText(faxNumber);
        final EditText thirdEdt = (EditText) dialogContent.findViewById(R.id.thirdEdt);
        thirdEdt.setHint(R.string.edit_extension_code);
        thirdEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        thirdEdt.setText(faxExtension);
        android.app.AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new android.app.AlertDialog.Builder(getActivity());
        } else {
            builder = new android.app.AlertDialog.Builder(getActivity(), 5);
        }
        builder.setTitle(R.string.edit_fax).setView(dialogContent)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!firstEdt.getText().toString().isEmpty() && !secondEdt.getText().toString().isEmpty()) {
                            if (!thirdEdt.getText().toString().isEmpty()) {
                                String mobExtentuinString = getString(R.string.edit_mobile_ref);
                                mobExtentuinString = mobExtentuinString.replace("#", firstEdt.getText().toString() + secondEdt.getText());
                                mobExtentuinString = mobExtentuinString.replace("*", thirdEdt.getText());
                                faxExtension = thirdEdt.getText().toString();
                            }
                            faxAreaCode = firstEdt.getText().toString();
                            faxNumber = secondEdt.getText().toString();
                        } else {
                            faxExtension = null;
                            faxAreaCode = null;
                            faxNumber = null;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * Clears earlier error marks first, so only the problems of this attempt are shown. All checks
     * run even after one fails, so every error is marked at once.
     */
    private void save() {
        boolean isDone = true;
        tvErrorEmail.setVisibility(View.INVISIBLE);
        mEmailAddressEdt.setBackgroundResource(R.drawable.edit_text_blue_selector);

        tvErrorMobile.setVisibility(View.INVISIBLE);

        // The email is checked only for being empty, not for its form.
        if (mEmailAddressEdt.getText().toString().isEmpty()) {
            tvErrorEmail.setVisibility(View.VISIBLE);
            mEmailAddressEdt.setBackgroundResource(R.drawable.et_red);
            isDone = false;
        }

        // The code and number are joined as "<code>@<number>", for example "44@" when the number
        // is blank, and a null result blocks saving. The mobile number's red background is not
        // reset above, so it keeps its earlier state here.
        if(Utils.validPhoneNumber(etCountryCode.getText()+"@"+etMobileNumber.getText()) == null) {
            tvErrorMobile.setVisibility(View.VISIBLE);
            isDone = false;
        }


        // An empty website is sent as an empty string and never as null.
        if(!mWebsiteEdt.getText().toString().isEmpty()) {
            website = mWebsiteEdt.getText().toString();
        }else {
            website = "";
        }

        if (isDone) {

            EditContactInfoModel contactInfoModel = new EditContactInfoModel();
            // Email, number and code are trimmed before sending, while the website is sent as
            // typed.
            contactInfoModel.setEmail(mEmailAddressEdt.getText().toString().trim());
            contactInfoModel.setMobPhone(etMobileNumber.getText().toString().trim());
            contactInfoModel.setMobPhoneAreaCode(etCountryCode.getText().toString().trim());
            contactInfoModel.setWebsite(website);

            // A progress dialog is created and handed to the request when the request is built,
            // before execute is called.
            new EditContactInfoRequest(mActivity, DialogsManager.showProgressDialog(mActivity), contactInfoModel) {
                @Override
                public void onCallBack(String resultStatus, String cbName, AjaxStatus ajaxStatus) {
                    // Only status 200 counts as success, and any other code, including failures,
                    // goes to the retry dialog.
                    if (ajaxStatus.getCode() == 200) {

                        BaytApp.trackUIEvent(EditContactInfoFragment.this.mActivity, "Update CV", "edit_contact_information", null);

                        // RESULT_OK tells the activity that started the editor that the profile
                        // changed, and the host activity is then closed.
                        EditContactInfoFragment.this.mActivity.setResult(Activity.RESULT_OK);
                        EditContactInfoFragment.this.mActivity.finish();
                    } else {
                        // The retry dialog gets this same request object, so a retry runs it again
                        // with the same model.
                        DialogsManager.showRetryDialog(EditContactInfoFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled picker, are ignored and leave the code
        // and error marks as they were.
        if(resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case 169:
                    // The picker returns the chosen code as the "countryCode" string extra.
                    etCountryCode.setText(data.getStringExtra("countryCode"));

                    if(RegionUtils.isValidCountryCode(etCountryCode.getText().toString())) {
                        // A valid code gets a neutral background, and the number is checked again
                        // because the new code may change whether the pair is valid.
                        etCountryCode.setBackgroundResource(R.drawable.et_bbb);

                        if (Utils.validPhoneNumber(etCountryCode.getText().toString() + "@" + etMobileNumber.getText().toString()) != null) {
                            tvErrorMobile.setVisibility(View.INVISIBLE);
                            etMobileNumber.setBackgroundResource(R.drawable.edit_text_blue_selector);
                        } else {
                            tvErrorMobile.setVisibility(View.VISIBLE);
                            etMobileNumber.setBackgroundResource(R.drawable.et_red);
                        }

                    } else {
                        // An invalid code marks only the code field red and shows the mobile
                        // error, leaving the number's background as it was.
                        etCountryCode.setBackgroundResource(R.drawable.et_red);
                        tvErrorMobile.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The keyboard is hidden only when a field loses focus, never when one gains it.
        if (!hasFocus) {
            Utils.hideKeyboard(getContext(), v);
        }
    }
}
