/*
 * Draws nothing of its own: the line is its background colour, and its height comes from layout
 * params set on itself, 1 dp turned into pixels by GraphicsUtil.
 */
package com.dralania.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dralania.R;
import com.dralania.utils.GraphicsUtil;

/**
 * Thin full-width line that separates rows added to a vertical LinearLayout.
 */
public class DividerView extends View {

    public DividerView(Context context) {
        this(context, null);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(getResources().getColor(R.color.bayt_border_light_gray));
        // These params hold only when the view is added with none of its own; an XML parent or
        // addView with params replaces them.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GraphicsUtil.dpToPx(1)));
    }
}
