/*
 * Shows a company description parsed as HTML, with a read-more link. Each click on the link
 * switches the text between full length and a four-line limit, and swaps the link label to match.
 * The expanded flag keeps the current state between clicks. It starts false, so the first click
 * expands the text.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.ViewType;

public class AboutCompanyView extends LinearLayout implements View.OnClickListener, ViewType {
	private final TextView tvCompany, tvReadMore;
	private boolean expanded;

	public AboutCompanyView(Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_about_company, this);

		tvCompany = (TextView) findViewById(R.id.tvCompany);
		tvReadMore = (TextView) findViewById(R.id.tvReadMore);
		tvReadMore.setOnClickListener(this);
	}

	public void setCompany(String company) {
		tvCompany.setText(Html.fromHtml(company));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvReadMore:
			if (expanded) {
				tvCompany.setMaxLines(4);
				expanded = false;
				tvReadMore.setText(getResources().getString(R.string.read_more));
			} else {
				// Integer.MAX_VALUE serves as "no line limit". Collapsing restores the four-line
				// cap.
				tvCompany.setMaxLines(Integer.MAX_VALUE);
				tvReadMore.setText(getResources().getString(R.string.read_less));
				expanded = true;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public int getType() {
		return 43;
	}
}
