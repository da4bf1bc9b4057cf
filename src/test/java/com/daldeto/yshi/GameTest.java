/*
 * Robolectric tests of what the game page sets off through the bridge after start-up. They cover
 * role reports to the server and analytics events to AppsFlyer, Facebook and Firebase, read back
 * from the log tags those reporters write. They also cover retention and purchase events, sharing
 * an image to the Facebook app, the back-key exit prompt and the SSL-error prompt. Each test
 * checks recorded server data, ShadowLog lines, toasts, dialogs or started intents.
 */
package com.daldeto.yshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.module.dialog.ProxyDialog;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.WxSdkData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Role report, analytics, share, exit, SSL prompt. */
public class GameTest extends AppTestBase {

    /**
     * A complete role in the page's JSON form; the test expects each of these fields to reach the
     * server unchanged.
     */
    private static final String ROLE = "{\"roleID\":\"r9\",\"roleLevel\":\"12\",\"roleName\":\"Hero\","
            + "\"serverId\":\"s3\",\"serverName\":\"Dawn\",\"payLevel\":\"2\",\"uid\":\"1001\"}";
    /**
     * A small base64 PNG that the share test expects to decode to a 2 by 1 bitmap.
     */
    private static final String PNG_2X1 =
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4zwAE/wEHAAH/4iOeWQAAAABJRU5ErkJggg==";

    /**
     * Messages logged under tag since the log was last cleared, in logging order.
     */
    private static List<String> log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The events (logEvent / logPurchase) a stand-in was given. */
    private static List<String> events(String tag) {
        // Keeps only lines that start with "log", such as logEvent and logPurchase, and drops
        // setup lines like "init" and "start".
        return log(tag).stream().filter(m -> m.startsWith("log")).collect(Collectors.toList());
    }

    /**
     * An incomplete role must send nothing, while a complete one reaches the server intact.
     */
    @Test
    public void roleReportReachesTheServerAndAnIncompleteRoleSendsNothing() throws Exception {
        startApp();
        bridge.upRole("{\"roleID\":\"r1\",\"roleLevel\":\"1\"}");
        bridge.upRole(ROLE);
        // Once the complete role arrives, 200 more ms give any second report time to show up, so a
        // size of exactly one proves the first role was dropped.
        waitFor(() -> !server.roles().isEmpty());
        idle(200);
        assertEquals(1, server.roles().size());
        JSONObject role = server.roles().get(0);
        assertEquals("r9", role.getString("roleID"));
        assertEquals("12", role.getString("roleLevel"));
        assertEquals("Hero", role.getString("roleName"));
        assertEquals("s3", role.getString("serverId"));
        assertEquals("2", role.getString("payLevel"));
        assertEquals("1001", role.getString("uid"));
    }

    /**
     * Some page event types must be filtered out, and every other type must reach all three
     * reporters.
     */
    @Test
    public void analyticsStartWithTheManifestKeyAndPageEventsExceptIgnoredTypesReachAllThree() {
        // The application starts before any activity, so AppsFlyer's init with the key from
        // meta-data AF_DEV_KEY and its start are already logged.
        assertTrue(log("AppsFlyer").containsAll(Arrays.asList("init YOUR_AF_DEV_KEY", "start")));
        startApp();
        // None of these three types may produce an event in any reporter.
        for (String ignored : new String[] {"Registration", "KeepEvent", "Purchase"}) {
            bridge.AF_Event_Name("{\"type\":\"" + ignored + "\"}");
        }
        assertEquals(0, events("AppsFlyer").size() + events("Facebook").size() + events("Firebase").size());

        // Any other type reaches all three reporters; only Facebook's parameters add fb_content=0.
        bridge.AF_Event_Name("{\"type\":\"level_up\"}");
        assertEquals(Arrays.asList("logEvent level_up {}"), events("AppsFlyer"));
        assertEquals(Arrays.asList("logEvent level_up {fb_content=0}"), events("Facebook"));
        assertEquals(Arrays.asList("logEvent level_up {}"), events("Firebase"));
    }

    /**
     * A first login creates a guest, so Firebase logs sign_up with method Guest and then a login
     * event whose content holds the user name, two events in all. AppsFlyer and Facebook log their
     * registration events using the uid and name the SDK stored.
     */
    @Test
    public void firstLoginReportsTheGuestRegistrationAndANewAccountsLogin() {
        startApp();
        bridge.login();
        waitFor(() -> events("Firebase").stream().anyMatch(e -> e.startsWith("logEvent login ")));
        assertTrue(events("AppsFlyer").contains("logEvent af_complete_registration {mode=Guest, userId="
                + WxSdkData.userUid + ", userName=" + WxSdkData.userName + "}"));
        assertTrue(events("Firebase").get(1).contains("content=" + WxSdkData.userName + ","));
        assertTrue(events("Facebook").contains("logEvent fb_mobile_complete_registration {fb_registration_method=Guest}"));
        assertEquals("logEvent sign_up {method=Guest}", events("Firebase").get(0));
        assertEquals(2, events("Firebase").size());
    }

    @Test
    public void loginDaysSelectTheirRetentionEvents() {
        // Each pair is a login-day count and the event name it must map to; 30 maps to MLY_Login.
        String[][] cases = {{"2", "2_DayS_login"}, {"3", "3_DayS_login"}, {"7", "7_DayS_login"},
                {"14", "14_DayS_login"}, {"30", "MLY_Login"}};
        for (String[] c : cases) {
            // Clearing the log each round makes each list hold only this call's events.
            ShadowLog.clear();
            WxSDK.getInstance().eventUserLogin(c[0]);
            assertEquals(Arrays.asList("logEvent " + c[1] + " {}"), events("Facebook"));
            assertEquals(Arrays.asList("logEvent " + c[1] + " {loginDays=" + c[0] + "}"), events("AppsFlyer"));
            // The parameter keys differ per reporter: Facebook sends none for named days,
            // AppsFlyer uses loginDays and Firebase eventParam1.
            assertEquals(Arrays.asList("logEvent " + c[1] + " {eventParam1=" + c[0] + "}"), events("Firebase"));
        }
        ShadowLog.clear();
        // A count with no named event, e.g. 5, falls to other_DayS_login, and there Facebook does
        // send LoginDays.
        WxSDK.getInstance().eventUserLogin("5");
        assertEquals(Arrays.asList("logEvent other_DayS_login {LoginDays=5}"), events("Facebook"));
        assertEquals(Arrays.asList("logEvent other_DayS_login {loginDays=5}"), events("AppsFlyer"));
        assertEquals(Arrays.asList("logEvent other_DayS_login {eventParam1=5}"), events("Firebase"));
    }

    @Test
    public void purchaseReportsPriceAndOrderAndAnUnparsablePriceNothing() {
        // Clears the lines from application start; no activity is started here, so WxSDK is called
        // directly.
        ShadowLog.clear();
        // A price that does not parse, "abc", must log no purchase event in AppsFlyer or Facebook.
        WxSDK.getInstance().eventPurchase("abc", "order0");
        assertEquals(0, events("AppsFlyer").size() + events("Facebook").size());

        WxSDK.getInstance().eventPurchase("4.99", "order1");
        // 4.99 goes to AppsFlyer as price and revenue with USD and the order id, and to Facebook
        // as a logPurchase in USD.
        assertEquals(Arrays.asList("logEvent af_purchase "
                + "{af_currency=USD, af_order_id=order1, af_price=4.99, af_revenue=4.99}"), events("AppsFlyer"));
        assertEquals(Arrays.asList("logPurchase 4.99 USD {fb_content=4.99, fb_currency=USD}"), events("Facebook"));
    }

    /**
     * type 1, a link, and the image with its data: URL prefix, as the page sends them.
     */
    private String shareJson() throws Exception {
        return new JSONObject().put("type", "1").put("url", "https://game.example/share")
                .put("base64Image", "data:image/png;base64," + PNG_2X1).toString();
    }

    @Test
    public void shareWithTheFacebookAppOpensTheShareDialogWithTheImage() throws Exception {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Adding a package named com.facebook.katana to the shadow package manager makes the app
        // see the Facebook app as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        startApp();
        bridge.shareMessage(shareJson());
        // Runs work queued on the main looper before the started intent is read.
        idle(0);
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        // The decoded image travels as a Parcelable extra named bitmap; its 2 by 1 size shows it
        // came from PNG_2X1.
        Bitmap image = send.getParcelableExtra("bitmap");
        assertEquals(2, image.getWidth());
        assertEquals(1, image.getHeight());
        assertEquals(activity.getString(R.string.share_Loading), ShadowToast.getTextOfLatestToast());

        // Returning RESULT_OK for the same intent must make the activity toast its success text.
        shadowOf(activity).receiveResult(send, Activity.RESULT_OK, null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without that package, no activity starts and the install tip is toasted instead.
     */
    @Test
    public void shareWithoutTheFacebookAppToastsTheInstallTip() throws Exception {
        startApp();
        bridge.shareMessage(shareJson());
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.share_install_tips), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a back key straight to onKeyDown and requires the latest dialog to be the showing exit
     * prompt.
     */
    private ProxyDialog pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ProxyDialog dialog = (ProxyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        assertEquals(activity.getString(R.string.sq_exit_msg), content.getText().toString());
        return dialog;
    }

    @Test
    public void backKeyAsksToExitCancelStaysAndConfirmFinishes() {
        startApp();
        // Cancel must leave the activity running even after 600 ms of queued work.
        pressBack().findViewById(R.id.tv_cancel).performClick();
        idle(600);
        assertFalse(activity.isFinishing());

        pressBack().findViewById(R.id.tv_sure).performClick();
        // Confirm finishes the activity only after a delay: not at once, but within 300 ms of
        // looper time.
        assertFalse(activity.isFinishing());
        idle(300);
        assertTrue(activity.isFinishing());
    }

    /**
     * Records each proceed or cancel call in order, so the test can see which one the prompt
     * chose.
     */
    private static class RecordingHandler extends SslErrorHandler {
        final List<String> calls = new ArrayList<>();

        @Override
        public void proceed() {
            calls.add("proceed");
        }

        @Override
        public void cancel() {
            calls.add("cancel");
        }
    }

    /**
     * Gives the WebView's client an untrusted-CA error for the current page and requires an alert
     * to be showing.
     */
    private RecordingHandler sslError() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        RecordingHandler handler = new RecordingHandler();
        SslCertificate certificate = new SslCertificate("CN=game", "CN=unknown CA", "2020-01-01", "2030-01-01");
        client.onReceivedSslError(webView, handler, new SslError(SslError.SSL_UNTRUSTED, certificate, page()));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return handler;
    }

    @Test
    public void sslErrorNeverProceedsAndCancelClosesTheActivity() {
        startApp();
        RecordingHandler handler = sslError();
        // The positive button cancels the load and keeps the activity open; proceed is never
        // called.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
        assertEquals(Arrays.asList("cancel"), handler.calls);
        assertFalse(activity.isFinishing());

        // A new handler is used, so the single cancel it records belongs to this second prompt.
        handler = sslError();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(Arrays.asList("cancel"), handler.calls);
        // The negative button also cancels, and it closes the activity only after a delay, not at
        // once.
        assertFalse(activity.isFinishing());
        idle(300);
        assertTrue(activity.isFinishing());
    }
}
