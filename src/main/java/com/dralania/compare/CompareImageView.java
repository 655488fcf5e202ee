/*
 * Placeholder row for an empty section. It shows a drawable and, when the model asks for it, an
 * upgrade link that opens the upgrade screen.
 */
package com.dralania.compare;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.dralania.R;
import com.dralania.utils.ScreenManager;

public class CompareImageView extends FrameLayout {

    private final View tvUpgrade;

    public CompareImageView(Context context, CompareFragment.CompareView view) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_compare_image, this);
        tvUpgrade = findViewById(R.id.tvUpgrade);
        setModel(view);
    }

    public void setModel(CompareFragment.CompareView view) {
        // The model is cast directly, so only ImageViewModel rows may reach this method.
        CompareFragment.ImageViewModel viewModel = (CompareFragment.ImageViewModel) view;
        findViewById(R.id.iv).setBackgroundResource(viewModel.imageId);
        // Hiding the link first resets a recycled row that showed it before, so the link appears
        // only when this model's flag is set.
        tvUpgrade.setVisibility(GONE);
        if (viewModel.showUpgrade) {
            tvUpgrade.setVisibility(VISIBLE);
            tvUpgrade.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casts the context to Activity, so the row must be built with an Activity
                    // context, as the fragment's getContext provides.
                    ScreenManager.goToUpgradeScreen((Activity) getContext(), 3);
                }
            });
        }
    }
}
