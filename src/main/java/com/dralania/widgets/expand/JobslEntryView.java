package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.ContactInfo;

/**
 * Browse row: a name (a job role, a city or "jobs in" a country) and its number of jobs. Callers
 * attach their own click listener.
 */
public class JobslEntryView extends FrameLayout {

    private TextView mNameTextView;
    private TextView mCountTextView;

    public JobslEntryView(Context context) {
        this(context, null, 0);
    }

    public JobslEntryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JobslEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_jobs_entry, this);
        mNameTextView = (TextView) findViewById(R.id.nameTextView);
        mCountTextView = (TextView) findViewById(R.id.countTextView);
    }

    /**
     * The key is the name and the value the job count, shown as given; a null count shows nothing.
     *
     * @return object the fluent method
     */
    public JobslEntryView setItem(ContactInfo entry) {
        mNameTextView.setText(entry.getKey());
        mCountTextView.setText(entry.getValue());
        return this;
    }
}
