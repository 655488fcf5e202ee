/*
 * Inflates the same level-row layout that LevelView uses, but binds no label, value or bar data.
 */
package com.dralania.compare;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dralania.R;

public class ViewCompareItem extends LinearLayout {


    public ViewCompareItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_compare_level, this);
    }
}
