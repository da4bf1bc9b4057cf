// Stand-in for Google Play Billing (com.android.billingclient.api): a purchase the device owns.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {

    /** The state of a paid purchase. */
    private static final int PURCHASED = 1;

    private final String mPurchaseToken;
    private final String mObfuscatedAccountId;
    private final String mOriginalJson;
    private final String mSignature;
    boolean acknowledged;

    Purchase(String purchaseToken, String obfuscatedAccountId, String originalJson, String signature) {
        mPurchaseToken = purchaseToken;
        mObfuscatedAccountId = obfuscatedAccountId;
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    /**
     * Always PURCHASED here, unlike the real class, which reads the state from the JSON and can
     * report a pending purchase.
     */
    public int getPurchaseState() {
        return PURCHASED;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(mObfuscatedAccountId);
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    /** The answer of BillingClient.queryPurchases. */
    public static final class PurchasesResult {

        private final List<Purchase> mPurchases;

        PurchasesResult(List<Purchase> purchases) {
            mPurchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchases;
        }
    }
}
