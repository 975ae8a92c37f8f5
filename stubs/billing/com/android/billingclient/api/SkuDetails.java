// Stand-in for Google Play billing's SkuDetails (the Play service can't be had here), with only the
// members the project calls. The price is read from the product id, which has the form
// "us_<dollars>_ko_<won>", the won written with '.' between thousands (e.g. "us_10.99_ko_12.000"):
// in a Korean locale the price is "₩" and the won with ',' between thousands ("₩12,000"),
// in any other locale "$" and the dollars ("$10.99").
package com.android.billingclient.api;

public class SkuDetails {
    private final String mSku;
    private final String mPrice;

    SkuDetails(String sku, boolean korean) {
        mSku = sku;
        int ko = sku.indexOf("_ko_");
        mPrice = korean ? "₩" + sku.substring(ko + "_ko_".length()).replace('.', ',')
                : "$" + sku.substring("us_".length(), ko);
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    /** The product id (a screen sends the list of them as its payment). */
    @Override
    public String toString() {
        return mSku;
    }
}
