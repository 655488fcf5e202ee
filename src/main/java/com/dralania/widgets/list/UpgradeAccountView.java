/*
 * Shows an upgrade-now panel whose link opens the upgrade screen through ScreenManager with
 * argument 2. The constructor's context is cast to Activity on click, so it must be an Activity.
 */
package com.dralania.widgets.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralania.R;
import com.dralania.utils.ScreenManager;

public class UpgradeAccountView extends LinearLayout 
{
	public UpgradeAccountView(final Context context) {
		super(context);

		LayoutInflater.from(context).inflate(R.layout.view_upgrade_account, this);

		findViewById(R.id.tvUpgradeNow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ScreenManager.goToUpgradeScreen((Activity)context, 2);
			}
		});
	}

}
