/*
 * Inflates a two-text layout into itself and fills it from a ContactInfo: the entry's key goes in
 * the first text and its value in the second. setItem returns the view, so a caller can create,
 * fill and add a row in one expression.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.ContactInfo;

/**
 * Key and value row, read only. PersonalEditableEntryView is the same row with an editable value.
 */
public class PersonalEntryView extends FrameLayout {

    private TextView mTextView1;
    private TextView mTextView2;

    public PersonalEntryView(Context context) {
        this(context, null, 0);
    }

    public PersonalEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; the layout is attached to this FrameLayout, so the
     * look-ups below find its children.
     */
    public PersonalEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_personal_info_entry, this);
        mTextView1 = (TextView) findViewById(R.id.textView1);
        mTextView2 = (TextView) findViewById(R.id.textView2);
    }

    /**
     * @return object the fluent method
     */
    public PersonalEntryView setItem(ContactInfo entry) {
        mTextView1.setText(entry.getKey());
        mTextView2.setText(entry.getValue());
        return this;
    }
}
