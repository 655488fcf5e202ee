/*
 * Sells one of three subscription plans through IabHelper, with the server tracking each purchase
 * before and after the store flow. A tap on Upgrade asks the server for a transaction and stores
 * it as pending. It then launches the subscription flow with that transaction as payload. The
 * result arrives through onActivityResult and mPurchaseFinishedListener, which either cancels the
 * transaction or marks it purchased and validates the receipt. Each start also looks at any
 * pending record left by an earlier run, cancelling it or retrying validation. selectedPlan
 * indexes both plans and events, and the UI keeps it in step through toggleTick.
 */
package com.dralania.activites;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.utl.IabHelper;
import com.android.vending.billing.utl.IabResult;
import com.android.vending.billing.utl.Inventory;
import com.android.vending.billing.utl.Purchase;
import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.network.requests.GetInAppTransitionIDRequest;
import com.dralania.network.requests.ValidateReciptRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.PaymentUtils;
import com.dralania.utils.Utils;

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code handed to launchSubscriptionPurchaseFlow; mHelper.handleActivityResult uses it
	 * to recognise the purchase result in onActivityResult.
	 */
	private static final int RC_REQUEST = 10001;

	/**
	 * Values of the "from" extra; each is a row index into events, so a new source needs a
	 * matching row there.
	 */
	public static final int FROM_MORE = 0;
	public static final int FROM_PROFILE = 1;
	public static final int FROM_WHO_VIEWED = 2;
	public static final int FROM_COMPARE = 3;

	/**
	 * Pending-transaction states stored through PaymentUtils; initViews acts on each one at
	 * start-up.
	 */
	public static final int PENDING = 0;
	public static final int PENDING_PURCHASED_NOT_VERIFIED = 1;

	/**
	 * Indexed by selectedPlan, in the same order as the ticks and prices arrays built in
	 * initViews.
	 */
	String[] plans = { "com.android.bayt.premium.month1.subscription",
			"com.android.bayt.premium.month3.subscription",
			"com.android.bayt.premium.month6.subscription" };

	/**
	 * Read as events[from][selectedPlan]; for example, from = FROM_PROFILE (1) with plan 2 picks
	 * the third entry of the second row.
	 */
	String[][] events = {
			{ "Upgrade_to_premuim_1month_from_more",
					"Upgrade_to_premuim_3months_from_more",
					"Upgrade_to_premuim_6months_from_more" },
			{ "Upgrade_to_premuim_1month_from_profile",
					"Upgrade_to_premuim_3months_from_profile",
					"Upgrade_to_premuim_6months_from_profile" },
			{ "Upgrade_to_premuim_1month_from_whoviewedprofile",
					"Upgrade_to_premuim_3months_from_whoviewedprofile",
					"Upgrade_to_premuim_6months_from_whoviewedprofile" },
			{ "Upgrade_to_premuim_1month_from_compareApplicants",
					"Upgrade_to_premuim_3months_from_compareApplicants",
					"Upgrade_to_premuim_6months_from_compareApplicants" } };

	private ViewGroup llOneMonth, llThreeMonths, llSixMonths;

	private TextView tv1price, tv3price, tv6price;
	private TextView[] prices;

	private ImageView ivOneMonth, ivThreeMonths, ivSixMonths;
	private ImageView[] ticks;

	private TextView tvUpgrade;

	/**
	 * Kept in the range 0 to 2 by toggleTick, the only method that sets it apart from the restore
	 * from saved state.
	 */
	private int selectedPlan;
	private IabHelper mHelper;
	/**
	 * Server response for the current transaction; cancelTrans needs it and does nothing while it
	 * is null or empty.
	 */
	private String result;
	/**
	 * Stays 0 (FROM_MORE) when the intent carries no "from" extra.
	 */
	private int from;
	/**
	 * Shown by purchase() and hidden in onActivityResult, so it spans the store's billing screen.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upgrade);
		IABHelperSetup();
		initViews();

		if (savedInstanceState != null) {
			selectedPlan = savedInstanceState.getInt("selectedPlan");
		}

		// With no saved state selectedPlan is 0, so the first plan starts ticked.
		toggleTick(selectedPlan);
		dialog = new ProgressDialog(this);
		if (getIntent() != null && getIntent().hasExtra("from"))
			from = getIntent().getIntExtra("from", -1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putInt("selectedPlan", selectedPlan);
	}

	/**
	 * Creates the helper only when none exists, then starts its asynchronous setup. A failed setup
	 * is reported through complain, and a successful one needs no further step here.
	 */
	private void IABHelperSetup() {

		if (mHelper == null) {
			 mHelper = new IabHelper(this,Utils.Decrypt("", ""));
			mHelper.enableDebugLogging(true);
		}

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					complain("Problem setting up in-app billing: " + result);
					return;
				}
				if (mHelper == null)
					return;

			}
		});
	}

	private void initViews() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		llOneMonth = (ViewGroup) findViewById(R.id.llOneMonth);
		llThreeMonths = (ViewGroup) findViewById(R.id.llThreeMonths);
		llSixMonths = (ViewGroup) findViewById(R.id.llSixMonths);

		llOneMonth.setOnClickListener(this);
		llThreeMonths.setOnClickListener(this);
		llSixMonths.setOnClickListener(this);

		tv1price = (TextView) findViewById(R.id.tv1price);
		tv3price = (TextView) findViewById(R.id.tv3price);
		tv6price = (TextView) findViewById(R.id.tv6price);
		prices = new TextView[] { tv1price, tv3price, tv6price };

		ivOneMonth = (ImageView) findViewById(R.id.ivOneMonth);
		ivThreeMonths = (ImageView) findViewById(R.id.ivThreeMonths);
		ivSixMonths = (ImageView) findViewById(R.id.ivSixMonths);
		ticks = new ImageView[] { ivOneMonth, ivThreeMonths, ivSixMonths };

		tvUpgrade = (TextView) findViewById(R.id.tvUpgrade);
		tvUpgrade.setOnClickListener(this);

		// Runs on every start, after the views are found, so a transaction left by an earlier run
		// is dealt with before the user can buy again.
		int pendingTransactionStatus = PaymentUtils.getPendingTransactionStatus();
		if(pendingTransactionStatus == PENDING)
		{
			// No purchase and User cancelled the transaction before completing the billing
			cancelPendingTrans();
		}
		else if (pendingTransactionStatus == PENDING_PURCHASED_NOT_VERIFIED)
		{
			// User completed the transaction but we not able to validate the receipt
			ValidateReceipt(PaymentUtils.getPendingTransactionData(), false);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Disposing releases the billing connection. Setting mHelper to null is what the listeners
		// check to stop once the activity is gone. Exceptions from dispose are swallowed.
		try {
			if (mHelper != null)
				mHelper.dispose();
			mHelper = null;
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llOneMonth:
			toggleTick(0);
			break;
		case R.id.llThreeMonths:
			toggleTick(1);
			break;
		case R.id.llSixMonths:
			toggleTick(2);
			break;

		case R.id.tvUpgrade:
			upgrade();
			break;

		default:
			break;
		}
	}

	/**
	 * The store flow starts only after three steps: a device-support check, a plan check, and then
	 * the server transaction.
	 */
	private void upgrade() {
		if (!mHelper.subscriptionsSupported()) {
			alert("Subscriptions not supported on your device yet. Sorry!");
			return;
		}

		if (selectedPlan == -1) {
			alert("Please select a plan");
			return;
		}

		getTransactionID();
	}

	/**
	 * Shows the tick and the highlight colour at index and resets the other entries. selectedPlan
	 * changes only when index matches an entry.
	 */
	private void toggleTick(int index) {
		for (int i = 0; i < ticks.length; i++) {
			if (index == i) {
				ticks[i].setVisibility(View.VISIBLE);
				prices[i].setTextColor(getResources().getColor(
						R.color.bayt_blue));
				selectedPlan = i;
			} else {
				prices[i].setTextColor(getResources().getColor(
						R.color.bayt_font_black));
				ticks[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Asks the server (mode 1) for a transaction for the chosen plan. On 200 the response is saved
	 * as PENDING before the store flow opens, so an interrupted purchase is cancelled on the next
	 * start. A 400 shows the server's error text and a 401 shows a connection error. Other codes
	 * do nothing.
	 */
	private void getTransactionID() {
		Dialog d = DialogsManager.showProgressDialog(this);
		new GetInAppTransitionIDRequest(this, d, 1,
				plans[selectedPlan]) {

			@Override
			public void onCallBack(String url, String result, AjaxStatus status) {
				int code = status.getCode();
				if (code == 200) {
					UpgradeActivity.this.result = result;
					PaymentUtils.savePendingTransactionId(result, PENDING);
					purchase(result);
				} else if (code == 400) {
					DialogsManager.showDialog(UpgradeActivity.this.getActivity(),
							UpgradeActivity.this.getString(R.string.error), status.getError());
				} else if (code == 401) {
					DialogsManager.showDialog(UpgradeActivity.this,
							R.string.error, R.string.error_connection);
				}
			}
		}.execute();
	}

	/**
	 * Sends the purchase JSON to the server. A retry from an earlier run (newPurchase false)
	 * clears the pending record before the call, so a failed retry is not attempted again on a
	 * later start. A new purchase is cleared only when the server returns 200.
	 */
	private void ValidateReceipt(String receiptData, boolean newPurchase) {
		if(!newPurchase)
		{
			PaymentUtils.clearPendingTransaction();
		}
		
		Dialog d = DialogsManager.showProgressDialog(this);
		new ValidateReciptRequest(this, d, receiptData) {

			@Override
			public void onCallBack(String url, String result, AjaxStatus status) {
				int code = status.getCode();
				if (code == 200) {
					PaymentUtils.clearPendingTransaction();
				} else if (code == 400) {
					DialogsManager.showDialog(UpgradeActivity.this.getActivity(),
							UpgradeActivity.this.getString(R.string.error), status.getError());
				} else if (code == 401) {
					DialogsManager.showDialog(UpgradeActivity.this,
							R.string.error, R.string.error_connection);
				}
			}
		}.execute();
	}

	/**
	 * Asks the server (mode 2) to cancel the transaction whose id PaymentUtils extracts from
	 * result; the pending record is cleared only on a 200 answer.
	 */
	private void cancelTrans() {
		if(this.result == null || this.result.length() == 0){
			return;
		}
		
		String transId = PaymentUtils.getTransactionId(result);
		new GetInAppTransitionIDRequest(this, null,
				2, transId) {

			@Override
			public void onCallBack(String url, String result,
					AjaxStatus status) {
				if (status.getCode() == 200) {
					PaymentUtils.clearPendingTransaction();
				}
			}
		}.execute();
	}
	
	private void cancelPendingTrans() {
		
		// A null id means there is nothing to cancel, so only the stored record is dropped.
		String transId = PaymentUtils.getPendingTransactionId();
		if(transId == null)
		{
			PaymentUtils.clearPendingTransaction();
			return;
		}
		
		// Clear the pending transaction without waiting for the server call to return
		PaymentUtils.clearPendingTransaction();

		
		new GetInAppTransitionIDRequest(this, null,
				2, transId) {

			@Override
			public void onCallBack(String url, String result,
					AjaxStatus status) {
				if (status.getCode() == 200) {
				}
			}
		}.execute();
	}

	/**
	 * The server transaction string goes in as the developer payload, linking the store purchase
	 * to it; the outcome returns through onActivityResult to mPurchaseFinishedListener.
	 */
	private void purchase(String id) {
		dialog.show();
		mHelper.launchSubscriptionPurchaseFlow(UpgradeActivity.this,
				plans[selectedPlan], RC_REQUEST, mPurchaseFinishedListener, id);
	}

	/**
	 * Hides the progress dialog for any result, then lets the helper claim it; results it does not
	 * recognise go to the base class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		dialog.hide();
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		if (mHelper == null) {
			return;
		}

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

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

		// A disposed helper or a failed result cancels the server transaction. On success the
		// pending record becomes PENDING_PURCHASED_NOT_VERIFIED with the purchase JSON before
		// validation, so a failed validation can be retried on the next start.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				cancelTrans();
				return;
			}
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				cancelTrans();
				return;
			}
			// from must lie between 0 and 3 here, since it selects the events row.
			if (from != -1)
				BaytApp.trackUIEvent(UpgradeActivity.this, events[from][selectedPlan]);
			Log.d(TAG, "Purchase successful.");
			PaymentUtils.updatePendingTransactionStatus(PENDING_PURCHASED_NOT_VERIFIED, purchase.getOriginalJson());
			ValidateReceipt(purchase.getOriginalJson(), true);
		}
	};

	// Logs the error and displays it in an alert
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	// Shows an alert with the given message
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

}
