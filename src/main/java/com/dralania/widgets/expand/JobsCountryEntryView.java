/*
 * Horizontal, snapping carousel of country job cards. setItems filters the Holder list down to a
 * fixed set of ids and gives the result to CountriesAdapter, which creates a CountryHolder for
 * each card. Both the adapter and every holder share that same filtered list. bind fills in the
 * cover image, name and job count, sets the first card's margin by app language, and wires a click
 * that either opens the see-more screen or starts a region search.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.activites.SeeMoreJobActivity;
import com.dralania.model.response.Holder;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.SearchUtils;
import com.dralania.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobsCountryEntryView extends FrameLayout {
    int currentCard = 0;
    private final RecyclerView rvCountries;
    private final HorizontalScrollView hsv;

    public JobsCountryEntryView(Context context) {
        this(context, null, 0);
    }

    public JobsCountryEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobsCountryEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public JobsCountryEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_country_job_h_list, this);

        rvCountries = (RecyclerView) findViewById(R.id.rvCountries);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);
    }

    private int oldScroll;

    /**
     * Returns this view. Only ids in the fixed list are kept, in input order; null or unknown ids
     * are dropped. Repeated calls replace the layout manager and adapter.
     */
    public View setItems(ArrayList<Holder> items1) {
        // A new horizontal, non-reversed layout manager is set on every call.
        rvCountries.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Country codes plus the "see_more" card. The output keeps the input's order, not this
        // list's order.
        List<String> myArray = Arrays.asList("ae", "bh", "eg", "gcc", "iq", "jo", "kw", "lb", "om", "qa", "sa", "see_more");

        ArrayList<Holder> items = new ArrayList<>();

        for (Holder item : items1) {

            // For example, input ids [sa, xx, ae, see_more] give [sa, ae, see_more].
            if (myArray.contains(item.getId())) items.add(item);
        }

        rvCountries.setAdapter(new CountriesAdapter(items));

        SnapHelper helper = new LinearSnapHelper();
        // A RecyclerView holds only one fling listener, and attaching a SnapHelper while one is
        // set throws IllegalStateException. On later calls the helper from the first call stays in
        // place.
        if (rvCountries.getOnFlingListener() == null) helper.attachToRecyclerView(rvCountries);

        return this;
    }


    private class CountryHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        FrameLayout frameLayout;
        TextView textView1, textView2;
        /**
         * 30dp converted to pixels, once per holder.
         */
        final int firstCardMargin = GraphicsUtil.dpToPx(30);
        /**
         * The same list object the adapter holds; the see-more click reads it.
         */
        private final ArrayList<Holder> items;

        public CountryHolder(View itemView, ArrayList<Holder> items) {
            super(itemView);
            this.items = items;
            ivCover = (ImageView) itemView.findViewById(R.id.ivCover);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.fl);
            textView1 = (TextView) itemView.findViewById(R.id.textView1);
            textView2 = (TextView) itemView.findViewById(R.id.textView2);
        }

        public void bind(final Holder holder, int position) {
            // Looks up a drawable named "cover_" plus the id, for example "cover_ae";
            // getIdentifier returns 0 when no such drawable exists.
            int id = getContext().getResources().getIdentifier("cover_" + holder.getId(), "drawable", getContext().getPackageName());

            // The image is set only when the drawable exists and the name is non-null. Otherwise
            // the recycled ImageView keeps its previous cover.
            if (id != 0 && holder.getName() != null)
                ivCover.setImageResource(id);

            textView1.setText((holder.getName()));

            // The count view is hidden when there is no count and shown again otherwise, since cards are recycled.
            if (holder.getCount() == null) textView2.setVisibility(GONE);
            else textView2.setVisibility(VISIBLE);
            // With a null count the text reads "null" followed by the word, but the view is
            // already hidden. The plural word comes from R.string.jobs, lowercased.
            textView2.setText(holder.getCount() + " " + getResources().getString(R.string.jobs).toLowerCase());

            // Position 0 gets a leading margin on the left, or on the right for Arabic. Every
            // other position is reset to zero because recycled holders move between positions.
            if (position == 0) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();

                if (Utils.getAppLanguage(getContext()).equals("ar")) {
                    layoutParams.setMargins(0, 0, firstCardMargin, 0);
                } else {
                    layoutParams.setMargins(firstCardMargin, 0, 0, 0);
                }
                frameLayout.setLayoutParams(layoutParams);
                frameLayout.requestLayout();
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                frameLayout.setLayoutParams(layoutParams);
                frameLayout.requestLayout();
            }


            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.getId().equals("see_more")) {
                        // Passes every item except the last, plus 9 and a title. With "see_more"
                        // at the end of the filtered list, that is all the country cards.
                        SeeMoreJobActivity.start(getContext(), null, new ArrayList<Holder>(items.subList(0, items.size() - 1)), 9, getResources().getString(R.string.find_jobs_by_country));
                    } else {
                        // The region value is the id followed by ",0,0", for example "ae,0,0".
                        SearchUtils.searchByRegion(getContext(), holder.getName(),
                                holder.getId() + ",0,0", false);
                    }
                }
            });
        }
    }


    private class CountriesAdapter extends RecyclerView.Adapter<CountryHolder> {
        /**
         * The initial empty list is replaced by the constructor argument.
         */
        private ArrayList<Holder> items = new ArrayList<>();

        public CountriesAdapter(ArrayList<Holder> items) {
            this.items = items;
        }

        @Override
        public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(getContext());

            view = inflater.inflate(R.layout.view_country_job_entry, parent, false);

            // Each holder gets the adapter's own list reference.
            return new CountryHolder(view, items);
        }

        @Override
        public void onBindViewHolder(CountryHolder countryHolder, int position) {
            Holder holder = items.get(position);
            countryHolder.bind(holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


    }
}
