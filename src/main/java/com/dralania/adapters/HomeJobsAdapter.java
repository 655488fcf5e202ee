/*
 * Drives an expandable job-browsing list whose groups of Holder items are added through addGroup
 * and removed through clear, each call refreshing the list. Group and child rows are chosen by the
 * group's integer type. One type lists named entries with counts and offers a change-location
 * link, one shows sign-in and sign-up links, and city and country groups always report exactly one
 * child. The change-location link loads the country list once, caches it, and shows a
 * single-choice dialog; OK saves the choice to preferences and reloads the hosting HomeActivity's
 * pager. The dialog and the sign-in links both assume the context is a HomeActivity.
 */
package com.dralania.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.model.ContactInfo;
import com.dralania.model.Country;
import com.dralania.model.ExpandableGroup;
import com.dralania.model.response.CountriesResponse;
import com.dralania.model.response.Holder;
import com.dralania.network.requests.BrowseJobsRequest;
import com.dralania.network.requests.CountriesRequest;
import com.dralania.utils.PrefManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.widgets.expand.JobsCityEntryView;
import com.dralania.widgets.expand.JobsCountryEntryView;
import com.dralania.widgets.expand.JobslEntryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class HomeJobsAdapter extends BaseExpandableListAdapter implements View.OnClickListener{
	/**
	 * Written only by addGroup and clear; positions in this list are the group positions every
	 * other method uses.
	 */
	private ArrayList<ExpandableGroup<Holder>> groups = new ArrayList<ExpandableGroup<Holder>>();
    private Context mContext;
    /**
     * Null until the first CountriesRequest returns a result, then reused for every later dialog.
     */
    private CountriesResponse countriesResult;

    /**
     * Index into the filtered country array last shown, with -1 meaning nothing checked. It
     * survives between dialogs, so if the saved ISO is not found, the previous choice stays
     * preselected.
     */
    private int checkedCountry = -1;

    private static final int SIGN_IN_REQUEST_CODE = 99;
	
	public HomeJobsAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// the countries and cities groups always show a single child, built from item 0
		if (groups.get(groupPosition).getType() == ExpandableGroup.TYPE_CITY || groups.get(groupPosition).getType() == ExpandableGroup.TYPE_COUNTRY)
			return 1;

		return groups.get(groupPosition).getItems().size();
	}

	@Override
	public ExpandableGroup<?> getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs the group position into the high 32 bits and the child position into the low 32.
		// For example, group 2, child 5 gives (2 << 32) | 5 = 8589934597. The 0xffffffffL mask
		// keeps a negative child position from spilling into the high bits.
		return ((long) groupPosition << 32) | (childPosition & 0xffffffffL);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@SuppressLint("RtlHardcoded")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view;
		// A new group row is inflated on every call and convertView is ignored. The title set
		// below is lost for types 8 and 12, whose cases replace the view with another layout.
		view = LayoutInflater.from(mContext).inflate(R.layout.view_browse_jobs_group, parent, false);

		TextView textView = (TextView) view.findViewById(R.id.textView);
        TextView tvChangeLocation = (TextView) view.findViewById(R.id.tvChangeLocation);
        LinearLayout llSignIn = (LinearLayout) view.findViewById(R.id.llSignIn);
        tvChangeLocation.setVisibility(View.GONE);

        textView.setText(getGroup(groupPosition).getName());
        
        ExpandableGroup<?> group = getGroup(groupPosition);

        switch (group.getType()) {

            case 7:
                tvChangeLocation.setVisibility(View.VISIBLE);
                tvChangeLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A browse country saved earlier by the dialog takes priority; without
                        // one, UserUtils.getUserCountryIsoOrUAE supplies the ISO to preselect.
                        String country = PrefManager.getInstance(mContext).getString("BROWSE_JOBS_COUNTRY");
                        if (country == null) {
                            country = UserUtils.getUserCountryIsoOrUAE(mContext);
                        }
                        loadCountries(country);
                    }
                });
            break;

            case 8:
                view = LayoutInflater.from(mContext).inflate(R.layout.view, parent, false);
            break;

            case 12:
                view = LayoutInflater.from(mContext).inflate(R.layout.view_sign_in_jobs, parent, false);
                TextView tvSignUp = (TextView) view.findViewById(R.id.tvSignUp);
                TextView tvSignIn = (TextView) view.findViewById(R.id.tvSignIn);

                // Both links route to this adapter's onClick, which tells them apart by view id.
                tvSignIn.setOnClickListener(this);
                tvSignUp.setOnClickListener(this);
            break;

            default:
                tvChangeLocation.setVisibility(View.GONE);
            break;
        }

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final View childView;

        ExpandableGroup<?> group = getGroup(groupPosition);

        Holder holder = (Holder) getChild(groupPosition, childPosition);

        // see more button
        if (holder.getId().equals("see_more")){
            // A child whose Holder id is "see_more" renders as the see-more row whatever the group
            // type, so this check runs before the switch. Every child Holder needs a non-null id,
            // or equals throws.
            childView = LayoutInflater.from(mContext).inflate(R.layout.view_see_more, null, false);
            return childView;
        }

		switch (group.getType()) {

		case 7:
            // Each entry's name and count are copied into a ContactInfo for the entry widget.
            Holder simpleInfo = (Holder) getChild(groupPosition, childPosition);
            ContactInfo contactInfo = new ContactInfo(simpleInfo.getName(), simpleInfo.getCount());
			childView = new JobslEntryView(mContext).setItem(contactInfo);
			break;

		case 8:
			childView = new JobsCityEntryView(mContext);
			break;

		case 9:
            // Because getChildrenCount reports one child for this group, that single row receives
            // the group's whole item list rather than one item.
            childView = new JobsCountryEntryView(mContext).setItems(groups.get(groupPosition).getItems());
			break;

		default:
			// Group types without a child case here, including 12, throw if a child row is
			// requested.
			throw new IllegalArgumentException("No View Found for Group Type:" + group.getType());

		}

		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void addGroup(ExpandableGroup<Holder> group) {
		groups.add(group);
		notifyDataSetChanged();
	}

	public void clear() {
		groups.clear();
		notifyDataSetChanged();
	}

    private void showCountryDialog(String countryIso) {

        // The dialog lists whatever array getFilteredCountries returns for these 17 ISO codes.
        HashSet<String> countriesToShow = new HashSet<String>(Arrays.asList("dz","bh","eg","in","iq","jo","kw","lb","ly","ma","om","pk","qa","sa","lk","ae","ye"));
        final Country[] countries = countriesResult.getFilteredCountries(countriesToShow);
        String[] countriesName = new String[countries.length];     
        
        for (int c = 0; c< countriesName.length; c++)  {        	 
        	countriesName[c] = countries[c].getName();
            // Preselects the entry whose ISO equals the saved one, ignoring case; a null ISO
            // matches nothing.
            if (countryIso != null && countries[c].getIso().equalsIgnoreCase(countryIso)) {
                checkedCountry = c;
            }
        }     
        AlertDialog.Builder builder;

        // The device-default light theme constant exists only from API 14, so older devices get
        // the plain builder.
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(mContext);
        } else {
            builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        // The choice listener is null, so tapping a country only moves the check mark. The choice
        // is read from the dialog's ListView when OK is pressed.
        builder.setTitle(mContext.getResources().getString(R.string.browse_jobs_by))
                .setSingleChoiceItems(countriesName, checkedCountry, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AlertDialog alertDialog = (AlertDialog)dialog;
                        ListView lw = alertDialog.getListView();
                        checkedCountry = lw.getCheckedItemPosition();
                        // nothing selected
                        if (checkedCountry < 0) {
                            dialog.dismiss();
                            return;
                        }
                        Country mSelectedCountry = countries[checkedCountry];
                        // Saves the ISO under the same key the change-location link reads, and
                        // clears BrowseJobsRequest's cache before the pager is reloaded.
                        PrefManager.getInstance(mContext).putString("BROWSE_JOBS_COUNTRY", mSelectedCountry.getIso());
                        BrowseJobsRequest.clearCache();
                        dialog.dismiss();
                        ((HomeActivity)mContext).reloadViewPager();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void loadCountries(final String countryIso) {
        // On the first call the dialog is shown only from the request callback. A null result
        // shows nothing and leaves the cache empty, so the next tap retries the request.
        if (countriesResult != null) {
            showCountryDialog(countryIso);
        } else {
            CountriesRequest countriesRequest = new CountriesRequest(mContext, null) {
                @Override
                public void onCallBack(String url, CountriesResponse result, AjaxStatus status) {
                    if (result != null) {
                        countriesResult = result;
                        showCountryDialog(countryIso);
                    }
                }
            };
            countriesRequest.execute();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSignUp:
                // Each link logs its own UI event before opening its screen; sign-up passes
                // request code 1000, and sign-in passes SIGN_IN_REQUEST_CODE.
                BaytApp.trackUIEvent(mContext, "signup_cart_findjobstab");
                ScreenManager.goToSignUpScreen((HomeActivity)mContext, 1000);
                break;

            case R.id.tvSignIn:
                BaytApp.trackUIEvent(mContext, "signin_cart_findjobstab");
                ScreenManager.goToSignInScreen((HomeActivity)mContext, SIGN_IN_REQUEST_CODE);
                break;
            default:
        }
        }
}
