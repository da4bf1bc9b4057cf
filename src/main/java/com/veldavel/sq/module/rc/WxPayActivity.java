/*
 * Runs one Google Play in-app purchase inside its own activity, started with a product id and an
 * order id in the intent extras. On create it connects a BillingClient and first clears any
 * purchases the store still holds: acknowledged ones, and ones without a stored order id, are
 * consumed, and the rest are sent to the server for verification. Each consume that belongs to
 * this clean-up re-runs the query, and only when nothing remains does it look up the product and
 * launch the purchase flow. New purchases arrive in onPurchasesUpdated, are verified by the
 * server, then acknowledged and consumed before the activity finishes. Errors, cancellations and
 * the back key end in toasts, SDK callbacks or dialogs routed through a handler.
 */
package com.veldavel.sq.module.rc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.veldavel.sq.callback.WxgpHttpCallback;
import com.veldavel.sq.http.Proxy.GoogleHttpProxy;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.widget.WxToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 谷歌内购
 */
public class WxPayActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    private final String mTag = "EsGooglePay";

    private Context mContext;
    /**
     * Product id from the "sku" extra; it is the only product queried and bought.
     */
    private String gSku;
    private String esOrderId;
    /**
     * One-shot guard. queryAndPayPurchases clears it on its first call, so the product lookup and
     * the purchase flow start at most once per activity instance, even though queryPurchases may
     * run several times.
     */
    private boolean showPayUi = true;
    /**
     * Handler protocol used throughout: what 1 finishes the activity (usually sent with a 300 ms
     * delay), and what 2 shows a blocking dialog whose text is in obj.
     */
    private final EsHandler mHandlers;
    BillingClient mBillingClient;

    /**
     * The handler is built in the constructor, so the no-argument Handler binds to the looper of
     * the thread creating the activity, which is the main thread. Its messages therefore run on
     * the UI thread.
     */
    public WxPayActivity() {
        mHandlers = new EsHandler(this);
    }

    /**
     * Holds the activity only weakly, so delayed messages cannot keep a destroyed activity alive.
     * A message that arrives after the activity is collected is dropped.
     */
    private static class EsHandler extends Handler {
        private final WeakReference<WxPayActivity> mActivity;

        EsHandler(WxPayActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WxPayActivity activity = mActivity.get();
            if (activity != null) activity.flushDataList(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initData, because the toast path there calls getStringId,
        // which reads resources through mContext.
        setContentView(R.layout.sq_act_google);
        mContext = this;
        initData();
    }

    /**
     * Both extras are required. If either is missing or empty, the activity shows a toast and
     * finishes without touching billing, so no SDK pay callback fires on this path.
     */
    private void initData() {
        gSku = getIntent().getStringExtra("sku");
        esOrderId = getIntent().getStringExtra("orderId");
        if (StringUtils.isAllNotEmpty(gSku, esOrderId)) {
            initGoogle();
        } else {
            WxToast.toast(this, getStringId(R.string.sq_zf_param_null));
            finish();
        }
    }

    private void initGoogle() {
        Log.d(mTag, "initGoogle");
        // enablePendingPurchases is set on the builder, so purchases still awaiting payment can
        // also appear in queryPurchases and onPurchasesUpdated.
        mBillingClient = BillingClient
                .newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        startConnection();
    }

    /**
     * Connects only a client that exists and is not yet ready. When the client is null or already
     * ready, initGoogle builds a fresh client and then returns here to connect that new instance.
     */
    public void startConnection() {
        if (mBillingClient != null && !mBillingClient.isReady()) {
            Log.d(mTag, "BillingClient: Start connection...");
            mBillingClient.startConnection(billingClientStateListener);
        } else {
            initGoogle();
        }
    }

    /**
     * Shared connection listener. A successful setup moves on to queryPurchases. A failed setup
     * goes to showErrorDialog with the store's code, and a lost connection shows the disconnect
     * text in a dialog.
     */
    BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
            Log.e(mTag, "onBillingSetupFinished code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (mBillingClient.isReady()) {
                    queryPurchases();
                } else {
                    sendHandlerMessage(getStringId(R.string.sq_zf_init_fail));
                }
            } else {
                showErrorDialog(billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            sendHandlerMessage(getStringId(R.string.sq_zf_end_connection));
        }
    };

    /**
     * Store-side clean-up step that runs before any new purchase. It re-enters startConnection if
     * the client is not ready. Every consume that happens during this clean-up calls it again, so
     * it repeats until the store reports no purchases and queryAndPayPurchases runs.
     */
    private void queryPurchases() {
        Log.d(mTag, "queryPurchases");
        if (mBillingClient == null || !mBillingClient.isReady()) {
            startConnection();
            return;
        }
        Log.d(mTag, "queryPurchases1");
        // Synchronous, cached query of in-app purchases only. A null list and an empty list both
        // lead to paying. The second argument of queryAndPayPurchases only marks which of the two
        // cases applied.
        List<Purchase> purchasesList = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
        Log.d(mTag, "queryPurchases2");
        if (purchasesList == null) {
            // 无待处理订单,发起支付
            Log.d(mTag, "本地无待处理订单,调支付2");
            queryAndPayPurchases(gSku, 2);
        } else {
            Log.d(mTag, "queryPurchases3");
            if (purchasesList.size() > 0) {
                Log.d(mTag, "queryPurchases.size()" + purchasesList.size());
                for (int i = 0; i < purchasesList.size(); i++) {
                    Log.d(mTag, "purchasesList:"
                            + purchasesList.get(i).getPurchaseToken() + "\n"
                            + purchasesList.get(i).getPurchaseState() + "\n"
                            + purchasesList.get(i).getAccountIdentifiers().getObfuscatedAccountId() + "\n");
                    // An acknowledged purchase is consumed straight away without verification, so
                    // the product can be bought again.
                    if (purchasesList.get(i).isAcknowledged()) {
                        Log.d(mTag, "queryPurchases_已确认/已验证,消耗");
                        consumeAsyncOrder(true, purchasesList.get(i).getPurchaseToken());
                    } else {
                        Purchase esPurchase = purchasesList.get(i);
                        String PurchaseToken = esPurchase.getPurchaseToken();
                        String OriginalJson = esPurchase.getOriginalJson();
                        String Signature = esPurchase.getSignature();
                        String ldOrderId;
                        if (!TextUtils.isEmpty(esPurchase.getAccountIdentifiers().getObfuscatedAccountId())) {
                            ldOrderId = esPurchase.getAccountIdentifiers().getObfuscatedAccountId();
                            Log.d(mTag, "queryPurchases_漏单，服务端验证");
                            esVerifyCharge(true, PurchaseToken, OriginalJson, Signature, ldOrderId);
                        } else {
                            Log.d(mTag, "queryPurchases_谷歌订单号为空,消耗");
                            consumeAsyncOrder(true, purchasesList.get(i).getPurchaseToken());
                        }
                    }
                }
            } else {
                Log.d(mTag, "本地无待处理订单,调支付1");
                // 无待处理订单,发起支付
                queryAndPayPurchases(gSku, 1);
            }
        }
    }

    /**
     * Asks the store for details of productId and launches the flow with the matching entry. A
     * failed query, an empty result or no matching sku all report the local code 101, which
     * showErrorDialog shows as the "no item" text without a code suffix.
     */
    private void queryAndPayPurchases(final String productId, int type) {
        if (mBillingClient == null) {
            return;
        }
        // Because the flag is cleared before the asynchronous query, any later call returns early
        // even if this query fails.
        if (showPayUi) {
            showPayUi = false;
        } else {
            return;
        }
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder query = SkuDetailsParams.newBuilder();
        query.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(query.build(), (billingResult, skuDetailsList) -> {
            Log.e(mTag, "onSkuDetailsResponse code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , skuDetailsList = " + skuDetailsList);
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                showErrorDialog(101, "");
                return;
            }
            if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                showErrorDialog(101, "");
                return;
            }
            SkuDetails skuDetails = null;
            // The loop does not stop at a match, so if the store returned the same sku twice, the
            // last matching entry is used.
            for (SkuDetails kd : skuDetailsList) {
                Log.e(mTag, "onSkuDetailsResponse skuDetails = " + kd.toString());
                if (productId.equals(kd.getSku())) {
                    skuDetails = kd;
                }
            }
            if (skuDetails != null) pay(skuDetails);
            else showErrorDialog(101, "");
        });
    }

    /**
     * The connection is checked again because this runs in the asynchronous sku-details callback.
     * A non-OK launch result is shown through the same error mapping, so USER_CANCELED here also
     * triggers the cancel callback.
     */
    private void pay(SkuDetails details) {
        if (mBillingClient == null || !mBillingClient.isReady()) {
            showErrorDialog(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "");
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .setObfuscatedAccountId(esOrderId)
                .build();
        BillingResult result = mBillingClient.launchBillingFlow(this, params);
        int responseCode = result.getResponseCode();
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            showErrorDialog(responseCode, "");
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        Log.e(mTag, "onPurchasesUpdated code = " + result.getResponseCode() + " ,  msg = " + result.getDebugMessage());
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                String PurchaseToken = purchase.getPurchaseToken();
                String OriginalJson = purchase.getOriginalJson();
                String Signature = purchase.getSignature();
                esVerifyCharge(false, PurchaseToken, OriginalJson, Signature, esOrderId);
            }
        } else {
            showErrorDialog(result.getResponseCode(), result.getDebugMessage());
        }
    }

    /**
     * 消耗订单
     */
    public void consumeAsyncOrder(boolean isLouDan, String PurchaseToken) {
        if (mBillingClient == null) {
            return;
        }
        // Acknowledge and consume are both issued asynchronously, and the consume call does not
        // wait for the acknowledge to finish.
        acknowledgePurchase(PurchaseToken);
        ConsumeParams consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(PurchaseToken)
                .build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String out) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(mTag, "consume_消耗成功");
                    if (isLouDan) {
                        Log.d(mTag, "consume_漏单消耗成功1");
                        queryPurchases();
                    } else {
                        Log.d(mTag, "consume_正常支付，消耗成功1");
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                } else {
                    consumeAsyncOrder2(isLouDan, PurchaseToken);
                }
            }
        });
    }

    /**
     * Retry of consumeAsyncOrder with no further retry. The outcome is handled the same whether
     * the consume succeeds or fails: clean-up mode queries again, and normal mode finishes after
     * 300 ms.
     */
    public void consumeAsyncOrder2(boolean isLouDan, String PurchaseToken) {
        if (mBillingClient == null) {
            return;
        }
        acknowledgePurchase(PurchaseToken);
        ConsumeParams consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(PurchaseToken)
                .build();
        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String out) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(mTag, "consume2_消耗成功");
                    if (isLouDan) {
                        Log.d(mTag, "consume2_漏单消耗成功1");
                        queryPurchases();
                    } else {
                        Log.d(mTag, "consume2_正常支付，消耗成功1");
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                } else {
                    if (isLouDan) {
                        Log.d(mTag, "consume2_漏单消耗失败2");
                        queryPurchases();
                    } else {
                        Log.d(mTag, "consume2_正常支付，消耗失败2");
                        mHandlers.sendEmptyMessageDelayed(1, 300);
                    }
                }
            }
        });
    }

    /**
     * 确认订单
     */
    private void acknowledgePurchase(String PurchaseToken) {
        // The acknowledgement is skipped silently when the client is not ready. Its result is only
        // logged and never changes the flow.
        if (mBillingClient != null && mBillingClient.isReady()) {
            // 确认购买
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(PurchaseToken).build();
            AcknowledgePurchaseResponseListener listener = billingResult -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(mTag, "Acknowledge purchase success");
                } else {
                    Log.d(mTag, "Acknowledge purchase failed" + ",code=" + billingResult.getResponseCode() + ",\nerrorMsg=" + billingResult.getDebugMessage());
                }
            };
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
        }
    }

    /**
     * Sends the purchase JSON, its signature and the order id to the server. Success requires
     * top-level stateCode "1" and data.status "success". The purchase is consumed in clean-up mode
     * whatever the server says, but in normal mode only after a successful check.
     */
    private void esVerifyCharge(final boolean isLouDan, final String PurchaseToken, String OriginalJson, String Signature, final String ldOrderId) {
        Log.e(mTag, "esVerifyCharge");
        GoogleHttpProxy.orderHttpProxy(this,
                new WxgpHttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            Log.e("verifyCharge", "onSuccessful:" + data);
                            JSONObject jsonObjectdata = new JSONObject(data);
                            // getJSONObject and getString throw if a key is missing, including
                            // payMoney, which is read before the check. Any such response takes
                            // the catch path and is treated as a failed verification.
                            JSONObject jsonObjectcjj = jsonObjectdata.getJSONObject("data");
                            String stateCode = jsonObjectdata.getString("stateCode");//1：有效订单
                            String status = jsonObjectcjj.getString("status");
                            String payMoney = jsonObjectcjj.getString("payMoney");
                            if (!StringUtils.isEmpty(stateCode) && stateCode.equals("1") && !StringUtils.isEmpty(status) && status.equals("success")) {
                                // 确认购买并消耗
                                if (isLouDan) {
                                    Log.d(mTag, "Verify_漏单验证成功1");
                                    consumeAsyncOrder(true, PurchaseToken);
                                } else {
                                    Log.d(mTag, "Verify_正常支付流程,订单验证成功1");
                                    consumeAsyncOrder(false, PurchaseToken);
                                    // The success callback fires right after the consume is
                                    // requested, without waiting for it. The activity then
                                    // finishes from the consume callbacks.
                                    WxSDK.getInstance().payCallBack.onSuccess(esOrderId);
                                }
                                // 支付成功回调通知
                                WxSDK.getInstance().eventPurchase(payMoney, esOrderId);
                            } else {
                                // 验证失败,直接finish,或提示
                                if (isLouDan) {
                                    Log.d(mTag, "Verify_漏单验证失败2");
                                    consumeAsyncOrder(true, PurchaseToken);
                                } else {
                                    Log.d(mTag, "Verify_正常支付流程，验证失败2");
                                    // In normal mode a failed verification leaves the purchase
                                    // unconsumed, so the next start of this activity finds it in
                                    // queryPurchases and sends it for verification again.
                                    WxToast.toast(mContext, mContext.getResources().getString(R.string.sq_zf_fail));
                                    WxSDK.getInstance().payCallBack.onFail(mContext.getResources().getString(R.string.sq_zf_fail));
                                    mHandlers.sendEmptyMessageDelayed(1, 300);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (isLouDan) {
                                Log.d(mTag, "Verify_漏单验证失败3");
                                consumeAsyncOrder(true, PurchaseToken);
                            } else {
                                Log.d(mTag, "Verify_正常支付流程，验证失败3");
                                WxToast.toast(mContext, mContext.getResources().getString(R.string.sq_zf_fail));
                                WxSDK.getInstance().payCallBack.onFail(mContext.getResources().getString(R.string.sq_zf_fail));
                                mHandlers.sendEmptyMessageDelayed(1, 300);
                            }
                        }
                    }

                    @Override
                    public void onFail(String code) {
                        try {
                            if (isLouDan) {
                                Log.d(mTag, "Verify_漏单验证失败4");
                                consumeAsyncOrder(true, PurchaseToken);
                            } else {
                                Log.d(mTag, "Verify_正常支付流程，验证失败4");
                                WxToast.toast(mContext, mContext.getResources().getString(R.string.sq_zf_fail));
                                WxSDK.getInstance().payCallBack.onFail(mContext.getResources().getString(R.string.sq_zf_fail));
                                mHandlers.sendEmptyMessageDelayed(1, 300);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (isLouDan) {
                                Log.d(mTag, "Verify_漏单验证失败5");
                                consumeAsyncOrder(true, PurchaseToken);
                            } else {
                                Log.d(mTag, "Verify_正常支付流程，验证失败5");
                                WxToast.toast(mContext, mContext.getResources().getString(R.string.sq_zf_fail));
                                mHandlers.sendEmptyMessageDelayed(1, 300);
                            }
                        }
                    }
                }, OriginalJson, Signature, ldOrderId);
    }

    /**
     * Posts what 2 with the text as obj, so the dialog is built on the handler's thread rather
     * than in a billing callback.
     */
    public void sendHandlerMessage(String err) {
        Log.d(mTag, "sendHandlerMessage:" + err);
        Message msg = new Message();
        msg.obj = err;
        msg.what = 2;
        mHandlers.sendMessage(msg);
    }

    /**
     * Dispatches handler messages. Other what values are ignored.
     */
    public void flushDataList(Message msg) {
        switch (msg.what) {
            case 1:
                finish();
                break;
            case 2:
                try {
                    String message = null;
                    if (msg.obj != null) {
                        message = (String) msg.obj;
                    }
                    // The dialog cannot be cancelled, so the activity ends only through its
                    // confirm button. If building or showing the dialog throws, the activity
                    // finishes at once.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getStringId(R.string.sq_title));
                    builder.setMessage(message);
                    builder.setPositiveButton(getStringId(R.string.sq_sure), (dialogInterface, i) -> {
                        dialogInterface.dismiss();
                        finish();
                    });
                    builder.setCancelable(false);
                    AlertDialog dialog = builder.create();
                    if (!isFinishing() && !dialog.isShowing()) dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
                break;
        }
    }

    public String getStringId(int id) {
        return mContext.getResources().getString(id);
    }

    /**
     * Maps a billing or local response code to dialog text. For example, code 5 gives the
     * developer-error text, a newline, the error-code label, and "5", with msg appended on a new
     * line when it is not empty. USER_CANCELED instead triggers a toast, the SDK cancel callback
     * and a delayed finish, with no dialog.
     */
    private void showErrorDialog(int responseCode, String msg) {
        if (BillingClient.BillingResponseCode.USER_CANCELED == responseCode) {
            // 用户取消支付
            WxToast.toast(this, getStringId(R.string.sq_zf_cancel));
            WxSDK.getInstance().payCallBack.onCancel();
            mHandlers.sendEmptyMessageDelayed(1, 300);
        } else {
            String errorCode;
            switch (responseCode) {
                case -1:
                    errorCode = getStringId(R.string.sq_zf_end_connection) + "\n" + getStringId(R.string.error_code) + "-1";
                    break;
                case -2:
                    errorCode = getStringId(R.string.sq_zf_billing_unavailable) + "\n" + getStringId(R.string.error_code) + "-2";
                    break;
                case -3:
                    errorCode = getStringId(R.string.sq_zf_developer_error) + "\n" + getStringId(R.string.error_code) + "-3";
                    break;
                // Codes 2, 3 and 101 show their text without the error-code suffix.
                case 2:
                    errorCode = getStringId(R.string.sq_zf_end_connection);
                    break;
                case 3:
                    errorCode = getStringId(R.string.sq_zf_billing_unavailable);
                    break;
                case 4:
                    errorCode = getStringId(R.string.sq_zf_no_item) + "\n" + getStringId(R.string.error_code) + "4";
                    break;
                case 5:
                    errorCode = getStringId(R.string.sq_zf_developer_error) + "\n" + getStringId(R.string.error_code) + "5";
                    break;
                case 6:
                    errorCode = getStringId(R.string.sq_zf_developer_error) + "\n" + getStringId(R.string.error_code) + "6";
                    break;
                case 8:
                    errorCode = getStringId(R.string.sq_zf_developer_error) + "\n" + getStringId(R.string.error_code) + "8";
                    break;
                case 101:
                    errorCode = getStringId(R.string.sq_zf_no_item);
                    break;
                // Any other code, for example 7, gets the developer-error text plus the number
                // itself.
                default:
                    // 未定义错误
                    errorCode = getString(R.string.sq_zf_developer_error) + "\n" + getStringId(R.string.error_code) + responseCode;
                    break;
            }
            if (StringUtils.isEmpty(msg)) {
                sendHandlerMessage(errorCode);
            } else {
                sendHandlerMessage(errorCode + "\n" + msg);
            }
        }
    }

    /**
     * Confirmation shown for the back key. The confirm button finishes after 300 ms, while the
     * close button only dismisses, leaving the purchase flow running. Neither button calls an SDK
     * pay callback.
     */
    public void showDialogView(String msg) {
        try {
            android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(this, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setTitle(getStringId(R.string.sq_zf_cancel));
            dialog.setMessage(msg);
            dialog.setPositiveButton(getStringId(R.string.sq_sure), (dialog1, which) -> {
                dialog1.dismiss();
                mHandlers.sendEmptyMessageDelayed(1, 300);
            });
            dialog.setNegativeButton(getStringId(R.string.sq_zf_close), (dialog1, which) -> dialog1.dismiss());
            android.app.AlertDialog alertDialog = dialog.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here, so it never closes the activity directly, even
        // when the confirmation dialog fails to appear.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                showDialogView(getStringId(R.string.sq_zf_cancel));
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a connected client is closed. A client still connecting is left as it is.
        if (mBillingClient != null && mBillingClient.isReady()) {
            Log.d(mTag, "ON_DESTROY");
            mBillingClient.endConnection();
        }
    }
}
