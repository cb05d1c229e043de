/*
 * Stand-in for Google Play in-app billing's Purchase (see IabHelper): the item bought.
 */
package com.zenrovia.android.supp.util;

public class Purchase {
    private String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
