package com.dralania.network.requests;

import android.content.Context;

import com.dralania.network.AbstractRequest;

public class GetInAppTransitionIDRequest extends AbstractRequest<String> {

	public GetInAppTransitionIDRequest(Context context, Object tag,
			int get_transaction, String xId) {
		super(context, String.class, tag);
		setUrl("https://api.jobportal.example".concat("/m/inapp-purchase/parse-receipt"));
		// store is always google_play.
		addParameter("store", "google_play");
		// Any get_transaction other than 1 or 2 sends neither product_id nor trans_id.
		addParameter("get_transaction", get_transaction);
		// xId is sent as a product id for mode 1 and as a transaction id for mode 2
		if (get_transaction == 1) {
			addParameter("product_id", xId);
		} else if (get_transaction == 2) {
			addParameter("trans_id", xId);
		}
	}

	@Override
	public void execute() {
		post();
	}
}
