/*
 * Inflates one specialty row and fills it from a PrimaryCVSpecialties item in setItem: the display
 * name, the question and answer counts, and a rank badge. The rank name selects one of five badge
 * drawables, compared without regard to case. Any other rank name hides the badge and gives the
 * name text a grey rounded background instead. Other item types leave the layout untouched, and
 * setItem returns this for chaining.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.PrimaryCVSpecialties;

public class SpecialtiesView extends FrameLayout {

	private TextView mSpecialtyTxt, mQuestionsCountTxt, mAnswersCountTxt;
	private ImageView mSpecialtyRankImg;

	public SpecialtiesView(Context context) {
		this(context, null, 0);
	}

	public SpecialtiesView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SpecialtiesView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.view_specialties, this);

		mSpecialtyTxt = (TextView) findViewById(R.id.specialtyTextView);
		mQuestionsCountTxt = (TextView) findViewById(R.id.questionsCountTextView);
		mAnswersCountTxt = (TextView) findViewById(R.id.answersCountTextView);
		mSpecialtyRankImg = (ImageView) findViewById(R.id.specialtyRankImg);
	}

	public SpecialtiesView(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
		this(context, attrs, defStyleAttr);
	}

	public SpecialtiesView setItem(Object item)
	{
		if(item instanceof PrimaryCVSpecialties){
			PrimaryCVSpecialties obj = (PrimaryCVSpecialties) item;

			mSpecialtyTxt.setText(obj.getTag_display_name());
			mQuestionsCountTxt.setText(obj.getSpecialty_questions_count());
			mAnswersCountTxt.setText(obj.getSpecialty_answers_count());

			// For example, "Gold" and "GOLD" both select ic_specialty_gold, while "copper" or ""
			// falls through to the else branch.
			if (obj.getRank_name().equalsIgnoreCase("bronze")) {
				mSpecialtyRankImg.setImageResource(R.drawable.ic_specialty_bronze);
			} else if (obj.getRank_name().equalsIgnoreCase("diamond")) {
				mSpecialtyRankImg.setImageResource(R.drawable.ic_specialty_diamond);
			} else if (obj.getRank_name().equalsIgnoreCase("gold")) {
				mSpecialtyRankImg.setImageResource(R.drawable.ic_specialty_gold);
			} else if (obj.getRank_name().equalsIgnoreCase("platinum")) {
				mSpecialtyRankImg.setImageResource(R.drawable.ic_specialty_platinum);
			} else if (obj.getRank_name().equalsIgnoreCase("silver")) {
				mSpecialtyRankImg.setImageResource(R.drawable.ic_specialty_silver);
			}else {
				// Fallback for an unrecognised rank: the badge is set to GONE, so it takes no
				// space, and the grey background marks the name instead.
				mSpecialtyTxt.setBackgroundResource(R.drawable.shape_gray_full_rounded_background);
				mSpecialtyRankImg.setVisibility(GONE);
			}

		}

		return this;
	}
}
