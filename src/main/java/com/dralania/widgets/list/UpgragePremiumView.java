/*
 * Shows an upgrade-to-premium banner in which the whole view is clickable, not just a button. A
 * tap passes a URL pattern containing a %s placeholder to Utils.openUrlByLanguage.
 */
package com.dralania.widgets.list;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dralania.R;
import com.dralania.utils.Utils;

public class UpgragePremiumView extends FrameLayout {

	public UpgragePremiumView(Context context) {
		this(context, null, 0);
	}

	public UpgragePremiumView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public UpgragePremiumView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
		this(context, attrs, defStyleAttr);
	}

	public UpgragePremiumView(Context context, AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		// With attachToRoot true, the inflated layout becomes a direct child of this FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.view_update_to_premium, this, true);

		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.openUrlByLanguage(getContext(), "http://www.company.example/%s/account-upgrade/");
			}
		});
	}
}
