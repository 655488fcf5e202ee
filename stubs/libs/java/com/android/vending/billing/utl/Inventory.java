// Stand-in for the Play in-app billing v3 helper's Inventory (the sample's billing helper is not served): always empty.
package com.android.vending.billing.utl;

public class Inventory {

    /**
     * @return null, since nothing is ever bought
     */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
