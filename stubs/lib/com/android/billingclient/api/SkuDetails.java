// Stand-in for Google Play Billing (com.android.billingclient.api): the details of one product.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String mSku;
    private final String mOriginalJson;

    SkuDetails(String sku, String originalJson) {
        mSku = sku;
        mOriginalJson = originalJson;
    }

    public String getSku() {
        return mSku;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mOriginalJson;
    }
}
