/*
 * Section header row whose single text view is filled by setItem from a GroupHeaderItem:
 * HTML-formatted text, gravity and optional colours. setItem returns this for chaining.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.GroupHeaderItem;

public class GroupHeaderView extends FrameLayout {

	private TextView mTextView;

	public GroupHeaderView(Context context) {
		this(context, null, 0);
	}

	public GroupHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.view_group_header, this);

		mTextView = (TextView) findViewById(R.id.textView);
	}

	public GroupHeaderView setItem(GroupHeaderItem item) {
		mTextView.setText(Html.fromHtml(item.getText()));
		mTextView.setGravity(item.getGravity());
		// -1000 marks a colour as unset for both background and text. Any other value, including
		// 0, is applied. With -1000, the colour set by the layout or by an earlier bind stays in
		// place.
		if(item.getBgColor() != -1000)
		mTextView.setBackgroundColor(item.getBgColor());
		if(item.getTextColor() != -1000)
			mTextView.setTextColor(item.getTextColor());
		return this;
	}

}
