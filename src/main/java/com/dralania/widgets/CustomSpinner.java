package com.dralania.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that asks its listener before opening and reports when it closes. The listener can keep
 * it shut, for example while its items are still being fetched.
 */
public class CustomSpinner extends Spinner {

    public interface OnSpinnerEventsListener {

        /**
         * @return true to let the drop-down open, false to keep it shut
         */
        boolean onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed();
    }

    private OnSpinnerEventsListener mListener;
    private boolean mOpened;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        if (mListener != null) {
            if (!mListener.onSpinnerOpened(this)) {
                return true;
            }
        }
        mOpened = true;
        return super.performClick();
    }

    /**
     * The drop-down gives the focus back to the window when it closes, which is taken as the close
     * event.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mOpened && hasWindowFocus) {
            mOpened = false;
            if (mListener != null) {
                mListener.onSpinnerClosed();
            }
        }
    }
}
