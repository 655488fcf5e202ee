/*
 * Inflates a card for one recommendation and fills it through setItem. Only a
 * PrimaryCVRecommendations item is bound, and any other item type leaves the inflated layout
 * unchanged. The three-argument constructor does all inflation and view lookup, and the other
 * constructors delegate to it. setItem then sets the title, the relation-and-date line, the name,
 * the message and the published label, and hides the options icon for visitors. It returns the
 * view itself, so a caller can create and fill the card in one expression.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.PrimaryCVRecommendations;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RecommendationsView extends FrameLayout {
	private Context mcContext;
	private TextView mMessageTxt, mNameTxt, mTitleTxt;
	private final TextView tvRelationAndDate, tvPublished;
	public ImageView ivOption;

	SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	SimpleDateFormat outFormat = new SimpleDateFormat("dd-MM-yyyy");

	public RecommendationsView(Context context) {
		this(context, null, 0);

		mcContext = context;
	}

	public RecommendationsView(Context context,
			AttributeSet attrs) {
		this(context, attrs, 0);

		mcContext = context;
	}

	public RecommendationsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.view_recommendations, this);

		mTitleTxt = (TextView) findViewById(R.id.titleTextView);
		mNameTxt = (TextView) findViewById(R.id.nameTextView);
		mMessageTxt = (TextView) findViewById(R.id.messageTextView);
		tvPublished = (TextView) findViewById(R.id.tvPublished);
		ivOption = (ImageView) findViewById(R.id.ivOptions);
		tvRelationAndDate = (TextView) findViewById(R.id.tvRelationAndDate);
	}

	public RecommendationsView(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
		this(context, attrs, defStyleAttr);

		mcContext = context;
	}

	public RecommendationsView setItem(Object item, boolean isVistorView) {

		if (item instanceof PrimaryCVRecommendations) {
			PrimaryCVRecommendations obj = (PrimaryCVRecommendations) item;

			// The "position at company" title appears only when both parts are non-empty. If
			// either one is empty, the title view is set to GONE, so it takes no space instead of
			// showing half a phrase.
			if (!obj.getPosition().equalsIgnoreCase("") && !obj.getCompany().equalsIgnoreCase("")) {
				mTitleTxt.setText(this.getResources().getString(R.string.position_at, obj.getPosition(), obj.getCompany()));
			} else {
				mTitleTxt.setVisibility(GONE);
			}

			// If the stored date does not match inFormat, parse throws ParseException. The line
			// then shows the relation alone, without the dash and date.
			try {
				Date date = inFormat.parse(obj.getDate());
				String out = outFormat.format(date);
				tvRelationAndDate.setText(obj.getRelationToRecommended() + " - " + out);
			} catch (ParseException e) {
				tvRelationAndDate.setText(obj.getRelationToRecommended());
			}

			mNameTxt.setText(obj.getFullName());
			mMessageTxt.setText(obj.getMessage());

			// Visitors get no options icon. When the flag is false, the icon's visibility is not
			// touched here.
			if (isVistorView)
				ivOption.setVisibility(GONE);

			// The hidden label is set first and is replaced by the public label only for a
			// published recommendation, so the view ends up showing exactly one of the two.
			tvPublished.setText(this.getResources().getString(R.string.hidden));

			if (obj.isPublished()) {
				tvPublished.setText(this.getResources().getString(R.string.publicc));
			}
		}

		return this;
	}

}
