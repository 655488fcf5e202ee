/*
 * Shows one contact row from a ContactInfo as a label, a value and a status text. setItem stores
 * the item and fills the three TextViews; only the mobile row gets status handling. For that row
 * the value goes through Utils.validPhoneNumber, and the status text becomes a confirm link, a
 * confirmed mark or an invalid-number warning. Tapping confirm calls sendVerifySMS, which reads
 * the stored item back to reach its fragment, so setItem must run before any click.
 */
package com.dralania.widgets.expand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.debug.ProfileVerifyActivity;
import com.dralania.model.ContactInfo;
import com.dralania.network.requests.MobileVerificationSMSRequest;
import com.dralania.network.requests.UserStatusRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;
import com.google.i18n.phonenumbers.Phonenumber;

public class ContactInfoView extends FrameLayout {

    /**
     * Label, value and status or action text, looked up in that order from the inflated layout.
     */
    private TextView mTextView1, mTextView2, mTextView3;
    /**
     * Kept so the SMS callback can reach the item's fragment after setItem has returned; it is
     * null until setItem runs.
     */
    private ContactInfo info;

    public ContactInfoView(Context context) {
        this(context, null, 0);
    }

    public ContactInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    /**
     * Every constructor ends here. Inflating with this view as root attaches the layout's children
     * straight to this FrameLayout before the lookups below.
     */
    public ContactInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_contact_info, this);
        mTextView1 = (TextView) findViewById(R.id.textView1);
        mTextView2 = (TextView) findViewById(R.id.textView2);
        mTextView3 = (TextView) findViewById(R.id.textView3);
    }

    /**
     * @return object the fluent method
     */
    public ContactInfoView setItem(final ContactInfo info) {
        this.info = info;

        // The mobile row is found by its English or Arabic label.
        if (info.getKey().equals("Mobile Phone") || info.getKey().equals("الهاتف النقال")) {
            mTextView1.setText(info.getKey());
            // A null result means the value is not accepted as a phone number, which sends the row
            // to the invalid-number branch below.
            String phoneNumber = Utils.validPhoneNumber(info.getValue());
            if (phoneNumber != null) {
                mTextView2.setText(phoneNumber);
                UserStatusRequest.UserStatus status = info.getUserStatus();
                // A null status is shown as confirmed, the same as a verified number; only a known
                // unverified status offers the confirm link.
                if (status != null && !status.isMobileVerified())
                {
                    mTextView3.setText(getResources().getString(R.string.confirm));
                    mTextView3.setTextColor(getResources().getColor(R.color.bayt_blue));

                    mTextView3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendVerifySMS();
                            }
                        });
                }
                else {
                    mTextView3.setTextColor(getResources().getColor(R.color.greenNewTag));
                    mTextView3.setText(getResources().getString(R.string.confirmed));
                }

            } else {
                mTextView3.setTextColor(getResources().getColor(R.color.font_red));
                mTextView3.setText(getResources().getString(R.string.invalid_mobile_number));
                // The raw value is shown with every "@" removed.
                mTextView2.setText(info.getValue().replace("@", ""));

                mTextView3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands control to the fragment's header button handler with code 5.
                        info.getFragment().headerViewBtn(5);
                    }
                });
            }


        } else {
            // Other rows show only key and value, and the status text is not touched by this call.
            mTextView1.setText(info.getKey());
            mTextView2.setText(info.getValue());
        }


        return this;
    }

    private void sendVerifySMS() {
        // The progress dialog is created and handed to the request before it runs.
        new MobileVerificationSMSRequest(getContext(), DialogsManager.showProgressDialog(getContext())) {
            @Override
            public void onCallBack(String url, MobileVerificationSMSRequest.SMSVerificationResponse result, AjaxStatus status) {
                // Only a response that reports the SMS as sent, with an item still set, leads on;
                // a null or unsent result does nothing here.
                if (result != null && result.isSent() && info != null) {
                    BaytApp.trackUIEvent(info.getFragment().getContext(), "Send_SMS_verfication_code_from_profile");
                    // Opens the verification screen from the item's fragment with request code
                    // 1000.
                    ProfileVerifyActivity.open(info.getFragment(), 1000);
                }
            }
        }.execute();

    }
}
