/*
 * Feeds a profile screen's expandable list. Each group added through addGroup becomes a section
 * header, and each of its items becomes a child row whose view class is picked by the group's
 * integer type. Header edit taps go to the hosting NewMyProfileActivity when the context is one,
 * and to the ProfileOperations listener otherwise. Option taps on child rows go to the listener's
 * showBottomSheet, with the tapped view's tag, the section type and a readable item name. The
 * experience total set by setTotalExp appears only on the type 2 header.
 */
package com.dralania.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dralania.R;
import com.dralania.actionbar.NewMyProfileActivity;
import com.dralania.actionbar.NewUserProfileActivity;
import com.dralania.model.ContactInfo;
import com.dralania.model.ExpandableGroup;
import com.dralania.model.GroupHeaderItem;
import com.dralania.model.PrimaryCVEducation;
import com.dralania.model.PrimaryCVExperiences;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.PrimaryCVRecommendations;
import com.dralania.model.PrimaryCVSkill;
import com.dralania.model.PrimaryCVSpecialties;
import com.dralania.widgets.expand.ContactInfoView;
import com.dralania.widgets.expand.EducationView;
import com.dralania.widgets.expand.ExperienceView;
import com.dralania.widgets.expand.LanguageView;
import com.dralania.widgets.expand.PersonalEntryView;
import com.dralania.widgets.expand.RecommendationsView;
import com.dralania.widgets.expand.SpecialtiesView;
import com.dralania.widgets.list.ProfileGroupHeaderView;

import java.util.ArrayList;

@SuppressLint("RtlHardcoded")
public class MyProfileAdapter extends BaseExpandableListAdapter {
    /**
     * The context also acts as a switch: its class decides where header taps go and sets the flag
     * handed to the header and row views.
     */
    private Context mContext;
    /**
     * Set only by the two-argument constructor; it receives every child option tap, and header
     * taps when the context is not a NewMyProfileActivity.
     */
    private ProfileOperations listener;

    /**
     * Read each time the type 2 header is bound, so a later setTotalExp shows up on the next
     * rebind.
     */
    private String totalExp;
    /**
     * Group order here is display order; group positions index straight into this list.
     */
    private ArrayList<ExpandableGroup<?>> groups = new ArrayList<>();

    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


    public MyProfileAdapter(Context context) {
        mContext = context;
    }

    public MyProfileAdapter(Context context, ProfileOperations listener) {
        mContext = context;
        this.listener = listener;
    }


    /**
     * Callbacks the adapter raises for user actions; sectionType is the group type value that
     * getChildView switches on.
     */
    public interface ProfileOperations {
        void onEditClicked(Object obj, int sectionType);

        void onDeleteClicked(Object obj, int sectionType, String itemName, String itemType);

        void onHeaderClicked(int sectionType);

        void toggleRecommendation(PrimaryCVRecommendations recommendations);

        void showBottomSheet(PrimaryCVRecommendations recommendations);

        void showBottomSheet(Object obj, int sectionType, String itemName, String itemType);
    }

    /**
     * Stores the value only and does not call notifyDataSetChanged, so the header changes when the
     * list next rebinds it.
     */
    public void setTotalExp(String total_experience_in_months) {
        totalExp = total_experience_in_months;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's row count is its item list size; an empty group shows only its header.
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
        // Puts the group position in the high 32 bits and the child position in the low 32, so ids
        // differ across groups: group 2, child 5 gives (2 << 32) | 5 = 8589934597.
        return ((long) groupPosition << 32) | childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Recycled headers are cast to ProfileGroupHeaderView, so any view handed back here must
        // be of that class.
        if (convertView == null)
            convertView = new ProfileGroupHeaderView(mContext);

        ExpandableGroup<?> group = getGroup(groupPosition);

        ProfileGroupHeaderView headerView = (ProfileGroupHeaderView) convertView;

        // The header gets the group's cv id, name, type, the viewer flag and the group's item
        // count.
        headerView.setItem(getGroup(groupPosition).getCvId(), new GroupHeaderItem(getGroup(groupPosition).getName(), 3), getGroup(groupPosition).getType(), mContext instanceof NewUserProfileActivity, groups.get(groupPosition).getItems().size());
        // A new listener is set on every bind and replaces the one a recycled view kept from its
        // earlier group.
        headerView.mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section id travels in the button's tag; a missing tag is sent as -1.
                if (mContext instanceof NewMyProfileActivity)
                    ((NewMyProfileActivity) mContext).headerViewBtn(v.getTag() != null ? (int) v.getTag() : -1);
                else
                    listener.onHeaderClicked(v.getTag() != null ? (int) v.getTag() : -1);


            }
        });


        // Only type 2 carries the total experience text; every other type calls hideExp, so a
        // recycled header is reset.
        if (group.getType() == 2) {
            headerView.showExp(totalExp);
        } else
            headerView.hideExp();

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is ignored, so every call builds a new row view; each case casts the child
        // to its type's model class, and an item of another class throws ClassCastException.
        ExpandableGroup<?> group = getGroup(groupPosition);
        FrameLayout layout = null;

        switch (group.getType()) {

            case 1: {
                ContactInfo personalInfoEntry = (ContactInfo) getChild(groupPosition, childPosition);

                layout = new PersonalEntryView(mContext).setItem(personalInfoEntry);
                break;
            }
            case 2: {
                final PrimaryCVExperiences experience = (PrimaryCVExperiences) getChild(groupPosition, childPosition);
                ExperienceView experienceView = new ExperienceView(mContext).setItem(experience, mContext instanceof NewUserProfileActivity);
                experienceView.ivOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Item name is position, the localized at_ string, then company name,
                        // joined by spaces; the item type is the group name in lower case.
                        listener.showBottomSheet(v.getTag(), group.getType(), experience.getPosition() + " " + mContext.getString(R.string.at_) + " " + experience.getCompany_name(), getGroup(groupPosition).getName().toLowerCase());
                    }
                });


                layout = experienceView;
                break;
            }
            // Skills reuse LanguageView; the option tap casts the item to PrimaryCVSkill and
            // labels it with the localized skill string.
            case 3: {
                final Object obj = getChild(groupPosition, childPosition);
                LanguageView skillView = new LanguageView(mContext).setItem(obj, mContext instanceof NewUserProfileActivity);
                skillView.ivOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showBottomSheet(v.getTag(), group.getType(), ((PrimaryCVSkill) obj).getSkill_name(), mContext.getString(R.string.skill).toLowerCase());
                    }
                });

                layout = skillView;
                break;
            }
            case 4: {
                final PrimaryCVEducation education = (PrimaryCVEducation) getChild(groupPosition, childPosition);
                EducationView educationView = new EducationView(mContext).setItem(education, mContext instanceof NewUserProfileActivity);
                educationView.ivOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showBottomSheet(v.getTag(), group.getType(), education.getDegree() + " " + mContext.getString(R.string.at_) + " " + education.getInstitution(), getGroup(groupPosition).getName().toLowerCase());
                    }
                });
                layout = educationView;
                break;
            }
            // Types 5 and 7 both show ContactInfoView rows and wire no option button.
            case 5: {
                ContactInfo contactInfo = (ContactInfo) getChild(groupPosition, childPosition);
                layout = new ContactInfoView(mContext).setItem(contactInfo);
                break;
            }
            // Languages share LanguageView with skills but cast to PrimaryCVLanguage and use the
            // language string.
            case 6: {
                final Object obj = getChild(groupPosition, childPosition);
                LanguageView languageView = new LanguageView(mContext).setItem(obj, mContext instanceof NewUserProfileActivity);
                languageView.ivOptions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showBottomSheet(v.getTag(), group.getType(), ((PrimaryCVLanguage) obj).getSkill_name(), mContext.getString(R.string.language).toLowerCase());
                    }
                });

                layout = languageView;
                break;
            }
            case 7: {
                ContactInfo contactInfo = (ContactInfo) getChild(groupPosition, childPosition);
                layout = new ContactInfoView(mContext).setItem(contactInfo);
                break;
            }
            case 10: {
                PrimaryCVSpecialties specialties = (PrimaryCVSpecialties) getChild(groupPosition, childPosition);
                layout = new SpecialtiesView(mContext).setItem(specialties);
                break;
            }
            // Recommendations use the one-argument showBottomSheet overload, passing the model
            // itself instead of a tag and labels.
            case 11: {
                final PrimaryCVRecommendations recommendation = (PrimaryCVRecommendations) getChild(groupPosition, childPosition);

                RecommendationsView recommendationsView = new RecommendationsView(mContext).setItem(recommendation, mContext instanceof NewUserProfileActivity);
                recommendationsView.ivOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.showBottomSheet(recommendation);
                    }
                });

                layout = recommendationsView;
                break;
            }

        }

        return layout;
    }

    /**
     * Child rows never count as selected, so row actions come only from the option buttons wired
     * in getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Appends at the end and refreshes; adding the same group twice shows it twice.
     */
    public void addGroup(ExpandableGroup<?> group) {
        groups.add(group);
        notifyDataSetChanged();
    }

    /**
     * Drops every group but keeps totalExp.
     */
    public void clear() {
        groups.clear();
        notifyDataSetChanged();
    }
}
