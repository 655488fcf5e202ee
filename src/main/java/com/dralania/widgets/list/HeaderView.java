/*
 * Simple titled header. The constructor inflates the layout and sets the title text once. The
 * separator is made visible only when showTopSeparator is called; otherwise it keeps its
 * visibility from the layout.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.ViewType;

public class HeaderView extends LinearLayout implements ViewType {
	private final TextView tvText;
	private final View vSeparator;

	public HeaderView(Context context, String text) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_header, this);

		tvText = (TextView) findViewById(R.id.tvText);
		vSeparator = findViewById(R.id.vSeparator);

		tvText.setText(text);
	}

	/**
	 * Reports enabled in every case, regardless of any setEnabled call on this view.
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public int getType() {
		return 44;
	}

	public void showTopSeparator(){
		vSeparator.setVisibility(VISIBLE);
	}
}
