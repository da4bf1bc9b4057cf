// Stand-in for Google Play Billing (com.android.billingclient.api): hears the answer to a consume request, with the purchase token.
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
