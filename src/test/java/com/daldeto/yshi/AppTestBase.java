package com.daldeto.yshi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.taldevik.gp.R;
import com.veldavel.sq.http.WxApi;
import com.veldavel.sq.utils.DoubleClickUtils;
import com.veldavel.sq.utils.WxSdkData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Runs the app as it starts on a device, against the SDK server stand-in on a free port, and
 * drives it as the page does: through the "android" bridge, reading what the page gets back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected SdkServer server;
    protected MainActivity activity;
    protected WebView webView;
    protected MainActivity.MJavascriptInterface bridge;

    @Before
    public void startServer() throws Exception {
        server = new SdkServer(0);
        // Points the API base and the config address at this server before the app is created.
        WxApi.BASE_APi_URL = server.url();
        MainActivity.CONFIG_URL = server.url() + "/name/name_xhwm.json";
        // the SDK's static state outlives an app run; a new run starts without it
        WxSdkData.changeUser = false;
        WxSdkData.isGoogleLogin = false;
        WxSdkData.UpNow = false;
        // lastClickTime is static too; -1000 makes the first interval at least 1000 ms, so every
        // test's first guarded call passes.
        Field lastClick = DoubleClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, -1000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Creates MainActivity and waits until the SDK init has ended (the page loaded, or init failed). */
    protected void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.wv);
        // Init has ended once the WebView loaded an http address or UpNow is set.
        waitFor(() -> page().startsWith("http") || WxSdkData.UpNow);
        bridge = (MainActivity.MJavascriptInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    /** The last address or script the WebView was given. */
    protected String page() {
        String url = shadowOf(webView).getLastLoadedUrl();
        // "" before any load, so callers need no null check.
        return url == null ? "" : url;
    }

    /** What the page's javaCallBack got last, quoted or not. */
    protected JSONObject callBack() throws Exception {
        String js = page();
        // The text between the first '(' and the last ')': javaCallBack('{"func":"x"}') gives
        // {"func":"x"} once the quotes are removed.
        String arg = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject(arg.startsWith("'") ? arg.substring(1, arg.length() - 1) : arg);
    }

    /** Runs the main looper (and its clock) until condition holds, HTTP answers included. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds: 20 s of main-looper time and about 4 s of real time.
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(50);
            try {
                // Real time lets HTTP threads answer before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static void idle(long millis) {
        // Advances the main clock and runs every task due within that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
