// Stand-in for Google Play Billing (com.android.billingclient.api): the account id the app attached to a purchase.
package com.android.billingclient.api;

public final class AccountIdentifiers {

    private final String mObfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        mObfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return mObfuscatedAccountId;
    }
}
