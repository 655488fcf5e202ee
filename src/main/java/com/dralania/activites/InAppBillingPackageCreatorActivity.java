/*
 * Lets the user pick one of three promotion-credit packages, buy it through in-app billing, and
 * then promote the job given in the launching intent. Pressing Promote asks the server for a
 * transaction payload and then launches the purchase flow with that payload. The bought item is
 * then consumed, its receipt is validated by the server, and finally the promotion request is
 * sent; only that request's success finishes with EXTRA_PROMOTION_STATUS 1. The field result
 * carries the server payload between these steps: it is the expected developer payload and the
 * source of the transaction ID used to cancel on failure. mHelper is created in onCreate and
 * nulled in onDestroy, and the billing callbacks check it before touching it.
 */
package com.dralania.activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.utl.IabHelper;
import com.android.vending.billing.utl.IabResult;
import com.android.vending.billing.utl.Inventory;
import com.android.vending.billing.utl.Purchase;
import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.network.requests.GetInAppTransitionIDRequest;
import com.dralania.network.requests.PromoteJobApplicationRequest;
import com.dralania.network.requests.ValidateReciptRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.PaymentUtils;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingPackageCreatorActivity extends BaseActivity {

    /**
     * The same code comes back through onActivityResult, where mHelper decides whether the
     * activity result belongs to its purchase flow.
     */
    static final int RC_REQUEST = 10001;
    IabHelper mHelper;
    private View mType1;
    private View mType2;
    private View mType3;
    private Button promotebtn;
    /**
     * mPackageOption and productID describe the selected package and are changed together by the
     * click listener. purchase() picks the SKU from mPackageOption, while getTransactionID sends
     * productID, so they must stay in step. The defaults match type1Layout, which initViews marks
     * as selected.
     */
    private int mPackageOption = 1;
    private String productID = "com.android.bayt.type1.promotion.credit";
    private String source;
    private int jobID;
    /**
     * Raw body of the latest transaction-ID response, or null before any response arrives.
     * verifyDeveloperPayload compares purchases against it and cancelTrans extracts the
     * transaction ID from it.
     */
    private String result;

    // Listener that's called when we finish querying the items and
    // subscriptions we
    // own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs once setup succeeds. Each of the three credit SKUs that the inventory still shows
        // as owned is consumed separately through mConsumeFinishedListener. Each successful
        // consumption therefore leads to its own receipt validation and promotion request for the
        // current jobID.
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // On a failed query nothing is consumed; the user only sees the error dialog.
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Consume any credit packages that are still owned
            Purchase type1cridet = inventory
                    .getPurchase("com.android.bayt.type1.promotion.credit");
            if (type1cridet != null) {
                mHelper.consumeAsync(type1cridet, mConsumeFinishedListener);
            }

            Purchase type2cridet = inventory
                    .getPurchase("com.android.bayt.type2.promotion.credit");
            if (type2cridet != null) {
                mHelper.consumeAsync(type2cridet, mConsumeFinishedListener);
            }

            Purchase type3cridet = inventory
                    .getPurchase("com.android.bayt.type3.promotion.credit");
            if (type3cridet != null) {
                mHelper.consumeAsync(type3cridet, mConsumeFinishedListener);
            }

        }
    };
    /**
     * One listener serves every clickable view and dispatches on the view ID.
     */
    private View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.type1Layout:
                    // Each package case moves the tick, then records the option number and its
                    // SKU, so a later Promote uses this package.
                    setSelectedOption(v);
                    mPackageOption = 1;
                    productID = "com.android.bayt.type1.promotion.credit";
                    break;
                case R.id.type2Layout:
                    setSelectedOption(v);
                    mPackageOption = 2;
                    productID = "com.android.bayt.type2.promotion.credit";
                    break;
                case R.id.type3Layout:
                    setSelectedOption(v);
                    mPackageOption = 3;
                    productID = "com.android.bayt.type3.promotion.credit";
                    break;
                // Promote does not start the purchase directly: the server must first return a
                // transaction payload, and purchase() runs only when that request answers 200.
                case R.id.PromoteButton:
                    getTransactionID();
                    break;
                case R.id.cancelButton:
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("EXTRA_PROMOTION_STATUS", 0);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    break;
                default:
                    break;
            }

        }
    };
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

        // Consumption must succeed before the receipt is sent to the server, so a consume error
        // stops the chain after the dialog. The wait screen is hidden in both outcomes, while
        // ValidateRecipt shows its own progress dialog.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so validate the receipt with the server
                ValidateRecipt(purchase.getOriginalJson());
            } else {
                complain("Error while consuming: " + result);
            }
            setWaitScreen(false);
        }
    };
    // Called when a purchase flow completes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Each failure path follows the same order: show the error, hide the wait screen, then
        // tell the server to cancel the transaction through cancelTrans.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // if we were disposed of in the meantime, report and cancel the transaction.
            if (mHelper == null) {
                complain("Error purchasing:mHelper==null " + result);
                setWaitScreen(false);
                cancelTrans();
                return;
            }

            if (result.isFailure()) {
                complain("Error purchasing: " + result);
                setWaitScreen(false);
                cancelTrans();
                return;
            }
            // The purchase must carry the same payload that purchase() sent, which is the stored
            // server response.
            if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                cancelTrans();
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // Only the three known SKUs are consumed and tracked. A purchase with any other SKU
            // gets neither. The tracked event name is a fixed prefix joined with the source extra.
            if (purchase.getSku().equals("com.android.bayt.type1.promotion.credit")) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                BaytApp.trackPromoteEvent(getActivity(), "Buy_promote_one_credit_from_" + source);
            } else if (purchase.getSku().equals("com.android.bayt.type2.promotion.credit")) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                BaytApp.trackPromoteEvent(getActivity(), "Buy_promote_five_credits_from_" + source);
            } else if (purchase.getSku().equals("com.android.bayt.type3.promotion.credit")) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                BaytApp.trackPromoteEvent(getActivity(), "Buy_promote_ten_credits_from_" + source);
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing_package_creator);

        // Extras and views are set up before billing setup starts, so jobID and source are already
        // filled when an inventory callback may consume an owned credit and start the promotion.
        readExtras();
        initViews();

        mHelper = new IabHelper(this, Utils.Decrypt("", ""));

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        Log.d(TAG, "Starting setup.");
        // Setup completes asynchronously. The inventory is queried only when setup succeeded and
        // the helper was not disposed in the meantime.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                if (mHelper != null) {
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            }
        });
    }

    /**
     * The launching intent must carry an extras bundle, since its methods are called without a
     * null check. Bundle.getInt returns 0 when EXTRA_JOB_ID is absent.
     */
    private void readExtras() {
        Bundle vals = getIntent().getExtras();
        jobID = vals.getInt("EXTRA_JOB_ID");
        source = vals.getString("PACKAGE_EXTRA_SOURCE");
    }


    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mType1 = findViewById2(R.id.type1Layout);
        mType1.setOnClickListener(generalClickListener);
        mType2 = findViewById2(R.id.type2Layout);
        mType2.setOnClickListener(generalClickListener);
        mType3 = findViewById2(R.id.type3Layout);
        mType3.setOnClickListener(generalClickListener);


        // The first package starts out selected to match the default mPackageOption of 1.
        setSelectedOption(mType1);

        findViewById(R.id.PromoteButton).setOnClickListener(generalClickListener);

        // The bottom text comes from a raw resource; LinkMovementMethod makes any links in it
        // respond to taps.
        TextView BottomTextView = (TextView) findViewById2(R.id.agreeTextView);
        BottomTextView.setText(Utils.readTextFile(getActivity(), R.raw.promote_bottom));
        BottomTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }


    /**
     * Hides the icon on the two options other than v and shows it on v, so exactly one option
     * keeps its tick. Each option view must contain a child with ID icon.
     */
    private void setSelectedOption(View v) {
        if (mType1 != v) removeSelectedOption(mType1);
        if (mType2 != v) removeSelectedOption(mType2);
        if (mType3 != v) removeSelectedOption(mType3);

        v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
    }

    private void removeSelectedOption(View v) {
        v.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
    }

    /**
     * Sends request mode 1 with the current productID. The response body is stored in result
     * before the status code is checked, so an error reply also replaces the earlier payload. A
     * 200 launches the purchase, 400 shows the server's error text, 401 shows a generic connection
     * error, and other codes show nothing.
     */
    private void getTransactionID() {
        Dialog d = DialogsManager.showProgressDialog(InAppBillingPackageCreatorActivity.this);

        new GetInAppTransitionIDRequest(this, d, 1, productID) {

            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                InAppBillingPackageCreatorActivity.this.result = result;
                int responseCode = status.getCode();
                switch (responseCode) {
                    case 200:
                        purchase(result);

                        break;
                    case 400:
                        DialogsManager.showDialog(InAppBillingPackageCreatorActivity.this.getActivity(), InAppBillingPackageCreatorActivity.this.getString(R.string.error), status.getError());
                        break;
                    case 401:
                        DialogsManager.showDialog(InAppBillingPackageCreatorActivity.this, R.string.error, R.string.error_connection);
                        break;
                }
            }

        }.execute();
    }

    /**
     * playod is the server response passed through as developer payload, and
     * verifyDeveloperPayload later expects it back unchanged. The SKU comes from mPackageOption;
     * values outside 1 to 3 launch no flow after the wait screen is shown.
     */
    private void purchase(String playod) {
        setWaitScreen(true);
        switch (mPackageOption) {
            case 1:
                mHelper.launchPurchaseFlow(this, "com.android.bayt.type1.promotion.credit", RC_REQUEST,
                        mPurchaseFinishedListener, playod);
                break;
            case 2:
                mHelper.launchPurchaseFlow(this, "com.android.bayt.type2.promotion.credit", RC_REQUEST,
                        mPurchaseFinishedListener, playod);
                break;
            case 3:
                mHelper.launchPurchaseFlow(this, "com.android.bayt.type3.promotion.credit", RC_REQUEST,
                        mPurchaseFinishedListener, playod);
                break;
        }

    }

    /**
     * Logs at error level and shows the same text, prefixed with "Error: ", in a dialog.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    /**
     * Each call builds and shows a new dialog, so repeated errors stack dialogs.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Sends the purchase's original JSON to the server. Only a 200 moves on to
     * sendPromotionRequest; 400 and 401 show error dialogs, and other codes end the chain
     * silently.
     */
    private void ValidateRecipt(String recipt) {
        Dialog d = DialogsManager.showProgressDialog(InAppBillingPackageCreatorActivity.this);
        new ValidateReciptRequest(InAppBillingPackageCreatorActivity.this, d, recipt) {

            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                int responseCode = status.getCode();

                switch (responseCode) {
                    case 200:
                        sendPromotionRequest();

                        break;
                    case 400:
                        DialogsManager.showDialog(InAppBillingPackageCreatorActivity.this.getActivity(), InAppBillingPackageCreatorActivity.this.getString(R.string.error), status.getError());
                        break;
                    case 401:
                        DialogsManager.showDialog(InAppBillingPackageCreatorActivity.this, R.string.error, R.string.error_connection);
                        break;
                }
            }
        }.execute();
    }

    /**
     * Asks the server to promote jobID. On a 200 the activity finishes with status 1, but only if
     * the body parses as JSON; otherwise the exception is printed and the screen stays open. A 400
     * error body is parsed as JSON and its message field is shown; both values of action show the
     * same dialog. Any other code shows the generic connection error.
     */
    protected void sendPromotionRequest() {
        Dialog d = DialogsManager.showProgressDialog(InAppBillingPackageCreatorActivity.this);
        new PromoteJobApplicationRequest(InAppBillingPackageCreatorActivity.this, d, jobID) {

            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                JSONObject obj;

                int responseCode = status.getCode();

                switch (responseCode) {
                    case 200:
                        try {
                            obj = new JSONObject(result);

                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("EXTRA_PROMOTION_STATUS", 1);
                            setResult(RESULT_OK, resultIntent);
                            finish();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 400:

                        try {
                            obj = new JSONObject(status.getError());
                            if (obj.getString("action").equalsIgnoreCase("buy_package")) {
                                DialogsManager.showDialog(InAppBillingPackageCreatorActivity.this.getActivity(),
                                        InAppBillingPackageCreatorActivity.this.getString(R.string.error),
                                        obj.getString("message"));
                            } else {
                                DialogsManager.showDialog(InAppBillingPackageCreatorActivity.this.getActivity(),
                                        InAppBillingPackageCreatorActivity.this.getString(R.string.error),
                                        obj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    default:
                        DialogsManager.showDialog(InAppBillingPackageCreatorActivity.this.getActivity(), R.string.error, R.string.error_connection);
                        break;
                }
            }
        }.execute();
    }

    /**
     * Runs only when a transaction response was stored. It extracts the transaction ID with
     * PaymentUtils, sends request mode 2 without a progress dialog, and ignores the reply.
     */
    private void cancelTrans() {
        if (result != null && result.length() != 0) {
            String playod = PaymentUtils.getTransactionId(result);
            new GetInAppTransitionIDRequest(InAppBillingPackageCreatorActivity.this, null, 2, playod) {

                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {

                }

            }.execute();
        }
    }

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        // A null payload or a null stored response rejects the purchase. Otherwise the whole
        // response string must match the payload exactly.
        String payload = p.getDeveloperPayload();

        /*
         * The developer payload of the purchase must be the same one that
         * was sent when initiating the purchase.
         *
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         *
         * So a good developer payload has these characteristics:
         *
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         *
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         *
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return payload != null && result != null && payload.equals(result);
    }

    /**
     * The helper gets the first chance at every result; super is called only for results it does
     * not claim. When the helper is already disposed, the result is dropped without reaching
     * super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (mHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Nulling mHelper is what makes pending billing callbacks return early. If dispose throws, the
     * exception is swallowed and mHelper stays set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            try {
                mHelper.dispose();
                mHelper = null;
            } catch (Exception e) {

            }
        }
    }

    // Enables or disables the "please wait" screen.
    void setWaitScreen(boolean set) {
        // GONE rather than INVISIBLE, so the hidden view takes no layout space while the other one
        // shows.
        findViewById(R.id.pageLayout).setVisibility(set ? View.GONE : View.VISIBLE);
        findViewById(R.id.loading).setVisibility(set ? View.VISIBLE : View.GONE);
    }

    /**
     * Home, like back and cancel, reports status 0. action_search opens the job search without
     * setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent resultIntent = new Intent();
                resultIntent.putExtra("EXTRA_PROMOTION_STATUS", 0);
                setResult(RESULT_OK, resultIntent);
                finish();
                return true;

            case R.id.action_search:
                ScreenManager.goToJobSearchScreen(getActivity());
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("EXTRA_PROMOTION_STATUS", 0);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
