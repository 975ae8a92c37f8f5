// Stand-in for Google Play billing's Purchase (the Play service can't be had here), with only the
// members the project calls. The stand-in client never makes one: only a test's own code does, to
// hand a paid purchase to a screen's PurchasesUpdatedListener.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String mPurchaseToken;

    /** originalJson holds at least "purchaseToken", e.g. {"productId":"us_10.99_ko_12.000","purchaseToken":"t1"}. */
    public Purchase(String originalJson, String signature) throws JSONException {
        mPurchaseToken = new JSONObject(originalJson).getString("purchaseToken");
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }
}
