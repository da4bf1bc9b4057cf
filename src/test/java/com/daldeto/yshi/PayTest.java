/*
 * Checks the two pay paths the SDK picks between after login: Google Play billing when Play
 * services is installed, and a wallet app when the server names one through setWallet. Each test
 * logs in, passes the ORDER JSON through the page bridge, then follows the started intent or the
 * dialog that appears. Pay screens are built by hand from the captured intent and run until they
 * finish, and the result is read from toasts, the server's orders and the owned purchases. Billing
 * and callback state lives in static and singleton objects, so it is cleared before every test.
 */
package com.daldeto.yshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.module.dialog.QbProxyDialog;
import com.veldavel.sq.module.rc.WxPayActivity;
import com.veldavel.sq.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pay with Google Play, pay with the wallet app. */
public class PayTest extends AppTestBase {

    /**
     * Its goodsId and price come back as the pay screen's sku and price extras, and as the
     * wallet's sku and amount extras.
     */
    private static final String ORDER = "{\"price\":\"4.99\",\"serverName\":\"S1\",\"serverId\":\"1\","
            + "\"roleName\":\"Hero\",\"roleID\":\"r1\",\"roleLevel\":\"10\",\"goodsName\":\"60 gems\","
            + "\"goodsId\":\"gems_60\",\"cpOrder\":\"cp-1\"}";
    private static final String WALLET = "com.example.wallet";

    @Before
    public void clearPayState() {
        // Singleton and static state outlives a single test, so a callback or an owned purchase
        // left by one test would leak into the next.
        WxSDK.getInstance().payCallBack = null;
        BillingClient.ownedPurchases().clear();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registering a PackageInfo with the shadow package manager is what makes the app see the
        // package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void loginAndPay() {
        startApp();
        bridge.login();
        waitFor(() -> page().contains("loginSuccess"));
        bridge.pay(ORDER);
    }

    /**
     * Returns the first activity started after pay, either the pay screen or the wallet app.
     */
    private Intent payScreenStarted() {
        loginAndPay();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private void runPayScreen(Intent intent) {
        WxPayActivity pay = Robolectric.buildActivity(WxPayActivity.class, intent).setup().get();
        // The screen runs until it finishes itself.
        waitFor(pay::isFinishing);
    }

    @Test
    public void googlePayCreatesOrderVerifiesConsumesAndTellsTheGameSuccess() {
        install("com.google.android.gms");
        Intent intent = payScreenStarted();
        String orderId = server.lastOrderId();
        assertEquals(WxPayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("gems_60", intent.getStringExtra("sku"));
        assertEquals("4.99", intent.getStringExtra("price"));
        // The order is created on the server before the pay screen starts, and its id travels in
        // the intent.
        assertEquals(orderId, intent.getStringExtra("orderId"));

        // Called before runPayScreen, unlike the cancel test, which skips it and ends in a cancel.
        BillingClient.payNextFlow();
        runPayScreen(intent);
        assertTrue(server.isPaid(orderId));
        // An empty owned list shows the purchase was consumed after the server marked the order
        // paid.
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googlePayCancelledTellsTheGameCancel() {
        install("com.google.android.gms");
        Intent intent = payScreenStarted();
        runPayScreen(intent);
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // A cancel sends no pay notification to the server.
        assertFalse(server.services().contains("sdk.pay.notification"));
    }

    @Test
    public void googlePayRefusedKeepsThePurchaseUntilTheNextScreenClearsItFirst() {
        install("com.google.android.gms");
        Intent intent = payScreenStarted();
        String orderId = server.lastOrderId();

        BillingClient.payNextFlow();
        // The same order with sku other_sku fails, so the purchase stays owned and the order
        // unpaid.
        runPayScreen(new Intent(intent).putExtra("sku", "other_sku"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, BillingClient.ownedPurchases().size());
        assertFalse(server.isPaid(orderId));

        BillingClient.payNextFlow();
        runPayScreen(intent);
        // The count covers both pay screens, the refused run included.
        assertEquals(3, server.services().stream().filter("sdk.pay.notification"::equals).count());
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertTrue(server.isPaid(orderId));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googlePayWithoutPlayServicesShowsTheErrorDialogAndMakesNoOrder() {
        loginAndPay();
        // The dialog waited for is one without tv_load_msg, so a dialog holding that view is
        // passed over.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_load_msg) == null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Without Play services no order is created and no activity starts.
        assertNull(server.lastOrderId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void walletPayWithTheWalletInstalledStartsItWithTheOrder() {
        server.setWallet(WALLET);
        install(WALLET);
        Intent intent = payScreenStarted();
        // The wallet is started directly by package and class name, with the server's order id as
        // its payload extra.
        assertEquals(WALLET + ".MPayActivity", intent.getComponent().getClassName());
        assertEquals(WALLET, intent.getComponent().getPackageName());
        assertEquals(server.lastOrderId(), intent.getStringExtra("payload"));
        assertEquals("4.99", intent.getStringExtra("amount"));
        assertEquals("gems_60", intent.getStringExtra("sku"));
    }

    @Test
    public void walletPayWithoutTheWalletShowsItsDialogAndOpensTheStorePage() {
        server.setWallet(WALLET);
        loginAndPay();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QbProxyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.iv_qbimg);
        // The image arrives after the dialog is shown, hence the wait for a BitmapDrawable.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("Wallet Pay", ((TextView) dialog.findViewById(R.id.tv_qbname)).getText().toString());
        assertEquals("Install Wallet Pay to top up, then return to the game.",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // The wallet dialog appears before any order is created.
        assertNull(server.lastOrderId());

        dialog.findViewById(R.id.tv_cancel).performClick();
        assertEquals("取消安装钱包", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + WALLET))
                .setPackage("com.android.vending");
        ResolveInfo vending = new ResolveInfo();
        vending.activityInfo = new ActivityInfo();
        vending.activityInfo.packageName = "com.android.vending";
        vending.activityInfo.name = "Store";
        // A resolver for the store intent is registered so the press on tv_sure has an activity to
        // start.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, vending);
        idle(600);
        bridge.pay(ORDER);
        // Only a new dialog counts, so the one dismissed earlier is excluded.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QbProxyDialog && ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(store.getDataString(), started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
    }

    @Test
    public void walletImageThatFailsToDecodeIsHidden() {
        // Robolectric decodes any bytes into a bitmap by default; turning that off makes this text
        // fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        server.setWallet(WALLET);
        server.serve("/wallet.png", "not an image");
        loginAndPay();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof QbProxyDialog);
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.iv_qbimg);
        // A failed decode hides the image view.
        waitFor(() -> image.getVisibility() == View.GONE);
    }
}
