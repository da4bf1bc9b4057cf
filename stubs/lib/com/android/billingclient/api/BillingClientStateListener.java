// Stand-in for Google Play Billing (com.android.billingclient.api): hears how the connection to the billing service goes.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
