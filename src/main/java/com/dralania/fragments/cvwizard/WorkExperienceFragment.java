/*
 * Collects one work-experience entry, or a "no experience" answer, for a CV as one page of the
 * MissingCVFieldsActivity wizard. newInstance packs the CV id, the country list and the profile
 * lookup lists into arguments, and onCreate reads them back into fields. Taps on the date,
 * location, industry and role fields open pickers. Each picker's callback stores the chosen value
 * in a field and writes a readable label into the matching TextView. When the activity calls
 * isValid, those stored fields are checked in a fixed order; on success setRequests builds an
 * EditExperiencesRequest and registers it with the activity.
 */
package com.dralania.fragments.cvwizard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.CountriesActivity;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.EditExperienceModel;
import com.dralania.model.response.CountriesResponse;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditExperiencesRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Implements Pageable so the hosting wizard activity can ask this page, through isValid, whether
 * it may move on.
 */
public class WorkExperienceFragment extends BaseFragment<MissingCVFieldsActivity> implements View.OnClickListener,
		MissingCVFieldsActivity.Pageable {
	/**
	 * Key under which setRequests registers its request with the activity through addRequest.
	 */
	private static final String EXPERIENCE = "EXPERIENCE";
	/**
	 * Named values for the flag passed to setRequests, so the call sites in isValid read as the
	 * chosen answer.
	 */
	private static final boolean HAS_EXPERIENCE = true;
	private static final boolean NO_EXPERIENCE = false;

	private String cvId;
	private ProfileItemsResponse profileItems;
	private CountriesResponse countries;
	private LinearLayout llExtraInfo;
	private RadioButton rbYes, rbNo;
	private RadioGroup rgYesNo;
	private EditText etCopanyName, etPositionInCompany;
	private TextView tvStartDate, tvEndDate, tvLocation, tvCompanyIndustry, tvJobRole;
	private TextView tvErrorCompanyName, tvErrorCompanyPosition, tvErrorStartDate, tvErrorEndDate, tvErrorLocation,
			tvErrorCompanyIndustry, tvErrorJobRole;

	/**
	 * Builds the start and end labels with the full month name and four-digit year in the default
	 * locale, e.g. "March 2014".
	 */
	private SimpleDateFormat outFormat = new SimpleDateFormat("MMMM yyyy");

	/**
	 * The picked values are kept as strings because setRequests copies them straight into the
	 * request model. isValid tests these fields, not the TextViews, so a label alone never counts
	 * as filled.
	 */
	private String jobRoleId;
	private String startMonth;
	private String startYear;
	private String endMonth;
	private String endYear;
	private String industryId;

	/**
	 * List positions preselected when the industry, role and country dialogs reopen. They start at
	 * 0, so the first item is preselected the first time.
	 */
	private int checkedCountry, checkedIndustry, checkedRole;

	/**
	 * Set by onActivityResult from the country picker activity, or by showCountryDialog. isValid
	 * treats null as a missing location.
	 */
	private Country mSelectedCountry;
	private ScrollView svMain;

	/**
	 * Builds the fragment with its inputs in the arguments Bundle; onCreate reads them back under
	 * the same three keys.
	 */
	public static WorkExperienceFragment newInstance(String cvId, CountriesResponse countries,
			ProfileItemsResponse profileItems) {
		WorkExperienceFragment fragment = new WorkExperienceFragment();
		Bundle bundle = new Bundle();
		bundle.putString("BAYT_EXTRA_CV_ID", cvId);
		bundle.putSerializable("EXTRA_COUNTRIES", countries);
		bundle.putSerializable("EXTRA_PROFILE_ITEMS", profileItems);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments, the three fields stay null.
		if (getArguments() != null) {
			this.cvId = getArguments().getString("BAYT_EXTRA_CV_ID");
			this.countries = (CountriesResponse) getArguments().getSerializable("EXTRA_COUNTRIES");
			this.profileItems = (ProfileItemsResponse) getArguments().getSerializable("EXTRA_PROFILE_ITEMS");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_work_experince, container, false);
		initViews(view, savedInstanceState);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * bind must run first, because the listeners are attached to the views it looks up.
	 */
	@Override
	protected void initViews(View parent, Bundle savedInstanceState) {
		bind(parent);
		tvStartDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		tvLocation.setOnClickListener(this);
		tvCompanyIndustry.setOnClickListener(this);
		tvJobRole.setOnClickListener(this);
		// The Yes/No group only shows or hides the extra fields; nothing is preselected here, so
		// isValid returns false until one answer is checked.
		rgYesNo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbYes:
					llExtraInfo.setVisibility(View.VISIBLE);
					break;
				case R.id.rbNo:
					llExtraInfo.setVisibility(View.GONE);
					break;
				}
			}
		});
	}

	private void bind(View parent) {
		svMain = (ScrollView) parent.findViewById(R.id.svMain);
		rgYesNo = (RadioGroup) parent.findViewById(R.id.rgYesNo);
		rbYes = (RadioButton) parent.findViewById(R.id.rbYes);
		rbNo = (RadioButton) parent.findViewById(R.id.rbNo);

		llExtraInfo = (LinearLayout) parent.findViewById(R.id.llExtraInfo);
		etCopanyName = (EditText) parent.findViewById(R.id.etCompanyName);
		etPositionInCompany = (EditText) parent.findViewById(R.id.etPositionInCompany);
		tvStartDate = (TextView) parent.findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) parent.findViewById(R.id.tvEndDate);
		tvLocation = (TextView) parent.findViewById(R.id.tvLocation);
		tvCompanyIndustry = (TextView) parent.findViewById(R.id.tvCompanyIndustry);
		tvJobRole = (TextView) parent.findViewById(R.id.tvJobRole);

		tvErrorCompanyName = (TextView) parent.findViewById(R.id.tvErrorCompanyName);
		tvErrorCompanyPosition = (TextView) parent.findViewById(R.id.tvErrorCompanyPosition);
		tvErrorStartDate = (TextView) parent.findViewById(R.id.tvErrorStartDate);
		tvErrorEndDate = (TextView) parent.findViewById(R.id.tvErrorEndDate);
		tvErrorLocation = (TextView) parent.findViewById(R.id.tvErrorLocation);
		tvErrorCompanyIndustry = (TextView) parent.findViewById(R.id.tvErrorCompanyIndustry);
		tvErrorJobRole = (TextView) parent.findViewById(R.id.tvErrorJobRole);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvStartDate:
			showStartDateDialog();
			break;
		case R.id.tvEndDate:
			showEndDateDialog();
			break;
		case R.id.tvLocation:
			showCountryPicker();
			break;
		case R.id.tvCompanyIndustry:
			showIndustryDialog();
			break;
		case R.id.tvJobRole:
			showRoleDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the ISO code of the current country, or null before any is chosen, with request code
	 * 165. onActivityResult matches that code to read the chosen country back.
	 */
	private void showCountryPicker() {
		CountriesActivity.startForResult(mSelectedCountry == null ? null : mSelectedCountry.getIso(), this, 165);
	}

	private void showRoleDialog() {
		AlertDialog.Builder builder;
		// The two-argument builder with the device-default light theme needs API 14. Older devices
		// get the plain builder.
		if (Build.VERSION.SDK_INT < 14) {
			builder = new AlertDialog.Builder(getActivity());
		} else {
			builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
		// Labels are built in the same order as nodes, so the checked list position indexes
		// straight back into nodes for the id.
		final ProfileItemsResponse.Node[] nodes = profileItems.getData().getJobRole();
		String[] array = new String[nodes.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = nodes[i].getText();
		}
		// The null item listener means a tap only moves the check mark. Nothing is stored until
		// OK.
		AlertDialog alert = builder.setTitle(getString(R.string.add_job_role))
				.setSingleChoiceItems(array, checkedRole, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// OK reads the checked position from the dialog's list and keeps it, so
						// the next opening preselects the same role. Cancel leaves the earlier
						// role, label and id as they were.
						checkedRole = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						tvJobRole.setText(nodes[checkedRole].getText());
						jobRoleId = nodes[checkedRole].getId();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked on no */
						dialog.dismiss();
					}
				}).create();
		alert.show();
	}

	private void showIndustryDialog() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < 14) {
			builder = new AlertDialog.Builder(getActivity());
		} else {
			builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
		// Same flow as showRoleDialog, over the job-category list; the chosen node's id becomes
		// industryId.
		final ProfileItemsResponse.Node[] nodes = profileItems.getData().getJobCategory();
		String[] array = new String[nodes.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = nodes[i].getText();
		}
		AlertDialog alert = builder.setTitle(getString(R.string.add_company_industry))
				.setSingleChoiceItems(array, checkedIndustry, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						checkedIndustry = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						tvCompanyIndustry.setText(nodes[checkedIndustry].getText());
						industryId = nodes[checkedIndustry].getId();
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked on no */
						dialog.dismiss();
					}
				}).create();
		alert.show();
	}

	/**
	 * Picks a country from the list passed in the arguments, inside a dialog. It stores the
	 * Country object itself in mSelectedCountry, the same field the picker activity fills.
	 */
	private void showCountryDialog() {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < 14) {
			builder = new AlertDialog.Builder(getActivity());
		} else {
			builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
		final Country[] countries = this.countries.getCountries();
		String[] array = new String[countries.length];
		for (int i = 0; i < array.length; i++) {
			array[i] = countries[i].getName();
		}
		AlertDialog alert = builder.setTitle(getString(R.string.edit_residency_country))
				.setSingleChoiceItems(array, checkedCountry, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						checkedCountry = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
						mSelectedCountry = countries[checkedCountry];
						tvLocation.setText(mSelectedCountry.getName());
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked on no */
						dialog.dismiss();
					}
				}).create();
		alert.show();

	}

	/**
	 * Working date of the end-date dialog, held in fields so the picker's change listener and the
	 * OK handler can share it. month is 0-based, as in Calendar.
	 */
	int year;
	int month = 0;
	int day;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void showStartDateDialog() {
		int sYear;
		int sMonth;
		int sDay;
		try {
			// Restores the stored start date, turning the 1-based month back into the picker's
			// 0-based one: startMonth "03" opens on index 2, March. While nothing is stored,
			// parseInt throws on null and the catch opens the picker on today.
			sYear = Integer.parseInt(startYear);
			sMonth = Integer.parseInt(startMonth) - 1;
			sDay = 1;
		} catch (Exception e) {
			Calendar calendar = Calendar.getInstance();
			sYear = calendar.get(Calendar.YEAR);
			sMonth = calendar.get(Calendar.MONTH);
			sDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog sDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The picker's month is 0-based, so 1 is added before Utils.getDigitWithZero;
				// picking January passes 1.
				startMonth = Utils.getDigitWithZero(monthOfYear + 1);
				startYear = String.valueOf(year);
				// A Calendar is filled only to format the label; the stored values are the two
				// strings above.
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				calendar.set(Calendar.MONTH, monthOfYear);
				tvStartDate.setText(outFormat.format(calendar.getTime()));
			}
		}, sYear, sMonth, sDay);
		try {
			// only month and year are picked, so hide the day spinner
			sDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
					.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		sDialog.setTitle(R.string.add_start_date);
		sDialog.show();
	}

	/**
	 * Inflates a custom view with a Switch and a DatePicker; switching it on marks the job as
	 * ongoing.
	 */
	private void showEndDateDialog() {
		final View view = View.inflate(mActivity, R.layout.view_edit_experiences_edate_alert, null);
		final Switch button = (Switch) view.findViewById(R.id.toggle);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date);
		try {
			datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
					.setVisibility(View.GONE);
			// An end year of "9999" is how this code stores "present". Reopening with it turns the
			// switch on and disables the picker.
			if (endYear != null && endYear.equalsIgnoreCase("9999")) {
				button.setChecked(true);
				datePicker.setEnabled(false);
			}
		} catch (Exception e) {
		}
		button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Disabling the picker stops edits while "present" is on. The alpha change that
				// dims it needs API 11.
				if (isChecked) {
					datePicker.setEnabled(false);
					if (Build.VERSION.SDK_INT >= 11) {
						datePicker.setAlpha(.4f);
					}
				} else {
					datePicker.setEnabled(true);
					if (Build.VERSION.SDK_INT >= 11) {
						datePicker.setAlpha(1f);
					}
				}
			}
		});
		// "9999" is not a real date to show, so in that case the picker opens on today. Otherwise
		// it opens on the stored month, or on today when parsing fails.
		if (endYear != null && endYear.equalsIgnoreCase("9999")) {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			try {
				year = Integer.parseInt(endYear);
				month = Integer.parseInt(endMonth) - 1;
				day = 1;
			} catch (Exception e) {
				Calendar calendar = Calendar.getInstance();
				year = calendar.get(Calendar.YEAR);
				month = calendar.get(Calendar.MONTH);
				day = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}
		// Every change is copied into the year, month and day fields, because the OK handler reads
		// those rather than the picker.
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				WorkExperienceFragment.this.year = year;
				WorkExperienceFragment.this.month = monthOfYear;
				WorkExperienceFragment.this.day = dayOfMonth;
			}
		});
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT < 14) {
			builder = new AlertDialog.Builder(getActivity());
		} else {
			builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		}
		AlertDialog alert = builder.setView(view)
				.setPositiveButton(R.string.add_end_date_set, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// With the switch on, endYear becomes "9999" and the label shows the
						// "present" string. endMonth is still taken from the picker: June (month
						// 5) passes 6.
						if (button.isChecked()) {
							endMonth = Utils.getDigitWithZero(month + 1);
							endYear = "9999";
							tvEndDate.setText(R.string.cv_present);
						} else {
							// Otherwise the picked month and year are stored and formatted like
							// the start date.
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.DAY_OF_MONTH, day);
							calendar.set(Calendar.MONTH, month);

							endMonth = Utils.getDigitWithZero(month + 1);
							endYear = String.valueOf(year);
							tvEndDate.setText(outFormat.format(calendar.getTime()));
						}
						dialog.dismiss();
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					// Cancel stores nothing; the dialog closes on its own after the button click.
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		alert.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dralania.activites.MissingCVFieldsActivity.Pageable#isValid()
	 */
	@Override
	public boolean isValid() {
		// Clears earlier error marks first, so only the field found now stays marked.
		resetForm();
		// -1 means neither Yes nor No is checked; the page is then invalid without marking
		// anything.
		if (rgYesNo.getCheckedRadioButtonId() != -1) {
			if (rgYesNo.getCheckedRadioButtonId() == R.id.rbYes) {
				// Fields are checked top to bottom, and the first missing one is marked and ends
				// the check. A form missing both company name and start date marks only the
				// company name.
				if (TextUtils.isEmpty(etCopanyName.getText())) {
					markError(etCopanyName, tvErrorCompanyName);
					return false;

				} else if (TextUtils.isEmpty(etPositionInCompany.getText())) {
					markError(etPositionInCompany, tvErrorCompanyPosition);
					return false;
				} else if (TextUtils.isEmpty(startMonth)) {
					markError(tvStartDate, tvErrorStartDate);
					return false;
				} else if (TextUtils.isEmpty(endMonth)) {
					markError(tvEndDate, tvErrorEndDate);
					return false;
				} else if (mSelectedCountry == null) {
					markError(tvLocation, tvErrorLocation);
					return false;
				} else if (TextUtils.isEmpty(industryId)) {
					markError(tvCompanyIndustry, tvErrorCompanyIndustry);
					return false;
				} else if (TextUtils.isEmpty(jobRoleId)) {
					markError(tvJobRole, tvErrorJobRole);
					return false;
				} else {
					setRequests(HAS_EXPERIENCE);
				}
			} else {
				// "No" skips every field check and queues the no-experience request.
				setRequests(NO_EXPERIENCE);
			}

			// Each successful call registers a request as a side effect, not only returns true.
			return true;
		}
		return false;
	}

	/**
	 * Both branches send the CV id with multipleSection "1" and deleteP "0". They differ in
	 * experienceStatus, "0" for none and "1" for an entry, and only the entry branch adds the job
	 * details.
	 */
	private void setRequests(boolean hasExp) {
		EditExperienceModel requestModel = new EditExperienceModel();

		if (!hasExp) {
			requestModel.setSectionCvId(cvId);
			requestModel.setMultipleSection("1");
			requestModel.setExperienceStatus("0");
			requestModel.setDeleteP("0");
		} else {
			requestModel.setSectionCvId(cvId);
			requestModel.setMultipleSection("1");
			requestModel.setExperienceStatus("1");
			requestModel.setDeleteP("0");
			requestModel.setIndustryList(industryId);
			requestModel.setCompanyCountry(mSelectedCountry.getIso());
			// The form has no city field, so an empty city is always sent.
			requestModel.setCompanyCity("");
			requestModel.setJobFunction(jobRoleId);
			requestModel.setStartMonth(startMonth);
			requestModel.setStartYear(startYear);
			requestModel.setEndMonth(endMonth);
			requestModel.setEndYear(endYear);
			requestModel.setFormalTitle(etPositionInCompany.getText().toString());
			requestModel.setCompanyName(etCopanyName.getText().toString());
		}
		// On HTTP 200 the activity's set.onComplete receives this request. Any other code opens a
		// retry dialog that is given the same request with RequestType.EXECUTE.
		EditExperiencesRequest editExperiencesRequest = new EditExperiencesRequest(mActivity, null, requestModel) {
			@Override
			public void onCallBack(String url, String result, AjaxStatus status) {
				if (status.getCode() == 200) {
					((MissingCVFieldsActivity) WorkExperienceFragment.this.mActivity).set.onComplete(this);
				} else {
					DialogsManager.showRetryDialog(WorkExperienceFragment.this.getActivity(), this,
							AbstractRequest.RequestType.EXECUTE);
				}
			}
		};

		mActivity.addRequest(EXPERIENCE, editExperiencesRequest);
	}

	/**
	 * Shows the error label and gives the field a red background. The scroll is posted so it runs
	 * after these changes are laid out, then scrolls to the field's bottom edge.
	 */
	private void markError(final View view, View error) {
		error.setVisibility(View.VISIBLE);
		view.setBackgroundResource(R.drawable.et_red);
		svMain.post(new Runnable() {
			@Override
			public void run() {
				svMain.smoothScrollTo(0, view.getBottom());
			}
		});

	}

	/**
	 * INVISIBLE, unlike GONE, keeps each label's space, so clearing errors does not shift the
	 * fields. Every field gets back its gray background.
	 */
	private void resetForm() {
		tvErrorCompanyName.setVisibility(View.INVISIBLE);
		tvErrorCompanyPosition.setVisibility(View.INVISIBLE);
		tvErrorStartDate.setVisibility(View.INVISIBLE);
		tvErrorEndDate.setVisibility(View.INVISIBLE);
		tvErrorLocation.setVisibility(View.INVISIBLE);
		tvErrorCompanyIndustry.setVisibility(View.INVISIBLE);
		tvErrorJobRole.setVisibility(View.INVISIBLE);

		etCopanyName.setBackgroundResource(R.drawable.et_gray);
		etPositionInCompany.setBackgroundResource(R.drawable.et_gray);
		tvStartDate.setBackgroundResource(R.drawable.et_gray);
		tvEndDate.setBackgroundResource(R.drawable.et_gray);
		tvLocation.setBackgroundResource(R.drawable.et_gray);
		tvCompanyIndustry.setBackgroundResource(R.drawable.et_gray);
		tvJobRole.setBackgroundResource(R.drawable.et_gray);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on the code 165 sent by showCountryPicker with RESULT_OK. A cancelled picker
		// keeps the earlier country and label.
		if (resultCode == Activity.RESULT_OK && requestCode == 165) {
			// The picker returns the chosen Country as a serializable extra under
			// "selectedCountry".
			mSelectedCountry = (Country) data.getSerializableExtra("selectedCountry");
			tvLocation.setText(mSelectedCountry.getName());
		}
	}
}
