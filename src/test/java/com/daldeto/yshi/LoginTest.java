/*
 * Drives the SDK's login flows end to end under Robolectric: each test starts the app, calls login
 * through the page bridge, then plays the user's clicks on the login screen, its dialogs and its
 * popup. Each outcome is checked in three places: the masked name on the welcome banner, the
 * loginSuccess callback the page receives, and what was saved locally plus the services the test
 * server recorded. Robolectric records started activities but does not launch them, so
 * openLoginScreen captures the intent and builds the screen from it before any of its views can be
 * used. The helpers at the end wait for the banner first and then for the callback.
 */
package com.daldeto.yshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldavel.sq.module.login.WxAccountLoginDialog;
import com.veldavel.sq.module.login.WxLoginMainActivity;
import com.veldavel.sq.module.reset.WxResetPasswordDialog;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxDb;
import com.veldavel.sq.utils.WxSdkData;
import com.veldavel.sq.widget.WxListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First login, auto login, the login screen, account login and forgot password. */
public class LoginTest extends AppTestBase {

    @Test
    public void firstLoginRegistersAGuestShowsTheMaskedBannerAndReportsLoginSuccess() throws Exception {
        startApp();
        // No account is saved before this call, so login takes the guest registration path, which
        // the server's service list confirms below.
        bridge.login();
        waitFor(() -> welcomeName() != null);
        String name = PreUtils.userName(activity);
        // The banner shows the name masked by StringUtils.hideStr, while the callback below
        // carries it in full.
        assertEquals(StringUtils.hideStr(name), welcomeName());

        JSONObject login = awaitLoginSuccess();
        assertEquals(name, login.getString("username"));
        assertFalse(login.getString("sid").isEmpty());
        assertTrue(PreUtils.haveAccount(activity));
        assertEquals(name, WxDb.getInstance().getAllUser(activity).get(0).name);
        assertTrue(server.services().contains("sdk.user.guest"));
        // Null means no login screen was started, so the guest path finishes without any user
        // input.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void firstLoginWithRefusedRegistrationToastsAndOpensTheLoginScreen() {
        startApp();
        // With the server stopped, guest registration cannot succeed, and login must fall back to
        // the login screen with a toast.
        server.stop();
        bridge.login();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WxLoginMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.sq_yk_reg_fail), ShadowToast.getTextOfLatestToast());
        // A failed registration saves no account.
        assertFalse(PreUtils.haveAccount(activity));
    }

    @Test
    public void autoLoginUsesTheSavedAccountWithoutTheLoginScreen() throws Exception {
        server.addAccount("saved01", "secret1", null);
        // The saved password matches the one the server holds, so login goes through without the
        // login screen.
        PreUtils.saveAccount(RuntimeEnvironment.getApplication(), "saved01", "secret1", "saved01");
        startApp();
        bridge.login();
        assertEquals("saved01", awaitLoginSuccess().getString("username"));
        // A saved account means no guest registration is made.
        assertFalse(server.services().contains("sdk.user.guest"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void autoLoginWithARefusedPasswordToastsTheServerMessageAndOpensTheLoginScreen() {
        server.addAccount("saved01", "secret1", null);
        // The saved password differs from the server's secret1, so the server refuses the auto
        // login.
        PreUtils.saveAccount(RuntimeEnvironment.getApplication(), "saved01", "changed", "saved01");
        startApp();
        bridge.login();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WxLoginMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The toast shows the server's own message text rather than a string resource.
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenListsSavedAccountsAndLogsInWithTheChosenOne() throws Exception {
        server.addAccount("player01", "secret1", null);
        server.addAccount("player02", "secret2", null);
        startApp();
        // Both accounts go into WxDb after startApp, and the list shows only these two, not
        // player00, which openLoginScreen saves through PreUtils.
        WxDb.getInstance().insertData(activity, "player01", "secret1");
        WxDb.getInstance().insertData(activity, "player02", "secret2");
        WxLoginMainActivity screen = openLoginScreen();
        EditText chosen = screen.findViewById(R.id.et_email_option);
        // The later insert, player02, is preselected, and the earlier one, player01, is the second
        // row of the list.
        assertEquals("player02", chosen.getText().toString());

        screen.findViewById(R.id.fl_option).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.login_username_select_list);
        // Rows are counted only after idling, once the list has laid them out.
        idle(100);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertTrue(row instanceof WxListView);
        assertEquals("player01", ((TextView) row.findViewById(R.id.tv_item_name)).getText().toString());
        // One click on a row both closes the popup and copies its name into the account field.
        row.performClick();
        assertFalse(popup.isShowing());
        assertEquals("player01", chosen.getText().toString());

        screen.findViewById(R.id.tv_login).performClick();
        assertLoggedInAndFinished(screen, "player01");
    }

    @Test
    public void loginScreenFirstLoginFormChecksLengthsAndLogsIn() throws Exception {
        server.addAccount("player01", "secret1", null);
        startApp();
        WxLoginMainActivity screen = openLoginScreen();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_login).getVisibility());
        EditText account = screen.findViewById(R.id.et_email);
        EditText password = screen.findViewById(R.id.et_password);
        View login = screen.findViewById(R.id.tv_first_login);

        // The account "short" (5 characters) gets the format toast, while "player01" (8
        // characters) passes that check below.
        account.setText("short");
        password.setText("secret1");
        login.performClick();
        assertEquals(screen.getString(R.string.sq_zh_format_fail), ShadowToast.getTextOfLatestToast());

        account.setText("player01");
        // An 11-character password gets the length toast; "secret1" (7 characters) is accepted on
        // the next try.
        password.setText("12345678901");
        login.performClick();
        assertEquals(screen.getString(R.string.sq_pwd_length), ShadowToast.getTextOfLatestToast());

        password.setText("secret1");
        login.performClick();
        assertLoggedInAndFinished(screen, "player01");
    }

    @Test
    public void loginScreenGuestButtonRegistersAndLogsIn() throws Exception {
        startApp();
        WxLoginMainActivity screen = openLoginScreen();
        // The guest button on the screen registers a guest like the first login does, and the
        // screen finishes once that login succeeds.
        screen.findViewById(R.id.ll_yk_reg).performClick();
        waitFor(() -> welcomeName() != null);
        assertTrue(server.services().contains("sdk.user.guest"));
        assertLoggedInAndFinished(screen, PreUtils.userName(activity));
    }

    @Test
    public void accountLoginDialogRefusesEmptyFieldsAndLogsIn() throws Exception {
        server.addAccount("player01", "secret1", null);
        startApp();
        WxLoginMainActivity screen = openLoginScreen();
        screen.findViewById(R.id.tv_account_login).performClick();
        WxAccountLoginDialog dialog = (WxAccountLoginDialog) ShadowDialog.getLatestDialog();
        // Both fields are still empty on this first click, which gives the sq_zh_null toast.
        dialog.findViewById(R.id.tv_zh_login).performClick();
        assertEquals(screen.getString(R.string.sq_zh_null), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_email)).setText("player01");
        ((EditText) dialog.findViewById(R.id.et_password)).setText("secret1");
        dialog.findViewById(R.id.tv_zh_login).performClick();
        assertLoggedInAndFinished(screen, "player01");
        // A successful login also dismisses the account dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forgotPasswordSendsTheCodeResetsThePasswordAndFillsTheLoginFields() throws Exception {
        String email = "p77@example.com";
        // The email given here is what the reset code is sent to, and later the name the login
        // reports.
        server.addAccount("player77", "oldpass", email);
        startApp();
        WxLoginMainActivity screen = openLoginScreen();
        screen.findViewById(R.id.tv_account_login).performClick();
        WxAccountLoginDialog login = (WxAccountLoginDialog) ShadowDialog.getLatestDialog();
        login.findViewById(R.id.tv_forgot).performClick();
        WxResetPasswordDialog reset = (WxResetPasswordDialog) ShadowDialog.getLatestDialog();

        ((EditText) reset.findViewById(R.id.et_email)).setText(email);
        // Pressing the resend button asks the server for a code; the success toast is checked only
        // after the server has recorded one.
        reset.findViewById(R.id.tv_code_resend).performClick();
        waitFor(() -> server.codeSentTo(email) != null);
        idle(100);
        assertEquals(screen.getString(R.string.sq_yzm_success), ShadowToast.getTextOfLatestToast());

        String code = server.codeSentTo(email);
        EditText codeField = reset.findViewById(R.id.et_code);
        // Builds a code certain to be wrong by changing only its first character: 4821 becomes
        // 9821 and 9130 becomes 0130, so the length stays the same.
        codeField.setText(code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
        ((EditText) reset.findViewById(R.id.et_password)).setText("newpass1");
        reset.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the reset dialog open for another try.
        assertTrue(reset.isShowing());

        codeField.setText(code);
        reset.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> !reset.isShowing());
        // A successful reset closes its dialog and fills the login dialog with the email and the
        // new password.
        assertEquals(email, ((EditText) login.findViewById(R.id.et_email)).getText().toString());
        assertEquals("newpass1", ((EditText) login.findViewById(R.id.et_password)).getText().toString());

        login.findViewById(R.id.tv_zh_login).performClick();
        // Logging in with the email reports the email itself as the username, in the callback and,
        // masked, on the banner.
        assertLoggedInAndFinished(screen, email);
    }

    /** Opens the login screen the way a login after logout does, with MainActivity's callback stored. */
    private WxLoginMainActivity openLoginScreen() {
        PreUtils.saveAccount(activity, "player00", "secret0", "player00");
        // A saved account alone logs in automatically, as
        // autoLoginUsesTheSavedAccountWithoutTheLoginScreen shows; setting changeUser makes this
        // login open the login screen instead.
        WxSdkData.changeUser = true;
        bridge.login();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WxLoginMainActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built and set up from the captured intent, so it receives whatever extras
        // the SDK put in it.
        return Robolectric.buildActivity(WxLoginMainActivity.class, intent).setup().get();
    }

    /**
     * Common ending of every screen login: banner with the masked name, loginSuccess callback with
     * the full name and a non-empty sid, and the login screen finishing.
     */
    private void assertLoggedInAndFinished(WxLoginMainActivity screen, String name) throws Exception {
        waitFor(() -> welcomeName() != null);
        assertEquals(StringUtils.hideStr(name), welcomeName());
        JSONObject login = awaitLoginSuccess();
        assertEquals(name, login.getString("username"));
        assertFalse(login.getString("sid").isEmpty());
        assertTrue(screen.isFinishing());
    }

    private JSONObject awaitLoginSuccess() throws Exception {
        // The callback is read only after the page shows loginSuccess.
        waitFor(() -> page().contains("loginSuccess"));
        return callBack();
    }

    /** The text of the welcome banner's name, or null while no banner is in a window. */
    private static String welcomeName() {
        // The banner may sit in a window of its own, so every window root is searched and the
        // first view holding tv_welcome_name wins.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            TextView name = view.findViewById(R.id.tv_welcome_name);
            if (name != null) {
                return name.getText().toString();
            }
        }
        return null;
    }
}
