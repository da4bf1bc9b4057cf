/*
 * Covers app start: the config fetch that picks the page address, the version check and SDK init
 * calls the server sees, the WebView's settings, the page's two init handshakes, and a required
 * update that blocks init and login and sends the user to a download. Every test starts the app
 * through startApp and reads the last loaded address or script from page().
 */
package com.daldeto.yshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebSettings;

import com.veldavel.sq.module.dialog.UpTipDialog;
import com.taldevik.gp.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The app start, a required update, the page's init handshake. */
public class StartTest extends AppTestBase {

    /**
     * The address loaded when the config picks nothing else, as the first two tests show.
     */
    private static final String ZTT_PAGE = "https://cdn-two.example/stoneage_tw/index_https.html?os=x5_android&pf=xmwxhwyaz2";

    @Test
    public void startFetchesConfigInitsSdkAndLoadsThePage() {
        startApp();
        assertEquals(ZTT_PAGE, page());
        assertTrue(server.services().contains("sdk.info.versionUpdate"));
        assertTrue(server.services().contains("sdk.game.initsdk"));
        WebSettings settings = webView.getSettings();
        // Mixed content and access from file URLs are turned off on the page's WebView.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void configWithoutItsKeysStillLoadsTheDefaultPage() {
        // An empty JSON object still yields the default page.
        server.serve("/name/name_xhwm.json", "{}");
        startApp();
        assertEquals(ZTT_PAGE, page());
    }

    @Test
    public void anotherSelectorLoadsTheSecondAddress() throws Exception {
        server.serve("/name/name_xhwm.json", "{\"firstName\":{\"f2\":\"other\"},"
                + "\"secondeName\":{\"s1\":\"https://a.example/\",\"s2\":\"https://b.example/\"},"
                + "\"threeName\":{\"t1\":\"t1/\",\"t2\":\"t2/\"},"
                + "\"endName\":{\"e1\":\"e1.html\",\"e2\":\"e2.html\",\"e3\":\"\",\"e4\":\"\"}}");
        startApp();
        assertEquals("https://b.example/t2/e2.html", page());

        bridge.initSDK();
        idle(0);
        // initSDK answers with the object unquoted, while regsuccess below passes it as a quoted
        // string.
        assertEquals("javascript:javaCallBack({\"func\":\"initSuccess\"})", page());
    }

    @Test
    public void pageInitHandshakeAnswersInitSuccessQuoted() throws Exception {
        startApp();
        bridge.regsuccess();
        idle(0);
        assertEquals("javascript:javaCallBack('{\"func\":\"initSuccess\"}')", page());
    }

    @Test
    public void requiredUpdateBlocksInitAndLoginAndOpensTheBrowser() throws Exception {
        String download = "https://download.example/game.apk";
        server.requireVersion(102, download);
        startApp();
        // An empty page means nothing was loaded while the update is required.
        assertEquals("", page());
        UpTipDialog dialog = (UpTipDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        bridge = (MainActivity.MJavascriptInterface) shadowOf(webView).getJavascriptInterface("android");
        bridge.login();
        idle(300);
        // Login is answered with loginCannel while the update dialog is showing.
        assertEquals("loginCannel", callBack().getString("func"));

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(download));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // A browser is registered for the download URL so the chooser has a target.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        dialog.findViewById(com.veldavel.sq.sdk.R.id.tv_down).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The download button wraps the view intent in a chooser.
        assertEquals(download, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }

    @Test
    public void requiredUpdateToAPackageOpensTheStorePage() {
        // A package name instead of a URL makes the download button open the store page for that
        // package.
        server.requireVersion(102, "com.taldevik.gp2");
        startApp();
        ((UpTipDialog) ShadowDialog.getLatestDialog()).findViewById(com.veldavel.sq.sdk.R.id.tv_down).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.taldevik.gp2", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
