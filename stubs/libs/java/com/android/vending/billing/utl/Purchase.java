// Stand-in for the Play in-app billing v3 helper's Purchase (the sample's billing helper is not served): never made, since nothing is bought.
package com.android.vending.billing.utl;

public class Purchase {

    private String mSku;
    private String mOriginalJson;
    private String mDeveloperPayload;

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
