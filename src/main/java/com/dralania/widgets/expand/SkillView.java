/*
 * Inflates one skill row and binds either a PrimaryCVSkill or a PrimaryCVLanguage to it through
 * setItem. A skill gets its name, its level text, a level bar whose width depends on the numeric
 * level, and edit and delete buttons tagged with the item. Because the buttons are public, click
 * handlers attached elsewhere can read that tag to tell which skill was pressed. A language fills
 * only the name and level text, and other item types change nothing.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.PrimaryCVSkill;

public class SkillView extends FrameLayout {
	private TextView mName;
	private TextView mLevel;
	private TextView mLastUsed;
	private LinearLayout mSkillOrange;
	private TextView mExperience;
	public Button mDeleteBtn, mEditBtn;

	public SkillView(Context context) {
		this(context, null, 0);
	}

	public SkillView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SkillView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(getContext()).inflate(R.layout.view_skill_new, this);

		mName = (TextView) findViewById(R.id.skillTextView);
		mLevel = (TextView) findViewById(R.id.levelTextView);
		mSkillOrange = (LinearLayout) findViewById(R.id.levelLayout);
		mDeleteBtn = (Button) findViewById(R.id.deleteBtn);
		mEditBtn = (Button) findViewById(R.id.editBtn);
	}

	public SkillView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
		this(context, attrs, defStyleAttr);
	}

	public SkillView setItem(Object item, boolean isVistorView)
	{
		if(item instanceof PrimaryCVSkill){
			PrimaryCVSkill obj = (PrimaryCVSkill) item;

			mName.setText(obj.getSkill_name());
			mLevel.setText(obj.getSkill_level());

			// A missing or non-numeric original level is caught and leaves level at 0, which
			// matches none of the branches below. In that case the bar keeps its current width.
			// For example, "2" selects the type2 width, while "5" or "abc" leaves the width
			// unchanged.
			int level = 0;
			try{
			    level = Integer.parseInt(obj.getSkill_level_org());
			}catch (Exception e){}

            if(level == 1)
                mSkillOrange.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.skill_level_width_type1);
            else if(level == 2)
                mSkillOrange.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.skill_level_width_type2);
            else if(level == 3)
                mSkillOrange.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.skill_level_width_type3);

			// The tag carries the bound skill to whatever OnClickListener is later set on these
			// buttons.
			mEditBtn.setTag(obj);
			mDeleteBtn.setTag(obj);

			// Visitors get neither button. With false, the buttons keep their current visibility.
			if(isVistorView == true){
				mEditBtn.setVisibility(GONE);
				mDeleteBtn.setVisibility(GONE);
			}
		}
		else if(item instanceof PrimaryCVLanguage) {
			PrimaryCVLanguage obj = (PrimaryCVLanguage) item;
			mName.setText(obj.getSkill_name());
			mLevel.setText(obj.getSkill_level());
		}

		return this;
	}
}
