/*
 * Shows a titled text panel in one of two modes: a single HTML description, or, when the item
 * carries name and value pairs, a list of label and value text views built in code and added to
 * the ll container.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.NameValue;
import com.dralania.model.TextPanelItem;
import com.dralania.utils.GraphicsUtil;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class TextPanelView extends LinearLayout {

	private TextView mTextView1;
	private TextView mTextView2;

    public TextPanelView(Context context) {
        super(context);

		LayoutInflater.from(context).inflate(R.layout.view_text_panel, this);

		mTextView1 = (TextView) findViewById(R.id.textView1);
		mTextView2 = (TextView) findViewById(R.id.textView2);
    }

	/**
	 * With a null or empty pair array, the description is parsed as HTML into the second text
	 * view. Otherwise that view is hidden, and each pair with a non-empty value adds a 15sp
	 * "Name:" label followed by a 14sp value. Pairs with empty values are skipped entirely, so
	 * (Age, 30) and (City, "") yield only "Age:" and "30".
	 */
	public TextPanelView setItem(TextPanelItem item) {

		if (item.nvArray == null || item.nvArray.length <= 0) {
			mTextView1.setText(item.getTitle());
			mTextView2.setText(Html.fromHtml(item.getDesc()));
		} else {
			mTextView1.setText(item.getTitle());
			mTextView2.setVisibility(View.GONE);

			LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

			for (NameValue nv : item.nvArray) {
				if (!TextUtils.isEmpty(nv.getValue())) {
					TextView tv = new TextView(getContext());
                    // Only the label gets the title font; the value keeps the default typeface.
                    CalligraphyUtils.applyFontToTextView(getContext(), tv, getContext().getString(R.string.font_title_medium));
					tv.setText(nv.getName() + ":");
					tv.setTextSize(15);
					tv.setGravity(Gravity.START);
					tv.setTextColor(getResources().getColor(
							R.color.bayt_font_black));
					// Labels fill the parent's width, while values only wrap their content.
					tv.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
					// setPaddingRelative exists only from API 17 on
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
						tv.setPaddingRelative(GraphicsUtil.dpToPx(14), 0, 0, GraphicsUtil.dpToPx(6));
					else
						tv.setPadding(GraphicsUtil.dpToPx(14), 0, 0, GraphicsUtil.dpToPx(6));
					ll.addView(tv);

					TextView tvv = new TextView(getContext());

					tvv.setText(nv.getValue());
					tvv.setGravity(Gravity.START);
					tvv.setTextSize(14);
					tvv.setTextColor(getResources().getColor(
							R.color.bayt_font_black));
					tvv.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
					// This uses the same API check as the label; the value's 15dp bottom padding,
					// against the label's 6dp, leaves a larger gap before the next pair.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
						tvv.setPaddingRelative(GraphicsUtil.dpToPx(14), 0, 0, GraphicsUtil.dpToPx(15));
					else
						tvv.setPadding(GraphicsUtil.dpToPx(14), 0, 0, GraphicsUtil.dpToPx(15));

					ll.addView(tvv);
				}
			}
		}

		return this;
	}

}
