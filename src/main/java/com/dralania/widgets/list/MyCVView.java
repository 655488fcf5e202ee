/*
 * Shows one CV row: the title, a last-modified line, a primary label for the default CV, and a
 * tick with a highlighted icon when the CV is selected. setItem binds a SimpleCV to these views
 * and returns the view for chaining.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.SimpleCV;

public class MyCVView extends FrameLayout {
	
    private final TextView primaryView;
	
	private final ImageView mCVIcon;
	
	private final ImageView ivTick;
	/**
	 * Icon resources that setItem swaps between unselected and selected CVs.
	 */
	private int cvNormal = R.drawable.cv;
	private int cvSelected = R.drawable.selected_cv;
	
	private final TextView mTextView1;
	private final TextView mTextView2;
	
	private int colorBlue;
	private int colorTransparent;
	private int colorWhite;
	private int colorGray;
	private int colorBlack;
	
	/**
	 * Inflates the row into this view and looks up its child views and colors once, so that
	 * setItem only has to set values.
	 */
	@SuppressWarnings("deprecation")
    public MyCVView(Context context,
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        LayoutInflater.from(context).inflate(R.layout.view_my_cv_view, this);
        
        mTextView1 = (TextView) findViewById(R.id.textView1);
        mTextView2 = (TextView) findViewById(R.id.textView2);
        primaryView = (TextView) findViewById(R.id.primaryCvView);
        mCVIcon = (ImageView) findViewById(R.id.cvIconImageView);
        ivTick = (ImageView) findViewById(R.id.ivTick);
        
        Resources res = getResources();
        colorBlue = res.getColor(R.color.bayt_blue);
        colorTransparent = res.getColor(android.R.color.transparent);
        colorWhite = res.getColor(R.color.bayt_font_white);
        colorGray = res.getColor(R.color.bayt_font_gray);
        colorBlack = res.getColor(R.color.bayt_font_black);
    }

    public MyCVView(Context context) {
        this(context, null, 0);
    }

    public MyCVView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Hiding with INVISIBLE rather than GONE keeps the label's and the tick's space in the layout,
     * so the row keeps the same shape whether or not the CV is default or selected.
     */
    public MyCVView setItem(SimpleCV cv) {
        
        mTextView1.setText(cv.getTitle());
        // last_modified is a format string that takes the update date as its argument.
        mTextView2.setText(getContext().getString(R.string.last_modified, cv.getLastUpdated()));

        if ((cv.isDefault())) {
        	primaryView.setVisibility(View.VISIBLE);
        } else {
            primaryView.setVisibility(View.INVISIBLE);
        }
        
        if (cv.isSelected()) {
        	ivTick.setVisibility(View.VISIBLE);
        	mCVIcon.setImageResource(cvSelected);
        } else {
        	ivTick.setVisibility(View.INVISIBLE);
        	mCVIcon.setImageResource(cvNormal);
        }
        
        return this;
        
    }
    
}
