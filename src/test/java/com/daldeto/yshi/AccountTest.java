/*
 * Robolectric tests of the SDK's account flows as the game page drives them: email login with a
 * code, Google sign-in, binding an email to a guest account, and logout. Each test begins with the
 * app's guest login through the page bridge. A test reaches the login screen by confirming logout
 * and calling login again, then builds that screen from the intent the SDK started. Codes are read
 * from the test server, which also answers the direct form post used to check a bound email.
 */
package com.daldeto.yshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.veldavel.sq.module.dialog.BindEmailTipDialog;
import com.veldavel.sq.module.dialog.ProxyDialog;
import com.veldavel.sq.module.dialog.WxBindEmailDialog;
import com.veldavel.sq.module.login.WxEmailLoginDialog;
import com.veldavel.sq.module.login.WxLoginMainActivity;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.AppUtils;
import com.veldavel.sq.utils.MD5Utils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.WxSdkData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Email login, Google sign-in, binding an email, logout. */
public class AccountTest extends AppTestBase {

    /**
     * A new email gets a code from the server, logs in with it, and is reported as a sign-up.
     */
    @Test
    public void emailLoginSendsACodeAndSignsInANewEmail() throws Exception {
        WxLoginMainActivity screen = openLoginScreen();
        screen.findViewById(R.id.ll_email_login).performClick();
        WxEmailLoginDialog dialog = (WxEmailLoginDialog) ShadowDialog.getLatestDialog();

        String email = "new.player@example.com";
        ((EditText) dialog.findViewById(R.id.et_email)).setText("new.player");
        // "new.player" has no domain, so the email check must refuse it with a toast before any
        // code is sent.
        dialog.findViewById(R.id.tv_code_resend).performClick();
        assertEquals(screen.getString(R.string.sq_email_fail), ShadowToast.getTextOfLatestToast());

        sendCode(dialog, email);
        ((EditText) dialog.findViewById(R.id.et_code)).setText(server.codeSentTo(email));
        dialog.findViewById(R.id.tv_email_login).performClick();
        // The page learns of the login through javaCallBack; the username it gets is the email,
        // and the login screen finishes.
        waitFor(() -> page().contains("loginSuccess"));
        assertEquals(email, callBack().getString("username"));
        assertTrue(screen.isFinishing());
        // A new email counts as a Firebase sign_up with method Email.
        assertTrue(ShadowLog.getLogsForTag("Firebase").stream().anyMatch(l -> l.msg.equals("logEvent sign_up {method=Email}")));
    }

    /**
     * The chooser must be Google's sign-in intent for the default options; the result gives an id,
     * a display name and an email as extras.
     */
    @Test
    public void googleSignInLogsInThroughOtherLogin() throws Exception {
        WxLoginMainActivity screen = openLoginScreen();
        ShadowActivity.IntentForResult chooser = openGoogleChooser(screen);
        assertTrue(GoogleSignIn.getClient(screen, GoogleSignInOptions.DEFAULT_SIGN_IN).getSignInIntent()
                .filterEquals(chooser.intent));

        Intent account = new Intent().putExtra(GoogleSignIn.EXTRA_ID, "g-1001")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Player").putExtra(GoogleSignIn.EXTRA_EMAIL, "player@gmail.com");
        // An OK result with an account makes the SDK log in through sdk.other.login, set
        // isGoogleLogin, and pass the saved user name to the page.
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, account);
        waitFor(() -> page().contains("loginSuccess"));
        assertTrue(server.services().contains("sdk.other.login"));
        assertTrue(WxSdkData.isGoogleLogin);
        assertEquals(PreUtils.userName(activity), callBack().getString("username"));
    }

    /**
     * A cancelled result with no data must leave isGoogleLogin false.
     */
    @Test
    public void googleSignInWithoutAnAccountToastsAndShowsTheScreenAgain() {
        WxLoginMainActivity screen = openLoginScreen();
        ShadowActivity.IntentForResult chooser = openGoogleChooser(screen);
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        // The toast is the failure text followed by the status code 12501, and the screen's main
        // content is shown again.
        assertEquals(screen.getString(R.string.sq_login_google_fail) + 12501, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_main_content).getVisibility());
        assertFalse(WxSdkData.isGoogleLogin);
    }

    /**
     * Ticking the ignore box stores NO_TIPS = 1, AppUtils.getTimeNow() under DAY_TIME, and 1 under
     * the guest's name. Binding an email then keeps the guest as the logged-in user.
     */
    @Test
    public void bindEmailStoresTheNoTipFlagsAndBindsTheEmailOnTheServer() throws Exception {
        loginAsGuest();
        String guest = callBack().getString("username");
        // Loading about:blank drops the earlier loginSuccess from page(), so the later waitFor can
        // only match a new callback.
        webView.loadUrl("about:blank");
        bridge.showBindDialog();
        BindEmailTipDialog tip = (BindEmailTipDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) tip.findViewById(R.id.cb_ignore)).performClick();
        assertEquals(1, PreUtils.get(activity, "NO_TIPS", 0));
        assertEquals(AppUtils.getTimeNow(), PreUtils.get(activity, "DAY_TIME", ""));
        assertEquals(1, PreUtils.get(activity, guest, 0));

        tip.findViewById(R.id.tv_bind).performClick();
        WxBindEmailDialog bind = (WxBindEmailDialog) ShadowDialog.getLatestDialog();
        String email = "guest.mail@example.com";
        sendCode(bind, email);
        ((EditText) bind.findViewById(R.id.et_code)).setText(server.codeSentTo(email));
        bind.findViewById(R.id.tv_bind).performClick();
        waitFor(() -> page().contains("loginSuccess"));
        assertEquals(guest, callBack().getString("username"));

        // The server must now accept the email with the MD5 of the saved password and return that
        // email on the account, which shows the bind reached the server.
        JSONObject login = post("sdk.user.login", new JSONObject().put("username", email)
                .put("passwd", MD5Utils.getMD5String(PreUtils.userPwd(activity))));
        assertEquals(1, login.getInt("stateCode"));
        assertEquals(email, login.getJSONObject("data").getString("email"));
    }

    /**
     * Confirming logout sends changeUserSuccess to the page, and the next login then opens
     * WxLoginMainActivity instead of logging in on its own.
     */
    @Test
    public void confirmedLogoutTellsThePageAndTheNextLoginOpensTheLoginScreen() throws Exception {
        loginAsGuest();
        ProxyDialog confirm = askLogout();
        assertEquals(activity.getString(R.string.sq_logout_msg),
                ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_sure).performClick();
        // Runs work already queued on the main looper so the callback has reached the WebView
        // before it is read.
        idle(0);
        assertEquals("changeUserSuccess", callBack().getString("func"));
        assertEquals(WxLoginMainActivity.class.getName(), nextLogin().getComponent().getClassName());
    }

    /**
     * Cancelling logout sends nothing; the next login call starts no activity and logs the same
     * user in again by itself.
     */
    @Test
    public void cancelledLogoutKeepsThePageAndTheNextLoginIsAutomatic() throws Exception {
        loginAsGuest();
        String before = page();
        askLogout().findViewById(R.id.tv_cancel).performClick();
        idle(0);
        // An unchanged page right after the cancel shows no callback was sent.
        assertEquals(before, page());
        assertNull(nextLogin());
        waitFor(() -> !page().equals(before));
        assertEquals("loginSuccess", callBack().getString("func"));
    }

    /**
     * The first run has no saved account, so login through the bridge must reach loginSuccess
     * without any screen.
     */
    private void loginAsGuest() {
        startApp();
        bridge.login();
        waitFor(() -> page().contains("loginSuccess"));
    }

    /**
     * 300 ms of looper time lets queued work run, so the confirm dialog exists before it is read
     * as the latest dialog.
     */
    private ProxyDialog askLogout() {
        bridge.loginout();
        idle(300);
        return (ProxyDialog) ShadowDialog.getLatestDialog();
    }

    /** Calls login past the double-click guard; returns the activity it started, if any. */
    private Intent nextLogin() {
        // 600 ms of looper time puts this call past DoubleClickUtils' 500 ms window since the last
        // call it let through.
        idle(600);
        bridge.login();
        idle(300);
        // getNextStartedActivity removes the intent it returns and gives null when login started
        // nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Logs out with confirmation so the next login starts the login screen, then builds that
     * screen from the same intent and runs it through create, start and resume.
     */
    private WxLoginMainActivity openLoginScreen() {
        loginAsGuest();
        askLogout().findViewById(R.id.tv_sure).performClick();
        return Robolectric.buildActivity(WxLoginMainActivity.class, nextLogin()).setup().get();
    }

    /**
     * Clicking the Google entry starts the chooser for a result; the shadow returns that request.
     */
    private ShadowActivity.IntentForResult openGoogleChooser(WxLoginMainActivity screen) {
        screen.findViewById(R.id.ll_google).performClick();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /**
     * Waiting for the success toast makes sure the server has stored the code before the test
     * reads it.
     */
    private void sendCode(Dialog dialog, String email) {
        ((EditText) dialog.findViewById(R.id.et_email)).setText(email);
        dialog.findViewById(R.id.tv_code_resend).performClick();
        String sent = dialog.getContext().getString(R.string.sq_yzm_success);
        waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Posts a form to the server as the app does and returns its answer. */
    private JSONObject post(String service, JSONObject data) throws Exception {
        // A plain POST whose form body carries the service name and the URL-encoded JSON data,
        // sent outside the app's HTTP client.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("service=" + service + "&data=" + URLEncoder.encode(data.toString(), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
