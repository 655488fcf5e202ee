package com.dralania.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Radio button that can be unchecked by tapping it again, leaving its group with no choice.
 */
public class UnselectedRadioButton extends RadioButton {

    public UnselectedRadioButton(Context context) {
        super(context);
    }

    public UnselectedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        if (isChecked() && getParent() instanceof RadioGroup) {
            // Cleared through the group so it also forgets its checked id; otherwise the group
            // would treat the next tap on this button as a change from itself.
            ((RadioGroup) getParent()).clearCheck();
        } else {
            super.toggle();
        }
    }
}
