/*
 * Renders a section header row whose text, gravity and optional colors all come from the
 * GroupHeaderItem passed to setItem.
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

/**
 * View for group header
 */
public class NewGroupHeaderView extends FrameLayout {
	private TextView mTextView;

	public NewGroupHeaderView(Context context) {
		this(context, null);
	}

	public NewGroupHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewGroupHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.view_group_header_new, this);

		mTextView = (TextView) findViewById(R.id.textView);
	}

	public NewGroupHeaderView setItem(GroupHeaderItem item) {
		// The text goes through Html.fromHtml, so tags in it are applied as formatting rather than
		// shown.
		mTextView.setText(Html.fromHtml(item.getText()));
		mTextView.setGravity(item.getGravity());

		// -1000 means no custom color
		if (item.getBgColor() != -1000) {
			// When a color is -1000 the view is left as is, so a reused row keeps any color set by
			// an earlier item.
			mTextView.setBackgroundColor(item.getBgColor());
		}

		if (item.getTextColor() != -1000) {
			mTextView.setTextColor(item.getTextColor());
		}

		return this;
	}
}
