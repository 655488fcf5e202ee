/*
 * Shows a stored CV as an expandable list of labelled sections inside a tab that shares its
 * scrolling with a host. newInstance records the tab position, onCreateView builds the list with a
 * placeholder header row, and onActivityCreated attaches an empty adapter and the scroll listener.
 * A caller then sets mPrimaryCV and calls the build methods: each wraps one part of the profile in
 * a group with its own type code and adds it to the adapter, after which expandAllGroups opens
 * every group. Scroll events are passed to the inherited mScrollTabHolder together with the tab
 * position, and adjustScroll lets the host line the list up under a shared header.
 */
package com.dralania.fragments.me;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.dralania.R;
import com.dralania.adapters.MyProfileAdapter;
import com.dralania.model.ContactInfo;
import com.dralania.model.ExpandableGroup;
import com.dralania.model.PrimaryCVEducation;
import com.dralania.model.PrimaryCVExperiences;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.PrimaryCVRecommendations;
import com.dralania.model.PrimaryCVSkill;
import com.dralania.model.PrimaryCVSpecialties;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.utils.Utils;

import java.util.ArrayList;

public class ProfileFragment extends ScrollTabHolderBaseFragment implements AbsListView.OnScrollListener
{

    /**
     * Bundle key that newInstance writes the tab position under and onCreate reads it back from.
     */
    private static final String ARG_POSITION = "position";


    /**
     * Tab index read from the arguments; it goes out with every forwarded scroll event so the
     * holder can tell which tab moved.
     */
    private int mPosition;
    
    
    /**
     * Assigned in onCreateView, so adjustScroll, the scroll callbacks and expandAllGroups depend
     * on the view having been created.
     */
    protected ExpandableListView mExpandableListView;

    /**
     * Created in onActivityCreated and starts empty; every build method adds to it, so they must
     * be called only after that point.
     */
    protected MyProfileAdapter mAdapter;
    
    private ArrayList<String> mListItems;
    
    /**
     * The position goes into the arguments bundle rather than a field, so it is still there when
     * the framework recreates the fragment.
     */
    public static Fragment newInstance(int position)
    {
        ProfileFragment f = new ProfileFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }
    
    /**
     * Profile data that every build method reads; it must be set before any of them runs, because
     * each one dereferences it directly.
     */
    public PrimaryCVResponse mPrimaryCV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works only for fragments made through newInstance; without arguments getArguments
        // returns null and this line throws.
        mPosition = getArguments().getInt(ARG_POSITION);
        
        mListItems = new ArrayList<String>();
        // Fills the list with 100 labels numbered from 1, each ending in the one-based tab number;
        // for position 2 the labels end in 3.
        for(int i = 1; i <= 100; i++) {
            mListItems.add(i + ". item - currnet page jordan: " + (mPosition + 1));
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root takes no layout params from a container.
        View v = inflater.inflate(R.layout.fragment_profile, null);

        mExpandableListView = (ExpandableListView) v.findViewById(R.id.expandableListView);
        // Inflated against the list so it gets list layout params, but not attached (false);
        // addHeaderView attaches it as row 0. Real content therefore starts at list position 1,
        // which adjustScroll relies on.
        View placeHolderView = inflater.inflate(R.layout.view_header_placeholder, mExpandableListView, false);
        mExpandableListView.addHeaderView(placeHolderView);
        
        // Groups are always expanded; clicking a header never collapses it
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the list's default collapse never happens;
                // expanding again keeps the clicked group open.
                mExpandableListView.expandGroup(groupPosition);
                return true;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mExpandableListView.setOnScrollListener(this);
        // mActivity is inherited from the base fragment. The adapter holds no groups until the
        // build methods add them.
        mAdapter = new MyProfileAdapter(mActivity);
        mExpandableListView.setAdapter(mAdapter);
        
        
        
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero offset while the list already shows row 1 or later means the user has scrolled
        // into the content, so the position is kept. For example, scrollHeight 0 with first
        // visible 3 returns here.
        if (scrollHeight == 0 && mExpandableListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        // Puts row 1, the first row after the placeholder, scrollHeight pixels below the top;
        // scrollHeight 120 puts it 120 px down.
        mExpandableListView.setSelectionFromTop(1, scrollHeight);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With no holder set, scroll events are simply dropped.
        if (mScrollTabHolder != null) {
            mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Builds the personal group, type 1, as fixed label and value rows in the order below. The
     * other groups use codes 2 experiences, 3 skills, 4 education, 5 contact, 6 languages, 7
     * target job, 10 specialties and 11 recommendations.
     */
    public void buildPersonalInfo(){
        
        ExpandableGroup<ContactInfo> personalInfo =  new ExpandableGroup<ContactInfo>() {
            @Override
            public int getType() {
                return 1;
            }
        };
        personalInfo.setName(getString(R.string.personal_info));
        
        ContactInfo name = new ContactInfo(getString(R.string.name), mPrimaryCV.getFullName());
        personalInfo.addItem(name);
        
        // The day and year are used as given and the month goes through Utils.formatMonth; day
        // "5", month "3" and year "1990" give "5 <formatted month> 1990".
        String bod = mPrimaryCV.getBirthdate_day() 
                + " " 
                + Utils.formatMonth(mActivity.getApplicationContext(), mPrimaryCV.getBirthdate_month()) 
                + " "
                + mPrimaryCV.getBirthdate_year();
        // The age suffix is added only when all three parts parse as integers and getAge returns;
        // any exception is swallowed, and the date row is then shown without an age.
        try {
            int year = Integer.parseInt(mPrimaryCV.getBirthdate_year());
            int month = Integer.parseInt(mPrimaryCV.getBirthdate_month());
            int day = Integer.parseInt(mPrimaryCV.getBirthdate_day());
            int age = Utils.getAge(year, month, day);
            // The compound assignment and the plain assignment store the same string, which is bod
            // followed by " (", the age label, the age and ")".
            bod = bod+=" ("+getString(R.string.age)+age+")";
        } catch (Exception e) {
        }
        ContactInfo birthdate = new ContactInfo(getString(R.string.birth_date), bod);
        personalInfo.addItem(birthdate);
        ContactInfo gender = new ContactInfo(getString(R.string.gender), mPrimaryCV.getGender());
        personalInfo.addItem(gender);
        ContactInfo nationality = new ContactInfo(getString(R.string.nationality), mPrimaryCV.getNationality());
        personalInfo.addItem(nationality);
        ContactInfo additionalNationality = new ContactInfo(getString(R.string.additional_nationalities), mPrimaryCV.getMulti_nationality_rich());
        personalInfo.addItem(additionalNationality);
        ContactInfo resCountry = new ContactInfo(getString(R.string.residence_country), mPrimaryCV.getResidenceCountry());
        personalInfo.addItem(resCountry);
        ContactInfo visa = new ContactInfo(getString(R.string.visa_status), mPrimaryCV.getVisa_status());
        personalInfo.addItem(visa);
        ContactInfo marital = new ContactInfo(getString(R.string.martial_status), mPrimaryCV.getMarital_status());
        personalInfo.addItem(marital);
        ContactInfo dependents = new ContactInfo(getString(R.string.number_of_dependents), mPrimaryCV.getDependents());
        personalInfo.addItem(dependents);
        ContactInfo driving = new ContactInfo(getString(R.string.driving_license_issued_from), mPrimaryCV.getDriveCountryAsTextJioined());
        personalInfo.addItem(driving);
        
        
        mAdapter.addGroup(personalInfo);
        
    }
    
    public void buildExperiences(){
        
        ExpandableGroup<PrimaryCVExperiences> experiencesGroup =  new ExpandableGroup<PrimaryCVExperiences>() {
            @Override
            public int getType() {
                return 2;
            }
        };
        experiencesGroup.setName(getString(R.string.experiences));
        // A null experiences list leaves the group empty, but the group is still added so its
        // header is shown.
        if(mPrimaryCV.getExperiences() != null)
            experiencesGroup.addItems(mPrimaryCV.getExperiences());
        
        mAdapter.addGroup(experiencesGroup);
    }
    
    public void buildEducation(){
        
        ExpandableGroup<PrimaryCVEducation> experiencesGroup =  new ExpandableGroup<PrimaryCVEducation>() {
            @Override
            public int getType() {
                return 4;
            }
        };
        experiencesGroup.setName(getString(R.string.education));
        // The list from getEducations is handed straight to addItems.
        experiencesGroup.addItems(mPrimaryCV.getEducations());
        
        mAdapter.addGroup(experiencesGroup);
        
    }
    public void buildSkills(){
        
        ExpandableGroup<PrimaryCVSkill> skillsGroup =  new ExpandableGroup<PrimaryCVSkill>() {
            @Override
            public int getType() {
                return 3;
            }
        };
        skillsGroup.setName(getString(R.string.skills));
        // Skills are passed as the model list, not as label and value rows.
        skillsGroup.addItems(mPrimaryCV.getSkills());
        
        mAdapter.addGroup(skillsGroup);
        
    }

    public void buildLanguages(){
        
        ExpandableGroup<PrimaryCVLanguage> skillsGroup =  new ExpandableGroup<PrimaryCVLanguage>() {
            @Override
            public int getType() {
                return 6;
            }
        };
        skillsGroup.setName(getString(R.string.languages));
        skillsGroup.addItems(mPrimaryCV.getLanguages());
        
        mAdapter.addGroup(skillsGroup);
        
    }
    
    /**
     * Contact group, type 5: ten rows in fixed order, each a label with the raw field value; the
     * mobile number uses the formatted getter.
     */
    public void buildContactInfo(){
        
        ExpandableGroup<ContactInfo> contactGroup =  new ExpandableGroup<ContactInfo>() {
            @Override
            public int getType() {
                return 5;
            }
        };
        contactGroup.setName(getString(R.string.contact_information));
        
        ContactInfo email = new ContactInfo(getString(R.string.email), mPrimaryCV.getOther_email());
        contactGroup.addItem(email);
        
        ContactInfo mobilePhone = new ContactInfo(getString(R.string.mobile_phone), mPrimaryCV.getFormattedCell_phone());
        contactGroup.addItem(mobilePhone);
        
        ContactInfo dayTimePhone = new ContactInfo(getString(R.string.day_time_phone), mPrimaryCV.getWork_phone());
        contactGroup.addItem(dayTimePhone);
        
        ContactInfo evningTimePhone = new ContactInfo(getString(R.string.evening_time_phone), mPrimaryCV.getHome_phone());
        contactGroup.addItem(evningTimePhone);
        
        ContactInfo address1 = new ContactInfo(getString(R.string.address_line1), mPrimaryCV.getAddress_line1());
        contactGroup.addItem(address1);
        
        ContactInfo address2 = new ContactInfo(getString(R.string.address_line2), mPrimaryCV.getAddress_line2());
        contactGroup.addItem(address2);
        
        ContactInfo poBox = new ContactInfo(getString(R.string.po_box), mPrimaryCV.getPo_box());
        contactGroup.addItem(poBox);
        
        ContactInfo zipPostal = new ContactInfo(getString(R.string.zip_postal_code), mPrimaryCV.getPostal_code());
        contactGroup.addItem(zipPostal);
        
        ContactInfo fax = new ContactInfo(getString(R.string.fax), mPrimaryCV.getFax_number());
        contactGroup.addItem(fax);
        
        ContactInfo website = new ContactInfo(getString(R.string.website), mPrimaryCV.getUrl());
        contactGroup.addItem(website);
        
        mAdapter.addGroup(contactGroup);
        
    }
    
    /**
     * Target job group, type 7: text fields map one to one onto rows, and the two salary rows are
     * formatted on their own.
     */
    public void buildTargetJob(){
        
        ExpandableGroup<ContactInfo> targetJobGroup =  new ExpandableGroup<ContactInfo>() {
            @Override
            public int getType() {
                return 7;
            }
        };
        targetJobGroup.setName(getString(R.string.target_job));
        
        ContactInfo trgJobTitle = new ContactInfo(getString(R.string.target_job_title), mPrimaryCV.getCv_title());
        targetJobGroup.addItem(trgJobTitle);
        
        ContactInfo careerLevel = new ContactInfo(getString(R.string.career_level), mPrimaryCV.getCareer_level());
        targetJobGroup.addItem(careerLevel);
        
        ContactInfo location = new ContactInfo(getString(R.string.target_job_location), mPrimaryCV.getCv_trgt_locations());
        targetJobGroup.addItem(location);
        
        ContactInfo industry = new ContactInfo(getString(R.string.target_industry), mPrimaryCV.getCv_trgt_jobs());
        targetJobGroup.addItem(industry);
        
        ContactInfo empType = new ContactInfo(getString(R.string.employment_type), mPrimaryCV.getEmployment_type());
        targetJobGroup.addItem(empType);
        
        ContactInfo empStatus = new ContactInfo(getString(R.string.employment_status), mPrimaryCV.getJob_status());
        targetJobGroup.addItem(empStatus);
        
        ContactInfo trgSalary;
        // A stored value of "0" is shown as an empty value rather than "0 <currency>"; otherwise
        // value and currency are joined by a space, so "5000" and "USD" give "5000 USD". equals is
        // called on the returned value, so that value must not be null.
        if(mPrimaryCV.getTrgt_job_salary_value().equals("0"))
            trgSalary  = new ContactInfo(getString(R.string.target_monthly_salary), "");
        else
            trgSalary  = new ContactInfo(getString(R.string.target_monthly_salary), mPrimaryCV.getTrgt_job_salary_value() +" "+mPrimaryCV.getTrgt_job_salary_currency());
        targetJobGroup.addItem(trgSalary);
        
        ContactInfo notice = new ContactInfo(getString(R.string.notice_period), mPrimaryCV.getNotice_period());
        targetJobGroup.addItem(notice);
        
        ContactInfo lastSalary;
        // Same rule for the last salary: "0" gives an empty value, anything else is shown as
        // value, a space and the currency.
        if(mPrimaryCV.getLast_salary_value().equals("0"))
            lastSalary  = new ContactInfo(getString(R.string.last_monthly_salary), "");
        else
            lastSalary  = new ContactInfo(getString(R.string.last_monthly_salary), mPrimaryCV.getLast_salary_value() +" "+mPrimaryCV.getLast_salary_currency());
        targetJobGroup.addItem(lastSalary);
        
        mAdapter.addGroup(targetJobGroup);
        
    }
    
    public void buildSpecialties(){
        
        ExpandableGroup<PrimaryCVSpecialties> specialtiesGroup =  new ExpandableGroup<PrimaryCVSpecialties>() {
            @Override
            public int getType() {
                return 10;
            }
        };
        specialtiesGroup.setName(getString(R.string.specialties));
        // A null specialties list is skipped, so the group is added with only its header.
        if(mPrimaryCV.getSpecialties() != null)
            specialtiesGroup.addItems(mPrimaryCV.getSpecialties());
        
        mAdapter.addGroup(specialtiesGroup);
        
    }
    
    public void buildRecommendations(){
        ExpandableGroup<PrimaryCVRecommendations> recommendationsGroup =  new ExpandableGroup<PrimaryCVRecommendations>() {
            @Override
            public int getType() {
                return 11;
            }
        };
        recommendationsGroup.setName(getString(R.string.recommendations));
        // Recommendations are added one at a time with addItem rather than with addItems; a null
        // list leaves the group empty.
        if(mPrimaryCV.getRecommendations() != null)
            for (PrimaryCVRecommendations r : mPrimaryCV.getRecommendations())
                recommendationsGroup.addItem(r);
        
        mAdapter.addGroup(recommendationsGroup);
        
    }
    
    
    /**
     * Expands groups 0 to count−1 as counted at call time, so any group added afterwards stays
     * collapsed until clicked; call this after the build methods.
     */
    public void expandAllGroups(){
        int count = mAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            mExpandableListView.expandGroup(i);
        }
    }
}
