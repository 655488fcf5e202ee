/*
 * Builds and shows the app's dialogs and share sheets from static helpers, and each one takes the
 * caller's Context to create its views and start intents. Most helpers put together an
 * AlertDialog.Builder, wire button or row clicks to a small listener interface declared at the
 * end, and return the shown Dialog. The rate and invite prompts keep a counter in PrefManager
 * across calls to decide when to reappear, and -2 there stops them for good. The invite prompt
 * also picks one of two random variants and tracks its events through BaytApp. Share targets are
 * found by getShareIntent, which scans the activities that can take a plain-text send.
 */
package com.dralania.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.network.AbstractRequest;
import com.sbstrm.appirater.Appirater;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DialogsManager {

    /**
     * Shows an indeterminate progress spinner with the given string resource as its message. The
     * last argument makes it non-cancelable, so only the caller's dismiss on the returned Dialog
     * closes it.
     */
    public static Dialog showProgressDialog(Context context , int msg) {
        Dialog d = ProgressDialog.show(context, null, context.getString(msg), true, false);
        return d;
    }

    public static Dialog showProgressDialog(Context context) {
        // This overload of ProgressDialog.show has no cancelable argument, so the spinner is made
        // non-cancelable on the next line.
        Dialog d = ProgressDialog.show(context, null, context.getString(R.string.please_wait));
        d.setCancelable(false);
        return d;
    }


    public static Dialog showDialog(Context context, String title, String msg) {

        CharSequence msg2 = msg;
        // Renders the message as HTML so callers can pass simple markup. If parsing throws, the
        // plain string is shown as it is.
        try {
            msg2 = Html.fromHtml(msg);
        } catch (Exception e) {
            msg2 = msg;
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg2);


        // A null listener is enough here because an AlertDialog button dismisses the dialog by
        // itself.
        builder.setPositiveButton(R.string.ok, null);

        Dialog d = builder.show();
        return d;
    }

    public static Dialog showDialogMaterial(Context context, String title, String msg) {

        AlertDialog.Builder builder;
        // THEME_DEVICE_DEFAULT_LIGHT only exists from API 14, so older devices get the builder's
        // default theme.
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(context);
        } else {
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        CharSequence msg2 = msg;
        try {
            msg2 = Html.fromHtml(msg);
        } catch (Exception e) {
            msg2 = msg;
        }
        builder.setTitle(title);
        builder.setMessage(msg2);


        builder.setPositiveButton(R.string.ok, null);

        Dialog d = builder.show();
        return d;
    }

    /**
     * Resolves both string resources and hands them to the String overload, so the message also
     * goes through HTML parsing.
     */
    public static Dialog showDialog(Context context, int title, int msg) {
        return showDialog(context, context.getString(title), context.getString(msg));
    }



    /**
     * Shows a connection-error dialog whose Retry button sends the same request again, using the
     * method that matches type. Cancel just closes it.
     */
    public static void showRetryDialog(Context context, final AbstractRequest<?> request, final AbstractRequest.RequestType type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error);
        builder.setMessage(R.string.error_connection);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.retry, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // POST, GET and EXECUTE all go back through execute(). Only DELETE and PUT have
                // their own calls, and a type not listed here does nothing on Retry.
                switch (type) {
                    case DELETE:
                        request.delete();
                        break;
                    case PUT:
                        request.put();
                        break;
                    case POST:
                    case GET:
                    case EXECUTE:
                        request.execute();
                        break;
                }
            }
        });
        Dialog d = builder.create();
        d.show();
    }


    /**
     * Shows a yes/no dialog from string resources. Each button closes the dialog first and then
     * calls the matching listener method.
     */
    public static Dialog showPromitDialog(Context context, int title, int msg, final PromitListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(R.string.yes), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onYesClicked();
            }
        });
        builder.setNegativeButton(R.string.no, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onNoClicked();
            }
        });
        Dialog d = builder.create();
        d.show();
        return d;
    }


    public static Dialog showPromitDialog(Context context, String title, String msg, String positive, String negative, final PromitListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The title is optional here, and a null title leaves the dialog without a title bar.
        if (title != null)
            builder.setTitle(title);

        // Unlike showDialog, there is no fallback if the HTML parsing fails.
        builder.setMessage(Html.fromHtml(msg));
        builder.setPositiveButton(positive, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onYesClicked();
            }
        });
        builder.setNegativeButton(negative, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onNoClicked();
            }
        });
        Dialog d = builder.create();
        d.show();
        return d;
    }

    /**
     * Same as the resource-based yes/no dialog, but with caller-chosen button labels and the
     * device-default light theme on API 14 and later.
     */
    public static Dialog showPromitDialog(Context context, int title, int msg, int positiveLable, int negativeLable, final PromitListener listener) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT < 14)
            builder = new AlertDialog.Builder(context);
        else
            builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(context.getString(positiveLable), new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onYesClicked();
            }
        });
        builder.setNegativeButton(negativeLable, new OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                listener.onNoClicked();
            }
        });
        Dialog d = builder.create();

        d.show();
        return d;
    }

    /**
     * Opens the system chooser for a plain-text send. The subject extra is added only when one is
     * given.
     */
    public static void showTextShareDialog(Context context, String subject, String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        if (subject != null)
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_using)));
    }

    public static void reportProblem(final Context context, String userId) {
        // The leading blank lines leave room for the user to type above the separator. The block
        // below it lists app name, OS version, device brand/model, and the user id when UserUtils
        // has a logged-in user.
        String body = "\n\n\n----------------------------------------------------------\n"
                + Utils.getAppName() + " - " + "4.8.3" + "\n"
                + "OS version: " + Utils.getAndroidVersion() + "\n"
                + "Device: " + android.os.Build.BRAND + "/" + android.os.Build.MODEL + "\n"
                + (UserUtils.getAppUser(context) == null ? "" : ("User id: " + UserUtils.getAppUser(context).getId() + "\n"));

        // ACTION_SENDTO with a mailto URI limits the chooser to email apps.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:mobile@jobsapp.example"));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Android JobsApp app | Report a problem");
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        context.startActivity(Intent.createChooser(emailIntent, context.getResources().getString(R.string.report_using)));
        // The event is tracked once the chooser has been started, whatever the user then picks.
        BaytApp.trackUIEvent(context, "report_aproblem");
    }

    public static Dialog showConfirmationDialog(final Context context, String title, final EntryListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        // The input field is built in code and black text is forced on it. There is only an OK
        // button, so closing the dialog any other way never calls the listener.
        final EditText editText = new EditText(context);

        editText.setTextColor(Color.BLACK);
        editText.setSingleLine();
        builder.setView(editText);

        // Set up the buttons
        builder.setPositiveButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes the raw field text, which may be empty. It is not trimmed or checked.
                listener.onDone(editText.getText().toString());

            }
        });
        return builder.show();
    }

    /**
     * Asks for one line of free text and passes it to listener.onDone on OK. Back or an outside
     * tap closes the dialog without a callback.
     */
    public static Dialog showEntryDialog(final Context context, String title, final EntryListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        final EditText editText = new EditText(context);
        editText.setTextColor(Color.BLACK);
        editText.setSingleLine();
        builder.setView(editText);

        // Set up the buttons
        builder.setPositiveButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDone(editText.getText().toString());

            }
        });
        return builder.show();
    }

    /**
     * Same as the two-argument entry dialog, but the field starts out filled with initValue so the
     * user can edit an existing value.
     */
    public static Dialog showEntryDialog(final Context context, String title, String initValue,
                                         final EntryListener listener) {

        String fontPath = context.getString(R.string.font_normal);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        final EditText editText = new EditText(context);
        editText.setTextColor(Color.BLACK);
        editText.setSingleLine();

        editText.setText(initValue);
        builder.setView(editText);

        // Set up the buttons
        builder.setPositiveButton(R.string.ok, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDone(editText.getText().toString());

            }
        });
        return builder.show();
    }

    /**
     * Shows a single-choice list of items using their toString text. A tap passes both the index
     * and the item to the listener, and AlertDialog then closes the list.
     */
    public static Dialog showItemsDialog(final Context context, String title, final Object[] items,
                                         final ItemsListener listener) {
        String fontPath = context.getString(R.string.font_normal);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_1, items) {

            @SuppressLint("RtlHardcoded")
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                // Rows are forced to left alignment whatever the layout direction, which is why
                // the RtlHardcoded lint warning is suppressed.
                if (v instanceof TextView) {
                    ((TextView) v).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else if (v instanceof ViewGroup) {
                }

                return v;
            }
        };
        builder.setAdapter(adapter, new OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the adapter position, so it indexes items directly.
                listener.onItemClick(which, items[which]);

            }
        });
        return builder.show();
    }


    /**
     * Shows a checkbox list whose choices build up in selectedItems, capped at limit entries. The
     * list is handed to the listener only when Done is pressed.
     */
    public static Dialog showMultiSelectionItemsDialog(final Context context, String title, final Object[] items,
                                                       final MultiItemsListener listener, final int limit, final int limitError) {

        // Shared by every row's click handler and the Done button. It holds the chosen items
        // themselves, not their positions, and membership is tested with equals.
        final ArrayList<Object> selectedItems = new ArrayList<>();

        String fontPath = context.getString(R.string.font_normal);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);

        builder.setPositiveButton(R.string.done, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onItemSelected(selectedItems);
            }
        });

        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_multiple_choice, items) {

            @Override
            @SuppressLint("RtlHardcoded")
            public View getView(final int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                // The multiple-choice row layout inflates a checkable text row, so this cast holds
                // for the layout used above.
                final Checkable checkable = ((Checkable) v);
                final Object item = items[position];

                if (v instanceof TextView) {
                    ((TextView) v).setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else if (v instanceof ViewGroup) {
                }
                // Rows are recycled while scrolling, so each time a row is bound its check state
                // is set again from selectedItems rather than kept from its last item.
                checkable.setChecked(selectedItems.contains(item));

                // A click handler on the row view itself takes over from the list's own choice
                // handling, which is why setAdapter is given a null listener.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is toggled first and then checked against the limit. For
                        // example, with limit 3 and three items already chosen, a fourth tap gives
                        // 3 + 1 > 3, so the check is undone and the limitError toast is shown.
                        checkable.setChecked(!checkable.isChecked());
                        if (checkable.isChecked()) {
                            if (selectedItems.size() + 1 > limit) {
                                checkable.setChecked(false);
                                DialogsManager.showToast(context, limitError);
                            } else
                                selectedItems.add(items[position]);
                        } else
                            selectedItems.remove(items[position]);

                    }
                });

                return v;
            }
        };
        // The list's own click callback is null because each row handles its clicks in getView.
        builder.setAdapter(adapter, null);
        return builder.show();
    }

    /**
     * d is a string resource id shown as a short toast.
     */
    public static void showToast(Context context, int d) {
        Toast toast = Toast.makeText(context, d, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Callback for the two-button dialogs, with one method per button.
     */
    public interface PromitListener {
        public void onYesClicked();

        public void onNoClicked();
    }

    /**
     * Callback for showItemsDialog, which gets the tapped position and the element at that
     * position.
     */
    public interface ItemsListener {
        public void onItemClick(int which, Object item);
    }

    /**
     * Callback for the multi-select dialog. It gets the live selection list, which may be empty if
     * nothing was checked.
     */
    public interface MultiItemsListener {
        public void onItemSelected(List<Object> selectedItems);
    }

    /**
     * Callback for the entry dialogs, which gets the field's text when OK is pressed.
     */
    public interface EntryListener {
        public void onDone(String entry);
    }

    

    /**
     * Decides on each call whether to show the rate prompt, using RATE_COUNTER in PrefManager. A
     * value of -2 means the user rated or declined, so nothing happens again.
     */
    public static void showRate(final Context context) {
        int prefs = PrefManager.getInstance(context).getInteger("RATE_COUNTER", 0);

        if (prefs != -2) {
            // From 0 the prompt shows on the first call. After "later" the counter is set to 1,
            // and each call after that adds one (1→2, 2→3, 3→4, 4→5). The call that reads 5 shows
            // it again, which is every fifth call. If no button callback runs, the counter stays
            // at its multiple of five and the next call shows the prompt again.
            if (prefs % 5 == 0) { //prefs =0,5,10,15,...etc we will show the pop up
                BaytApp.trackUIEvent(context, "view_rate_our_app_after_apply");
                Appirater.showRateDialog(context, new Appirater.OnButtonClicked() {

                    @Override
                    public void onRateLater() {
                        // Setting 1, not 0, starts the five-call wait again instead of showing it
                        // on the very next call.
                        PrefManager.getInstance(context).putInteger("RATE_COUNTER", 1);

                    }

                    @Override
                    public void onRate() {
                        BaytApp.trackUIEvent(context, "click_rate_our_app_after_apply");
                        PrefManager.getInstance(context).putInteger("RATE_COUNTER", -2);
                    }

                    @Override
                    public void onNoThanks() {
                        PrefManager.getInstance(context).putInteger("RATE_COUNTER", -2);
                    }
                });

            } else {
                PrefManager.getInstance(context).putInteger("RATE_COUNTER", prefs + 1);
            }
        }
    }

    /**
     * Decides on each call whether to show the invite-friends dialog, using INVITE_COUNTER the
     * same way as showRate but with a period of ten. It then fills the custom layout for one of
     * two randomly picked variants.
     */
    public static void showShareDialog(final Context context) {
        String okEvent = "";
        String noEvent = "";
        String viewEvent = "";
        int prefs = PrefManager.getInstance(context).getInteger("INVITE_COUNTER", 0);

        if (prefs != -2) {
            if (prefs % 10 == 0) { //prefs =0,10,20,30,...etc we will show the pop up

                // nextInt(2) gives 0 or 1. Variant 0 keeps the default title and A-suffixed event
                // names. Variant 1 switches to the B names and title, and also never shows the two
                // options gated on abRandonNumber == 0 below.
                int abRandonNumber = new Random().nextInt(2);

                viewEvent = "invite_friend_AfterApply_view_A";
                okEvent = "invite_friend_AfterApply_clicked_invite_A";
                noEvent = "invite_friend_AfterApply_clicked_NoThanks_A";

                String title = context.getString(R.string.if_you_find_bayt_com_app_is_useful_invite_your_friends_to_take_advantage_of_it);

                if (abRandonNumber == 1) {
                    viewEvent = "invite_friend_AfterApply_view_B";
                    okEvent = "invite_friend_AfterApply_clicked_invite_B";
                    noEvent = "invite_friend_AfterApply_clicked_NoThanks_B";
                    title = context.getString(R.string.do_u_like_our_app);
                }

                // The click handlers are anonymous classes, so they need final copies of the event
                // names chosen above.
                final String finalOkEvent = okEvent;

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_share);

                TextView tvFb = (TextView) dialog.findViewById(R.id.tvFb);
                TextView tvTwitter = (TextView) dialog.findViewById(R.id.tvTwitter);
                TextView tvWhatsApp = (TextView) dialog.findViewById(R.id.tvWhatsApp);
                TextView tvSms = (TextView) dialog.findViewById(R.id.tvSms);
                TextView tvEmail = (TextView) dialog.findViewById(R.id.tvEmail);
                TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
                tvTitle.setText(title);
                // Each installed-app option is only made visible and wired up when its package is
                // present. SMS and email below are wired up on every showing.
                if (Utils.isAppInstalled("com.facebook.katana")) {
                    tvFb.setVisibility(View.VISIBLE);

                    tvFb.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BaytApp.trackUIEvent(context, "invite_friends_to_app_after_apply");
                            BaytApp.trackUIEvent(context, "A/B Testing", finalOkEvent, "Invite friend to app after apply popup");
                            // Any share choice resets the counter to 1, so the dialog comes back
                            // after another ten calls rather than at once.
                            PrefManager.getInstance(context).putInteger("INVITE_COUNTER", 1);

                            List<Intent> targetedShareIntents = new ArrayList<Intent>();

                            // The package test is a substring match on the lower-cased package and
                            // activity names of plain-text send targets.
                            Intent facebookIntent = getShareIntent("facebook", "", context.getString(R.string.invite_friends_text_apply));
                            if (facebookIntent != null)
                                targetedShareIntents.add(facebookIntent);
                            // The first intent becomes the chooser's main target, and any others
                            // would be shown as extra initial options.
                            Intent chooser = Intent.createChooser(targetedShareIntents.remove(0), "");
                            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                            context.startActivity(chooser);
                            dialog.dismiss();

                        }
                    });
                }

                if (Utils.isAppInstalled("com.twitter.android") && abRandonNumber == 0) {
                    tvTwitter.setVisibility(View.VISIBLE);

                    tvTwitter.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            BaytApp.trackUIEvent(context, "invite_friends_to_app_after_apply");
                            BaytApp.trackUIEvent(context, "A/B Testing", finalOkEvent, "Invite friend to app after apply popup");
                            PrefManager.getInstance(context).putInteger("INVITE_COUNTER", 1);

                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // Targets one composer activity by explicit class name instead of
                            // going through a chooser.
                            intent.setClassName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_friends_text_apply));
                            context.startActivity(intent);
                            dialog.dismiss();

                        }
                    });
                }

                if (Utils.isAppInstalled("com.whatsapp") && abRandonNumber == 0) {
                    tvWhatsApp.setVisibility(View.VISIBLE);

                    tvWhatsApp.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BaytApp.trackUIEvent(context, "A/B Testing", finalOkEvent, "Invite friend to app after apply popup");
                            BaytApp.trackUIEvent(context, "invite_friends_to_app_after_apply");
                            PrefManager.getInstance(context).putInteger("INVITE_COUNTER", 1);

                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_friends_text_apply));
                            sendIntent.setType("text/plain");
                            // Limits the plain-text send to that one package.
                            sendIntent.setPackage("com.whatsapp");
                            context.startActivity(sendIntent);
                            dialog.dismiss();

                        }
                    });
                }

                tvSms.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BaytApp.trackUIEvent(context, "A/B Testing", finalOkEvent, "Invite friend to app after apply popup");
                        BaytApp.trackUIEvent(context, "invite_friends_to_app_after_apply");
                        PrefManager.getInstance(context).putInteger("INVITE_COUNTER", 1);

                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                        sendIntent.putExtra("sms_body", context.getString(R.string.invite_friends_text_apply));
                        // This MIME type with ACTION_VIEW opens the messaging app's compose
                        // screen, with the text pre-filled through sms_body.
                        sendIntent.setType("vnd.android-dir/mms-sms");
                        context.startActivity(sendIntent);
                        dialog.dismiss();
                    }
                });

                tvEmail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        BaytApp.trackUIEvent(context, "A/B Testing", finalOkEvent, "Invite friend to app after apply popup");
                        BaytApp.trackUIEvent(context, "invite_friends_to_app_after_apply");
                        PrefManager.getInstance(context).putInteger("INVITE_COUNTER", 1);

                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.invite_friends));
                        i.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.invite_friends_text_apply));
                        // Restricts the message/rfc822 send to a single mail app package.
                        i.setPackage("com.google.android.gm");
                        context.startActivity(i);
                        dialog.dismiss();

                    }
                });
                final String finalNoEvent = noEvent;
                dialog.findViewById(R.id.tvNoThanks).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        BaytApp.trackUIEvent(context, "A/B Testing", finalNoEvent, "Invite friend to app after apply popup");
                        // -2 stops the invite dialog for good, because both branches above are
                        // skipped on later calls.
                        PrefManager.getInstance(context).putInteger("INVITE_COUNTER", -2);
                    }
                });

                dialog.findViewById(R.id.tvRemindMeLater).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // "Remind me later" only resets the wait to ten calls. If the dialog is
                        // closed with back or an outside tap, no handler runs, the counter stays
                        // at its multiple of ten, and the next call shows it again.
                        PrefManager.getInstance(context).putInteger("INVITE_COUNTER", 1);
                    }
                });

                // The view event is tracked each time the dialog is actually shown, tagged with
                // the chosen variant.
                BaytApp.trackUIEvent(context, "A/B Testing", viewEvent, "Invite friend to app after apply popup");
                dialog.show();

            } else {
                PrefManager.getInstance(context).putInteger("INVITE_COUNTER", prefs + 1);
            }
        }
    }

    /**
     * Shows the custom sign-in/sign-up prompt for logged-out users and tracks that it was shown.
     * Each option tracks its own event before navigating.
     */
    public static void showPleaseSignDialog(final Context context) {

        BaytApp.trackUIEvent(context, "signin_signup_dialog_loggedoutusers");

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_please_sign);

        dialog.findViewById(R.id.tvSignIn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaytApp.trackUIEvent(context, "signin_dialog_loggedout");
                ScreenManager.goToSignInScreen(context, false, true);
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tvSignUp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BaytApp.trackUIEvent(context, "signup_dialog_loggedout");
                // The context is cast to Activity here, so this prompt must be opened from an
                // Activity. Request code 1000 is what that Activity will get back in its result
                // callback.
                ScreenManager.goToSignUpScreen((Activity) context, 1000);
                dialog.dismiss();

            }
        });

        dialog.findViewById(R.id.tvNotNow).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Looks for an installed activity that handles a plain-text ACTION_SEND and whose package or
     * activity name contains type. It returns an intent pinned to that package, or null when
     * nothing matches or no such activity exists.
     */
    public static Intent getShareIntent(String type, String subject, String text) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");

        // Uses the application context's PackageManager, so the result does not depend on the
        // caller's context.
        List<ResolveInfo> resInfo = BaytApp.getAppContext().getPackageManager().queryIntentActivities(share, 0);
        System.out.println("resinfo: " + resInfo);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Only the candidate names are lower-cased, so type has to be given in lower case
                // to match. The first match wins, in PackageManager's order.
                if (info.activityInfo.packageName.toLowerCase().contains(type) || info.activityInfo.name.toLowerCase().contains(type)) {
                    // Extras and package are set on the same intent that was used for the query,
                    // so the returned intent keeps ACTION_SEND and text/plain.
                    share.putExtra(Intent.EXTRA_SUBJECT, subject);
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found) {
                share = null;
            }
            return share;
        }
        return null;
    }
}
