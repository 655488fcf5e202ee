/*
 * One row for either a skill or a language: a name, a level text, and a bar whose width steps with
 * the level code. setItem branches on the runtime type. A skill carries its level code as a String
 * and a language carries it as an int, but both map onto the same three dimension widths. The
 * options icon is tagged with the bound object so the host can read it back.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.PrimaryCVSkill;

public class LanguageView extends FrameLayout {

    private TextView mName;
    private TextView mLevel;
    private LinearLayout mSkillOrange;
    /**
     * Public so the host can attach click handling; after setItem its tag holds the bound skill or
     * language.
     */
    public ImageView ivOptions;

    public LanguageView(Context context) {
        this(context, null, 0);
    }

    public LanguageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LanguageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public LanguageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_language_new, this);
        mName = (TextView) findViewById(R.id.skillTextView);
        mLevel = (TextView) findViewById(R.id.levelTextView);
        mSkillOrange = (LinearLayout) findViewById(R.id.levelLayout);
        ivOptions=(ImageView) findViewById(R.id.ivOptions);
    }

    /**
     * @param obj a PrimaryCVSkill or a PrimaryCVLanguage
     * @return object the fluent method
     */
    public LanguageView setItem(Object obj,boolean isVistorView) {
        // An object of neither type leaves the row unchanged, and the method still returns this
        // view.
        if (obj instanceof PrimaryCVSkill)
        {
            PrimaryCVSkill skill=(PrimaryCVSkill)obj;
            mName.setText(skill.getSkill_name());
            mLevel.setText(skill.getSkill_level());
            String t=skill.getSkill_level_org();
            // "1" gives the type1 width, "2" gives type2, and "3" or "4" both give type3. Any
            // other code leaves the bar at its current width, so a reused row keeps its earlier
            // width.
            if (t.equals("1"))
                mSkillOrange.getLayoutParams().width=getResources().getDimensionPixelSize(R.dimen.skill_level_width_type1);
            else if (t.equals("2"))
                mSkillOrange.getLayoutParams().width=getResources().getDimensionPixelSize(R.dimen.skill_level_width_type2);
            else if (t.equals("3")||t.equals("4"))
                mSkillOrange.getLayoutParams().width=getResources().getDimensionPixelSize(R.dimen.skill_level_width_type3);
            ivOptions.setTag(skill);
        }
        else if (obj instanceof PrimaryCVLanguage)
        {
            PrimaryCVLanguage skill=(PrimaryCVLanguage)obj;
            mName.setText(skill.getSkill_name());
            mLevel.setText(skill.getSkill_level());
            int t=skill.getSkill_level_org();
            // Same mapping with int codes: for example, 4 gives the type3 width, while 0 or 5
            // leave the width as it was.
            if (t==1)
                mSkillOrange.getLayoutParams().width=getResources().getDimensionPixelSize(R.dimen.skill_level_width_type1);
            else if (t==2)
                mSkillOrange.getLayoutParams().width=getResources().getDimensionPixelSize(R.dimen.skill_level_width_type2);
            else if (t==3||t==4)
                mSkillOrange.getLayoutParams().width=getResources().getDimensionPixelSize(R.dimen.skill_level_width_type3);
            ivOptions.setTag(skill);
            // A true flag hides the options icon; a false flag leaves its visibility unchanged.
            if(isVistorView)
                ivOptions.setVisibility(GONE);
        }
        return this;
    }
}
