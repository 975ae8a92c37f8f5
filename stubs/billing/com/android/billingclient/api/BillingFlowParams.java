// Stand-in for Google Play billing's BillingFlowParams (the Play service can't be had here), with only
// the members the project calls. The stand-in client answers every flow unpaid, whatever product it names.
package com.android.billingclient.api;

public class BillingFlowParams {
    private BillingFlowParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {}

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
