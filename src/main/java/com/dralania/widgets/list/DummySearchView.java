/*
 * Inflates a layout that looks like a search box and makes the whole view a click target that
 * opens the job search screen, using the context given at construction.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dralania.R;
import com.dralania.utils.ScreenManager;

public class DummySearchView extends FrameLayout {

	public DummySearchView(Context context) {
		this(context, null, 0);
	}

	public DummySearchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DummySearchView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.view_home_search_dummy, this);

		// The listener is set on this container, so a tap on the inflated layout that no child
		// handles opens search. No text input is handled here.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.goToJobSearchScreen(context);
			}
		});
	}

}
