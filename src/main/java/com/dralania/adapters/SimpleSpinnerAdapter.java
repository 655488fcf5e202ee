/*
 * Spinner adapter that shows each item's toString() in a single TextView, with separate colors for
 * the closed view and the drop-down list. When flagged, it paints position 0 in a separate
 * disabled color. Item storage, the inflater and getItem come from GenericAdapter.
 */
package com.dralania.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.R;

public class SimpleSpinnerAdapter extends GenericAdapter<Object> {
    private int viewDropDefaultColor;
    private int viewDefaultColor;
    private int viewDropDisabledColor;
    private int viewDisabledColor;

    /**
     * When true, position 0 gets the disabled colors in both the closed view and the drop-down
     * list.
     */
    private boolean isFirstItemDisabled = false;


    public SimpleSpinnerAdapter(Context context, boolean isFirstItemDisabled) {
        this(context, isFirstItemDisabled, null);
    }

    public SimpleSpinnerAdapter(Context context, boolean isFirstItemDisabled, Object[] items) {
        super(context);
        this.isFirstItemDisabled = isFirstItemDisabled;
        // Closed and drop-down colors start equal; the setters change them apart.
        viewDropDefaultColor = viewDefaultColor = context.getResources().getColor(R.color.bayt_font_black);
        viewDropDisabledColor = viewDisabledColor = context.getResources().getColor(R.color.bayt_font_gray);
        addItems(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mLayoutInflater.inflate(R.layout.simple_spinner_item, parent, false);

        TextView textView = (TextView) convertView;


        // Set first because a recycled view may still hold the disabled color from position 0.
        textView.setTextColor(viewDefaultColor);

        if (isFirstItemDisabled) {
            if (position == 0)
                textView.setTextColor(viewDisabledColor);
            else
                textView.setTextColor(viewDefaultColor);
        }


        textView.setText(getItem(position).toString());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = mLayoutInflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        TextView textView = (TextView) convertView;

        textView.setTextColor(viewDropDefaultColor);

        if (isFirstItemDisabled) {
            if (position == 0)
                textView.setTextColor(viewDropDisabledColor);
            else
                textView.setTextColor(viewDropDefaultColor);
        }
        textView.setText(getItem(position).toString());
        return convertView;
    }

    /**
     * Setters do not refresh; new colors apply to views bound after the call.
     */
    public void setViewDefaultColor(int viewDefaultColor) {
        this.viewDefaultColor = viewDefaultColor;
    }

    public void setViewDisabledColor(int viewDisabledColor) {
        this.viewDisabledColor = viewDisabledColor;
    }

    public void setViewDropDefaultColor(int viewDropDefaultColor) {
        this.viewDropDefaultColor = viewDropDefaultColor;
    }

    public void setViewDropDisabledColor(int viewDropDisabledColor) {
        this.viewDropDisabledColor = viewDropDisabledColor;
    }
}
