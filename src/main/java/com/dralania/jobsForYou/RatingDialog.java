/*
 * Decides through a stored counter when to ask the user to rate the job list, and shows a dialog
 * that records the chosen rating as an analytics event. The dialog cannot be dismissed by back or
 * outside taps: submit with a rating above 0 stops all future prompts, while cancel resets the
 * counter to SHOW_LATER.
 */
package com.dralania.jobsForYou;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.utils.PrefManager;

class RatingDialog {
    static final String RATING_DIALOG_SHOW_KEY = "RATING_DIALOG_SHOW_KEY";
    public static int DONT_SHOW_AGAIN = 0;
    public static int SHOW_LATER = 1;
    public static int SHOW = 2;

    /**
     * Loaded once from the app context and indexed by the integer rating, so each array needs an
     * entry for 0 and for every rating the bar allows.
     */
    static String[] lbls = BaytApp.getAppContext().getResources().getStringArray(R.array.jobs_for_you_rating);
    static String[] events = BaytApp.getAppContext().getResources().getStringArray(R.array.jobs_for_you_rating_events);

    public static void show(final Context context) {
        // Stored counter: DONT_SHOW_AGAIN disables the dialog, otherwise it is shown on every SHOW-th call
        int rateCount = PrefManager.getInstance(context).getInteger(RATING_DIALOG_SHOW_KEY, SHOW_LATER);
        if (rateCount != DONT_SHOW_AGAIN) {
            // Starting from SHOW_LATER (1), the first call stores 2 and shows nothing; the next
            // finds 2, an even number, and shows the dialog without changing the counter, so
            // leaving without choosing shows it again next time.
            if (rateCount % SHOW == 0) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_rate_jobs_for_u);
                // Not cancellable, so the counter only changes through the cancel or submit
                // buttons.
                dialog.setCancelable(false);
                final RatingBar rb = (RatingBar) dialog.findViewById(R.id.rbJobsForYou);
                dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Resetting to 1 means the next call only bumps the counter to 2 and the
                        // one after shows the dialog again.
                        PrefManager.getInstance(context).putInteger(RATING_DIALOG_SHOW_KEY, SHOW_LATER);
                        dialog.dismiss();
                    }
                });
                final TextView submit = (TextView) dialog.findViewById(R.id.tvSubmit);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fractional ratings are truncated, e.g. 3.5 stars becomes 3.
                        int rating = (int) rb.getRating();
                        if (rating == 0) {
                            Toast.makeText(context, "Please rate", Toast.LENGTH_LONG).show();
                        } else {
                            BaytApp.trackUIEvent(context, events[rating]);
                            // Storing DONT_SHOW_AGAIN makes every later call return without
                            // showing anything.
                            PrefManager.getInstance(context).putInteger(RATING_DIALOG_SHOW_KEY, DONT_SHOW_AGAIN);
                            dialog.dismiss();
                        }
                    }
                });
                final TextView tv = (TextView) dialog.findViewById(R.id.tvRating);
                rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        int rate = (int) rating;
                        // The label follows the bar, and submit stays disabled while the rating
                        // truncates to 0.
                        tv.setText(lbls[rate]);
                        if (rate == 0) {
                            submit.setEnabled(false);
                        } else {
                            submit.setEnabled(true);
                        }
                    }
                });
                dialog.show();
            } else {
                // Odd counters only advance, so the dialog appears on every second call.
                PrefManager.getInstance(context).putInteger(RATING_DIALOG_SHOW_KEY, ++rateCount);
            }
        }
    }
}
