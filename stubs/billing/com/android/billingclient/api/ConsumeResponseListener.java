// Stand-in for Google Play billing's ConsumeResponseListener (the Play service can't be had here).
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
