// Stand-in for appirater-android's Appirater (the library is not served): the three-button "rate this app" dialog.
package com.sbstrm.appirater;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Shows the dialog whenever it is called and stores no choice, unlike appirater-android, whose
 * buttons record in shared preferences whether and when to ask again.
 */
public class Appirater {

    public interface OnButtonClicked {
        void onRate();

        void onRateLater();

        void onNoThanks();
    }

    /**
     * "Rate" opens the app's store page; each button reports to listener.
     */
    public static void showRateDialog(final Context context, final OnButtonClicked listener) {
        final String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        new AlertDialog.Builder(context)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy using " + appName + ", would you mind taking a moment to rate it? Thanks for your support!")
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        listener.onRate();
                    }
                })
                .setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRateLater();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNoThanks();
                    }
                })
                .show();
    }
}
