// Stand-in for Google Play Billing (com.android.billingclient.api): a billing client without a billing
// service behind it. The device's purchases are kept in memory, shared by all clients. A purchase flow
// ends unpaid (USER_CANCELED) unless a test has called payNextFlow().
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Calls work whether or not the client is connected; the real client fails calls made while it is
 * disconnected.
 */
public final class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    /** The device's purchases, shared by all clients; used on the main thread only. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean sPayNextFlow;

    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the next purchase flow, in any client, ends in a paid purchase instead of USER_CANCELED. */
    public static void payNextFlow() {
        sPayNextFlow = true;
    }

    /** Test hook: the live list of the device's owned purchases (a test may also clear it). */
    public static List<Purchase> ownedPurchases() {
        return OWNED;
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Ready at once, not only when the service has connected as in the real client.
     */
    public void startConnection(BillingClientStateListener listener) {
        mReady = true;
        post(() -> listener.onBillingSetupFinished(ok()));
    }

    public void endConnection() {
        mReady = false;
    }

    /**
     * Ignores the type and returns every owned purchase; the real client filters by type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(OWNED));
    }

    /**
     * Makes details for every requested sku, holding only its id and type; the real client leaves
     * out unknown products.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            JSONObject json = new JSONObject();
            try {
                json.put("productId", sku);
                json.put("type", params.type);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            details.add(new SkuDetails(sku, json.toString()));
        }
        post(() -> listener.onSkuDetailsResponse(ok(), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!sPayNextFlow) {
            post(() -> mListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "The stand-in answers unpaid"), null));
            return ok();
        }
        sPayNextFlow = false;
        String token = UUID.randomUUID().toString();
        JSONObject json = new JSONObject();
        try {
            json.put("productId", params.skuDetails.getSku());
            json.put("purchaseToken", token);
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            json.put("purchaseState", 0);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The signature is made up here, not a signature of the JSON.
        Purchase purchase = new Purchase(token, params.obfuscatedAccountId, json.toString(), "stand-in-signature-" + token);
        OWNED.add(purchase);
        post(() -> mListener.onPurchasesUpdated(ok(), Collections.singletonList(purchase)));
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean removed = false;
        for (Iterator<Purchase> it = OWNED.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                it.remove();
                removed = true;
                break;
            }
        }
        BillingResult result = removed ? ok() : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned");
        post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        BillingResult result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned");
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                result = ok();
                break;
            }
        }
        BillingResult answer = result;
        post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {

        private PurchasesUpdatedListener mListener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds without checks here; the real build() throws when no listener is set or
         * enablePendingPurchases() was not called.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }
}
