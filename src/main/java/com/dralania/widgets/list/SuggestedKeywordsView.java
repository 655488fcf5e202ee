/*
 * Shows a related-searches heading for a main keyword and a wrapping row of tappable suggested
 * keywords. Tapping a keyword logs an analytics event and starts a search for that word through
 * SearchUtils.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.response.JobSearchResult;
import com.dralania.utils.SearchUtils;
import com.wefika.flowlayout.FlowLayout;

public class SuggestedKeywordsView extends LinearLayout {

	private final FlowLayout fl;
	private final TextView tvSearchKeyword;
    private JobSearchResult.SuggestedKeyword item;

    public SuggestedKeywordsView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_suggested_keywords, this);

        fl = (FlowLayout) findViewById(R.id.flContainer);
        tvSearchKeyword = (TextView) findViewById(R.id.tvSearchKeyword);
    }

    /**
     * Each call appends one inflated chip per suggested keyword to the FlowLayout; chips already
     * in the container are not removed.
     */
    public SuggestedKeywordsView setItem(JobSearchResult.SuggestedKeyword item) {
        tvSearchKeyword.setText(getResources().getString(R.string.searches_related, item.mainKeyword));

        for (final String word : item.suggestedKeywords) {
            // Inflating with a null parent drops the layout root's own params, so explicit
            // WRAP_CONTENT FlowLayout params are set before the view is added.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_suggested_keyword, null);
            TextView tv = (TextView) view.findViewById(R.id.tvKeyword);
            view.setLayoutParams(new FlowLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setText(word);
            // The final loop variable is captured, so each chip searches for its own word.
            tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    BaytApp.trackUIEvent(getContext(), "search_related");
					SearchUtils.searchByKeyword(getContext(), word);

				}
			});
            fl.addView(view);
        }
        return this;
    }
}
