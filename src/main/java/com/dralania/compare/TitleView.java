/*
 * Section header row whose single text view shows the title of a TitleViewModel; the adapter calls
 * setTitle again when it reuses the row.
 */
package com.dralania.compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;

public class TitleView extends FrameLayout {
    public TitleView(Context context, CompareFragment.CompareView view) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.view_compare_title, this);
        setTitle(view);
    }

    public void setTitle(CompareFragment.CompareView view) {
        CompareFragment.TitleViewModel viewTitle = (CompareFragment.TitleViewModel) view;
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        textView.setText(viewTitle.getTitle());

    }
}
