/*
 * Editable row that shows a ContactInfo key as its label and puts the value into an edit field.
 * The host calls setItem to fill the row and later calls getValue to collect whatever the user
 * typed. requestFocused moves input focus to the field.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.ContactInfo;

public class PersonalEditableEntryView extends FrameLayout {

    private TextView mTextView1;
    /**
     * Editable value field; its current text is what getValue returns.
     */
    private EditText mTextView2;

    public PersonalEditableEntryView(Context context) {
        this(context, null, 0);
    }

    public PersonalEditableEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonalEditableEntryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public PersonalEditableEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_personal_info_editable_entry, this);
        mTextView1 = (TextView) findViewById(R.id.textView1);
        mTextView2 = (EditText) findViewById(R.id.textView2);
    }

    /**
     * @return object the fluent method
     */
    public PersonalEditableEntryView setItem(ContactInfo entry) {
        // Only key and value are read from the entry; it is not kept after this call.
        mTextView1.setText(entry.getKey());
        mTextView2.setText(entry.getValue());
        return this;
    }

    public String getValue() {
        // Returns the text as currently edited, not the value given to setItem; an emptied field
        // gives "".
        return mTextView2.getText().toString();
    }

    public void requestFocused() {
        // Focuses the edit field itself rather than this FrameLayout.
        mTextView2.requestFocus();
    }
}
