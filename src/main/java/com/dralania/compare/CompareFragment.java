/*
 * Fetches applicant statistics for one job and shows them as a single mixed list.
 * onActivityCreated starts the request. Its callback turns each category of the response into a
 * title row followed by bar, degree, specialty or placeholder-image rows, in a fixed order: career
 * level, job titles, specialties, education, experience, nationalities. Each row model reports a
 * view type, and the adapter uses that type to build or rebind the matching custom row view. The
 * job id travels in the arguments bundle from newInstance to onCreate.
 */
package com.dralania.compare;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.JobInsightResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.JobInsightRequest;
import com.dralania.widgets.LoadingHelperView;

import java.util.ArrayList;
import java.util.List;

public class CompareFragment extends BaseFragment {

    /**
     * Holds the adapter last set on the list; each successful load replaces it.
     */
    private CompareAdaptor<CompareView> compareAdapter;

    /**
     * The id is stored in the arguments bundle rather than in a field, so it survives the system
     * recreating the fragment.
     */
    public static CompareFragment newInstance (int jobId){

        CompareFragment fragment = new CompareFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_JOB", jobId);
        fragment.setArguments(args);
        return fragment;

    }

    public CompareFragment() {
        // Required empty public constructor
    }

    /**
     * Job whose insights are requested; stays 0 when no arguments were set.
     */
    private int jobId;
    private ListView lvItems;
    /**
     * Switches between the loading state, a retry prompt, and hidden once the list is filled.
     */
    private LoadingHelperView mLoadingHelperView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (getArguments() != null) {
            jobId = getArguments().getInt("EXTRA_JOB");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_compare, container, false);

        // getInsights runs from onActivityCreated, after this method, so these fields are set
        // before the request callbacks use them.
        lvItems = (ListView) view.findViewById(R.id.lvItems);
        mLoadingHelperView = (LoadingHelperView) view.findViewById(R.id.loadingHelperView);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call, including one after the view is recreated, issues a new request.
        getInsights();
    }

    // Loads the applicant insights for the job and fills the list
    private void getInsights() {
        // The anonymous request shows loading before it executes. On failure the loading helper is
        // given this same request object so it can run it again.
        new JobInsightRequest(mActivity, jobId){
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(final String url, final JobInsightResponse result, final AjaxStatus status) {
                // Only a 200 with a parsed body fills the list. Any other outcome shows a retry
                // prompt, and the server's error text is included only when the code is 400 or
                // higher.
                if (status.getCode()==200 && result != null) {
                    mLoadingHelperView.hide();
                    // Sum of all career-level counts, used as the denominator of each bar's
                    // fraction; for example 3 of 12 gives 0.25.
                    int careerLevelTotal = result.getItemsTotal(result.getCareerLevel());
                    List<CompareView> list = new ArrayList<>();
                    for(int i = 0 ; i < result.getCareerLevel().size() ; i++){
                        // The title is added inside the loop, so an empty career-level list adds
                        // neither a title nor any rows.
                        if(i == 0)
                            list.add(new TitleViewModel(getString(R.string.careerlevel_of_applicants)));
                        JobInsightResponse.ItemCount itemCount = result.getCareerLevel().get(i);
                        list.add(new LevelViewModel(itemCount.item , itemCount.count, (float)itemCount.count/careerLevelTotal, Color.parseColor("#b90990")));
                    }
                    // The order of these calls sets the order of the sections on screen.
                    addTitles(list, result);
                    addSpecialties(list, result);
                    addEducation(list, result);
                    addExp(list, result);
                    addNationalities(list, result);

                    // Each time, a fresh adapter wraps the newly built list.
                    lvItems.setAdapter(compareAdapter = new CompareAdaptor<>(list));

                } else {
                    if(status.getCode()>=400 )
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
                    else
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }

            }



        }.execute();
    }

    private void addNationalities(List<CompareView> list, JobInsightResponse result) {
        list.add(new TitleViewModel(getString(R.string.nationalities_for_applicants)));
        int nationalitiesTotal = result.getItemsTotal(result.getNationality());
        // A zero total shows a placeholder image without the upgrade link instead of rows.
        if(nationalitiesTotal == 0) {
            list.add(new ImageViewModel(R.drawable.compare_5, false));
        } else {
            // Caps the rows at the first 10 nationalities: 7 entries give 7 rows, and 15 entries
            // give 10.
            List<JobInsightResponse.ItemCount> subList = result.getNationality().subList(0, 10 > result.getNationality().size()? result.getNationality().size() : 10);
            for(int i = 0 ; i < subList.size() ; i++){
                // Reads from the full list at the sub-list index; below the cap, both lists hold
                // the same element there.
                JobInsightResponse.ItemCount itemCount = result.getNationality().get(i);
                list.add(new LevelViewModel(itemCount.item , itemCount.count, (float)itemCount.count/nationalitiesTotal, Color.parseColor("#068cdd")));
            }
        }
    }

    private void addExp(List<CompareView> list, JobInsightResponse result) {
        list.add(new TitleViewModel(getString(R.string.years_of_exp)));
        // Total of all experience counts; each bar's fraction is count/expTotal, and every entry
        // is shown with no cap.
        int expTotal = result.getItemsTotal(result.getYearsOfExp());
        if(expTotal == 0) {
            list.add(new ImageViewModel(R.drawable.compare_4, false));
        } else {
            for(int i = 0 ; i < result.getYearsOfExp().size() ; i++){
                JobInsightResponse.ItemCount itemCount = result.getYearsOfExp().get(i);
                list.add(new LevelViewModel(itemCount.item , itemCount.count, (float)itemCount.count/expTotal, Color.parseColor("#3ac482")));
            }
        }
    }

    private void addEducation(List<CompareView> list, JobInsightResponse result) {
        list.add(new TitleViewModel(getString(R.string.education_degree)));
        int educationsTotal = result.getItemsTotal(result.getEduDegree());
        if(educationsTotal == 0) {
            list.add(new ImageViewModel(R.drawable.compare_3, false));
        } else {
            for(int i = 0 ; i < result.getEduDegree().size() ; i++){
                JobInsightResponse.ItemCount itemCount = result.getEduDegree().get(i);
                // Converts the share to a percentage and rounds it to an integer string; for
                // example 1 of 3 gives 33.33, shown as "33%".
                float percentage = (float)itemCount.count / educationsTotal * 100;
                String stringPercentage = "" + Math.round(percentage);
                list.add(new DegreeViewModel(stringPercentage+"%", itemCount.item));
            }
        }
    }

    private void addSpecialties(List<CompareView> list, JobInsightResponse result) {
        list.add(new TitleViewModel(getString(R.string.top_specialties)));
        // Unlike the other sections, emptiness here is judged by list size, not by summed counts.
        // Each entry's count is formatted into the applicants string.
        if(result.getSpecialities().size() == 0) {
            list.add(new ImageViewModel(R.drawable.compare_2, false));
        } else {
            for(int i = 0 ; i < result.getSpecialities().size() ; i++){
                JobInsightResponse.ItemCount itemCount = result.getSpecialities().get(i);
                list.add(new SpecialtyViewModel(itemCount.item , getString(R.string.applicants, itemCount.count)));
            }
        }
    }

    private void addTitles(List<CompareView> list, JobInsightResponse result) {
        // Bars are scaled against the total of all titles, not just the five shown. With a total
        // of 20, a title with 5 fills a quarter of its bar.
        int titlesTotal = result.getItemsTotal(result.getJbTitle());
        if(titlesTotal == 0) {
            // The empty case uses a different title string and is the only placeholder that
            // enables the upgrade link.
            list.add(new TitleViewModel(getString(R.string._top_job_titles)));
            list.add(new ImageViewModel(R.drawable.compare_1, true));
        } else {
            List<JobInsightResponse.ItemCount> subList = result.getJbTitle().subList(0, 5 > result.getJbTitle().size()? result.getJbTitle().size() : 5);
            // The title string is formatted with the number of titles actually shown, which is at
            // most 5.
            list.add(new TitleViewModel(getString(R.string.top_job_titles, subList.size())));
            for(int i = 0 ; i < subList.size() ; i++){
                JobInsightResponse.ItemCount itemCount = subList.get(i);
                list.add(new LevelViewModel(itemCount.item , itemCount.count, (float)itemCount.count/titlesTotal, Color.parseColor("#fb445b")));
            }
        }
    }


    /**
     * These constants are the adapter's view type ids and must stay within 0..4 to match
     * getViewTypeCount.
     */
    public interface CompareView {
       int VIEW_TYPE_TITLE = 0;
        int VIEW_TYPE_LEVEL = 1;
        int VIEW_TYPE_SPECIALTY = 2;
        int VIEW_TYPE_DEGREE = 3;
        int VIEW_TYPE_IMAGE = 4;
        int getViewType();

    }

    /**
     * Section header model. Like the other row models below, it is immutable and fixes its own
     * view type.
     */
    static class TitleViewModel implements CompareView{

        public String getTitle() {
            return title;
        }

        public final String title;

        TitleViewModel(String title) {
            this.title = title;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_TITLE;
        }
    }

    /**
     * One bar row: a label, the raw count shown as text, the fraction of the section total drawn
     * as bar width, and one color used for both the text and the bar.
     */
    static class LevelViewModel implements CompareView{

        String getLabel() {
            return label;
        }

        private final String label;

        public int getValue() {
            return value;
        }

        private final int value;
        float getPercent() {
            return percent;
        }

        private final float percent;

        public int getColor() {
            return color;
        }

        private final int color;

        LevelViewModel(String label, int value, float percent, int color) {
            this.label = label;
            this.value = value;
            this.percent = percent;
            this.color = color;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_LEVEL;
        }
    }

    /**
     * Both fields are finished display strings; the applicant count arrives already formatted.
     */
    static class SpecialtyViewModel implements CompareView{
        String getSpecialty() {
            return Specialty;
        }

        private final String Specialty;

        String getNumOfApplicants() {
            return numOfApplicants;
        }

        private final String numOfApplicants;

        SpecialtyViewModel(String Specialty, String numOfApplicants) {
            this.Specialty = Specialty;
            this.numOfApplicants = numOfApplicants;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_SPECIALTY;
        }
    }

    /**
     * degreePercent holds the finished text, such as "33%".
     */
    static class DegreeViewModel implements CompareView{
        public String getDegreePercent() {
            return degreePercent;
        }

        private final String degreePercent;

        public String getDegree() {
            return degree;
        }

        private final String degree;

        DegreeViewModel(String degreePercent, String degree) {
            this.degreePercent = degreePercent;
            this.degree = degree;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_DEGREE;
        }
    }

    /**
     * imageId is a drawable resource; showUpgrade decides whether the row offers the upgrade link.
     */
    static class ImageViewModel implements CompareView{

        public final int imageId;
        public final boolean showUpgrade;

        ImageViewModel(int imageId, boolean showUpgrade) {
            this.imageId = imageId;
            this.showUpgrade = showUpgrade;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_IMAGE;
        }
    }



    /**
     * Declared as an inner class so it can call the fragment's getContext for the inflater and for
     * the row views.
     */
    private class CompareAdaptor<T extends CompareView> extends BaseAdapter{


        private final LayoutInflater inflater;

        private final List<T> items;

        public CompareAdaptor(List<T> items){
            this.items = items;
            inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct view types, five, so the ListView keeps a separate
            // recycle pool for each kind.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            // Recycled views are matched by this type, so a convertView passed to getView always
            // comes from the same case, which is why the casts below hold.
            return getItem(position).getViewType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            T view = getItem(position);
            // Each case creates the row view on first use or rebinds a recycled one with the new
            // model. An unknown type matches no case and returns convertView unchanged.
            switch (view.getViewType()){
                case CompareView.VIEW_TYPE_TITLE:
                    if(convertView == null)
                        convertView = new TitleView(getContext(), view);
                    else
                        ((TitleView)convertView).setTitle(view);
                    break;
                case CompareView.VIEW_TYPE_LEVEL:
                    if(convertView == null)
                        convertView = new LevelView(getContext(), view);
                    else
                        ((LevelView)convertView).setModel(view);
                    break;

                case CompareView.VIEW_TYPE_SPECIALTY:
                    if(convertView == null)
                        convertView = new SpecialtyView(getContext(), view);
                    else
                        ((SpecialtyView)convertView).setModel(view);
                    break;

                case CompareView.VIEW_TYPE_DEGREE:
                    if(convertView == null)
                        convertView = new DegreeView(getContext(), view);
                    else
                        ((DegreeView)convertView).setModel(view);
                    break;

                case CompareView.VIEW_TYPE_IMAGE:
                    if(convertView == null)
                        convertView = new CompareImageView(getContext(), view);
                    else
                        ((CompareImageView)convertView).setModel(view);
                    break;
            }
            return convertView;
        }
    }
}
