/*
 * Runs the sign-in entry screen, offering quick login with a saved account, a typed email and
 * password form, Google sign-in, account and email login dialogs, and guest registration. Each
 * route first hides flMainContent through hideUi. On failure or cancel it calls showUi, which
 * shows the content again and reruns initData to rebuild the account panel from WxDb. Successful
 * routes meet in showLoginSuccessView, which passes JSON holding the username and sid to WxSDK's
 * loginCallBack and then finishes the activity. Account logins may first pass through
 * email-binding prompts, which are gated by a per-user preference flag and a stored day value.
 */
package com.veldavel.sq.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.veldavel.sq.adapter.UserListAdapter;
import com.veldavel.sq.base.BaseActivity;
import com.veldavel.sq.bean.WxUserBean;
import com.veldavel.sq.callback.WxGuestHttpCallback;
import com.veldavel.sq.callback.WxLoginHttpCallback;
import com.veldavel.sq.http.Proxy.GuestRegHttpProxy;
import com.veldavel.sq.http.Proxy.ZhLoginHttpProxy;
import com.veldavel.sq.http.Proxy.otherLoginHttpProxy;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.module.dialog.BindEmailTipDialog;
import com.veldavel.sq.module.dialog.WxBindEmailDialog;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.AppUtils;
import com.veldavel.sq.utils.CheckInputUtils;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.ScreenUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxDb;
import com.veldavel.sq.utils.WxSdkData;
import com.veldavel.sq.widget.LoginSuccessView;
import com.veldavel.sq.widget.PasswordEditText;
import com.veldavel.sq.widget.UserListView;
import com.veldavel.sq.widget.WxToast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录入口UI
 */


public class WxLoginMainActivity extends BaseActivity implements View.OnClickListener, UserListAdapter.OnItemClickListener, PopupWindow.OnDismissListener {
    /**
     * Set to the activity itself in onCreate; it is the Context for toasts and is cast to Activity
     * for the dialogs.
     */
    Context mContext;
    LinearLayout ll_email, ll_login, ll_Spinner;//主内容
    /**
     * Saved accounts loaded from WxDb by initData; index 0 is shown by default, and positions from
     * the dropdown adapter index into this list.
     */
    ArrayList<WxUserBean> userBeans = new ArrayList<>();
    EditText etAccount;
    PasswordEditText etPwd;
    LinearLayout llGoogle, llEmail, llGuestReg;
    TextView tvLogin, tvAccountLogin, btnFirstLogin;
    FrameLayout flMainContent;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code checked in onActivityResult to send the Google sign-in result to
     * handleSignInResult.
     */
    private static final int RC_SIGN_IN = 9001;

    //下拉选项
    EditText etEmailOption;
    ImageView ivOption;
    FrameLayout frameLayoutOption;
    /**
     * Credentials of the saved account shown in etEmailOption; the tv_login button sends these to
     * accountLogin.
     */
    String optionStrName, optionStrPwd; //选择的用户名，密码
    UserListAdapter userListAdapter;
    /**
     * A new popup is created on each showChoiceWindow call, and onItemClicked dismisses it.
     */
    PopupWindow mSelectWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sq_act_login_main);
        mContext = this;

        // initView also loads saved accounts through initData, so the right panel is chosen before
        // the first frame is drawn.
        initView();
    }

    private void initView() {
        //主内容
        flMainContent = findViewById(R.id.fl_main_content);

        llGoogle = findViewById(R.id.ll_google);
        llEmail = findViewById(R.id.ll_email_login);
        tvLogin = findViewById(R.id.tv_login);//登录
        llGuestReg = findViewById(R.id.ll_yk_reg);
        tvAccountLogin = findViewById(R.id.tv_account_login);

        //有缓存
        ll_Spinner = findViewById(R.id.ll_spinner);//有缓存
        ll_login = findViewById(R.id.ll_login);
        //无缓存
        etAccount = findViewById(R.id.et_email);
        etPwd = findViewById(R.id.et_password);
        btnFirstLogin = findViewById(R.id.tv_first_login);
        ll_email = findViewById(R.id.ll_email);

        llGoogle.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvAccountLogin.setOnClickListener(this);
        llGuestReg.setOnClickListener(this);

        btnFirstLogin.setOnClickListener(this);


        etEmailOption = findViewById(R.id.et_email_option);
        ivOption = findViewById(R.id.iv_option);
        frameLayoutOption = findViewById(R.id.fl_option);
        frameLayoutOption.setOnClickListener(this);

        // Must run after the findViewById calls above, because initData changes the visibility of
        // the views they return.
        initData();
    }

    /**
     * Picks one of two panels. With saved accounts, ll_Spinner shows the first account, and the
     * dropdown toggle appears only when there is more than one. With none, ll_login shows the
     * typed email and password form. Example: two saved accounts give ll_login gone, ll_Spinner
     * visible, fl_option visible with the down arrow, and account 0 preselected.
     */
    private void initData() {
        userBeans = WxDb.getInstance().getAllUser(this);
        if (userBeans.size() > 0) {//有数据
            if (ll_login.getVisibility() == View.VISIBLE) {
                ll_login.setVisibility(View.GONE);
            }
            if (ll_Spinner.getVisibility() == View.GONE) {
                ll_Spinner.setVisibility(View.VISIBLE);
            }
            // A single saved account has nothing to choose from, so the dropdown toggle is hidden.
            if (userBeans.size() == 1) {
                frameLayoutOption.setVisibility(View.GONE);
            } else {
                if (frameLayoutOption.getVisibility() == View.GONE) {
                    frameLayoutOption.setVisibility(View.VISIBLE);
                }
                // Resets the arrow to the down state, since an open popup may have left it
                // pointing up.
                ivOption.setImageDrawable(getResources().getDrawable(R.drawable.sq_icon_dropdown));
            }

            // Always preselects index 0, so when showUi reruns initData, an earlier dropdown
            // choice is replaced by the first account.
            optionStrName = userBeans.get(0).name;
            optionStrPwd = userBeans.get(0).pwd;
            etEmailOption.setText(optionStrName);
        } else {//无账号
            if (ll_Spinner.getVisibility() == View.VISIBLE) {
                ll_Spinner.setVisibility(View.GONE);
            }
            if (ll_login.getVisibility() == View.GONE) {
                ll_login.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * 监听下拉项
     *
     * @param position
     */
    @Override
    public void onItemClicked(int position) {
        // If the position is out of range or the popup was never created, the exception is printed
        // and the current selection stays as it was.
        try {
            mSelectWindow.dismiss();

            optionStrName = userBeans.get(position).name;
            optionStrPwd = userBeans.get(position).pwd;
            etEmailOption.setText(userBeans.get(position).name);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下拉选项pop窗体消失状态
     */
    @Override
    public void onDismiss() {
        //修改下拉小图标箭头
        ivOption.setImageDrawable(getResources().getDrawable(R.drawable.sq_icon_dropdown));
    }

    /**
     * Does nothing if either value is empty; the main content is hidden only after this check
     * passes. showLoad is handed to ZhLoginHttpProxy, and guest registration passes false. The
     * callback leads to the success view, to the bind-email flow, or back to the main UI with a
     * toast.
     */
    private void accountLogin(String name, String pwd, boolean showLoad) {
        if (StringUtils.isAllNotEmpty(name, pwd)) {
            hideUi();
            ZhLoginHttpProxy.zhLoginHttpProxy(this, showLoad, new WxLoginHttpCallback() {
                @Override
                public void onSuccess(String username, String sid) {
                    showLoginSuccessView(name, sid);
                }

                @Override
                public void bindEmail(String username, String sid) {
                    showTipsDialog(username, sid);
                }

                @Override
                public void onFail(String message) {
                    // Uses the generic login-failure string when the server sends no message.
                    if (StringUtils.isEmpty(message)) {
                        WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_login_fail));
                    } else {
                        WxToast.toast(mContext, message);
                    }
                    // Shows the hidden content again and reloads the saved accounts.
                    showUi();
                }
            }, name, pwd);
        }
    }

    //显示绑定弹窗
    private void showTipsDialog(String userName, String sid) {

        // Per-user preference keyed by the user name, default 0. Only the value 1 enables the
        // same-day check below; any other value always shows the bind prompt.
        int isShow = (int) PreUtils.get(this, userName, 0);
        if (isShow == 1) {
            String timeNow = AppUtils.getTimeNow();
            String lastTipsDay = (String) PreUtils.get(this, WxSdkData.day_tips_key, "0");
            LogUtils.d("SQRegDialog", "showTipsDialog:" + isShow + "--" + timeNow + "_" + lastTipsDay);
            // Compares the current time string from AppUtils.getTimeNow with the value stored
            // under day_tips_key. Example: flag 1 with an equal stored value skips the prompt and
            // completes login; flag 1 with a different or default "0" value shows the prompt. This
            // method only reads these values.
            if (timeNow.equals(lastTipsDay)) {
                showLoginSuccessView(userName, sid);
            } else {
                showBindTipDialog(userName, sid);
            }
        } else {
            showBindTipDialog(userName, sid);
        }


    }

    /**
     * 第一层弹窗 提示绑定邮箱
     *
     * @param userName
     * @param sid
     */
    public void showBindTipDialog(String userName, String sid) {
        // Both buttons end in the success view: cancel goes there directly, and confirm goes
        // through the second bind dialog first.
        new BindEmailTipDialog(WxLoginMainActivity.this, userName, new BindEmailTipDialog.OnButtonClickListener() {
            @Override
            public void onClickCancel() {
                showLoginSuccessView(userName, sid);
            }

            @Override
            public void onClickConfirm() {
                showBindEmail(userName, sid);
            }
        }).show();
    }

    /**
     * 第二层弹窗
     *
     * @param username
     * @param sid
     */
    private void showBindEmail(String username, String sid) {
        //显示绑定邮箱框
        new WxBindEmailDialog(WxLoginMainActivity.this, new WxBindEmailDialog.OnDialogBtnCallBack() {

            // Either outcome of the bind dialog completes the login the same way, so binding never
            // blocks sign-in.
            @Override
            public void onClickSure() {
                showLoginSuccessView(username, sid);
            }

            @Override
            public void onClickCancel() {
                showLoginSuccessView(username, sid);
            }
        }).show();
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; each branch starts one login route.
        int id = view.getId();
        if (id == R.id.ll_google) {
            startGoogleLogin();
        } else if (id == R.id.ll_email_login) {
            showEmailLoginDialog();
        } else if (id == R.id.tv_login) {
            // Logs in with the saved account shown in the spinner panel, with a loading indicator.
            accountLogin(optionStrName, optionStrPwd, true);
        } else if (id == R.id.tv_account_login) {
            showLoginDialog();
        } else if (id == R.id.ll_yk_reg) {
            showGuestRegDialog();
        } else if (id == R.id.fl_option) {
            // Guarded so the popup is never built from an empty account list.
            if (userBeans.size() > 0) {
                showChoiceWindow();
            }
        } else if (id == R.id.tv_first_login) {
            checkInput();
        }
    }

    /**
     * Reads the typed form of the panel shown when there are no saved accounts; accountLogin is
     * called only when CheckInputUtils accepts both values.
     */
    private void checkInput() {
        String account = etAccount.getText().toString();
        String password = etPwd.getText().toString();
        if (CheckInputUtils.checkInputIsOk(this, account, password)) {
            accountLogin(account, password, true);
        }
    }


    /**
     * 显示下拉选择项
     */
    private void showChoiceWindow() {
        // Inflated with no parent; only the inner list layout is placed in the popup.
        View pop_list_view = LayoutInflater.from(this).inflate(R.layout.sq_pop_user_list, null);
        LinearLayout mSelectLayout = pop_list_view.findViewById(R.id.username_select_list_layout);
        UserListView login_username_select_list = pop_list_view.findViewById(R.id.login_username_select_list);
        userListAdapter = new UserListAdapter(this, userBeans);
        userListAdapter.setOnItemClickListener(this);
        login_username_select_list.setAdapter(userListAdapter);
        // Total height of the list measured from its children, used below to size the popup.
        int nameListViewHeight = ScreenUtils.getListViewHeightBasedOnChildren(login_username_select_list);

        // Width is the measured width of ll_email minus 10 px; the last argument makes the popup
        // focusable so it can take touches.
        mSelectWindow = new PopupWindow(mSelectLayout, ll_email.getMeasuredWidth() - 10, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setOutsideTouchable(true);  // 设置点击空白地方时，Popupwindow消失
        mSelectWindow.setFocusable(true);   // Popupwindow获取焦点
        // Caps the height at 460 px so long lists scroll inside the popup. Example: a measured 600
        // becomes 460, while 300 stays 300.
        mSelectWindow.setHeight(nameListViewHeight >= 460 ? 460 : nameListViewHeight);

        /****监听事件***/
        mSelectWindow.setOnDismissListener(this);

        // Anchored below etEmailOption and shifted 10 px right; the arrow flips up here, and
        // onDismiss flips it back.
        mSelectWindow.showAsDropDown(etEmailOption, 10, 0);

        //修改下拉小图标箭头
        ivOption.setImageDrawable(getResources().getDrawable(R.drawable.sq_icon_pull_up));
    }


    /**
     * The client is built on the first tap and reused after that; it asks for the email in
     * addition to default sign-in. The result comes back through onActivityResult with RC_SIGN_IN.
     */
    private void startGoogleLogin() {
        // Content is hidden before launch; each failure branch in handleSignInResult and
        // otherLogin calls showUi to restore it.
        hideUi();
        if (mGoogleSignInClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        }
        //获取登录地址
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Follows the same pattern as the other dialog routes: content is hidden first and restored on
     * cancel.
     */
    private void showFaceBookDialog() {
        hideUi();
        new WxFbLoginDialog((Activity) mContext, new WxFbLoginDialog.OnDialogBtnCallBack() {
            @Override
            public void onClickSure(String username, String sid) {
                showLoginSuccessView(username, sid);
            }

            @Override
            public void onClickCancel() {
                showUi();
            }
        }).show();
    }

    /**
     * Registers a guest account, then logs in with the returned name and password through
     * accountLogin, with no loading indicator.
     */
    private void showGuestRegDialog() {
        hideUi();

        GuestRegHttpProxy.ykRegHttpProxy(this, new WxGuestHttpCallback() {
            @Override
            public void onSuccess(String userName, String userPwd) {
                accountLogin(userName, userPwd, false);
            }

            @Override
            public void onFail(String message) {
                // Uses the guest-registration failure string when the server sends no message.
                if (StringUtils.isEmpty(message)) {
                    WxToast.toast(mContext, StringUtils.getString(mContext, R.string.sq_yk_reg_fail));
                } else {
                    WxToast.toast(mContext, message);
                }
                showUi();
            }
        });
    }

    private void showLoginDialog() {
        hideUi();
        new WxAccountLoginDialog((Activity) mContext, new WxAccountLoginDialog.OnDialogBtnCallBack() {
            @Override
            public void onClickSure(String username, String sid) {
                showLoginSuccessView(username, sid);
            }

            @Override
            public void onClickCancel() {
                // changePassword is a shared flag in WxSdkData; when it is set, it is cleared here
                // and initData reloads the stored accounts so the panel shows the changed
                // credentials.
                if (WxSdkData.changePassword) {
                    WxSdkData.changePassword = false;
                    initData();
                }

                showUi();
            }
        }).show();
    }

    private void showEmailLoginDialog() {
        hideUi();
        new WxEmailLoginDialog((Activity) mContext, new WxEmailLoginDialog.OnDialogBtnCallBack() {
            @Override
            public void onClickSure(String username, String sid) {
                showLoginSuccessView(username, sid);
            }

            @Override
            public void onClickCancel() {
                showUi();
            }
        }).show();
    }

    /**
     * Single exit point for every successful login. When the success view dismisses, the username
     * and sid are put into JSON under "username" and "sid" and passed to WxSDK's loginCallBack.
     * Choosing to switch user returns to the main UI instead.
     */
    private void showLoginSuccessView(String username, String sid) {

        LoginSuccessView.getInstance().show(this, username, new LoginSuccessView.OnMissCallBack() {

            @Override
            public void onDismissCallbacks() {
                JSONObject dataJson = new JSONObject();
                try {
                    dataJson.put("username", username);
                    dataJson.put("sid", sid);
                    WxSDK.getInstance().loginCallBack.onLoginSuccess(dataJson.toString());
                    // The activity finishes only after the callback has received the result.
                    finishActivity();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If the JSON cannot be built, the user stays on this screen with the content
                    // restored.
                    showUi();
                }
            }

            @Override
            public void onClickSwitchUser() {
                //切换用户
                showUi();
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }

    }

    /**
     * getResult throws ApiException when sign-in fails or is cancelled, and the toast then appends
     * the status code. On success, the account fields are collected into JSON only for the log
     * line; the server login uses the id, display name and email.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // Signed in successfully, show authenticated UI.
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("Account", account.getAccount());
                dataJson.put("DisplayName", account.getDisplayName());
                dataJson.put("Email", account.getEmail());
                dataJson.put("FamilyName", account.getFamilyName());
                dataJson.put("GivenName", account.getGivenName());
                dataJson.put("GrantedScopes", account.getGrantedScopes());
                dataJson.put("Id", account.getId());
                dataJson.put("PhotoUrl", account.getPhotoUrl());
                dataJson.put("RequestedScopes", account.getRequestedScopes());

                LogUtils.w("handleSignInResult", "signInResult: Success=" + dataJson.toString());

                // Exchanges the Google identity for a game account; the content stays hidden until
                // this call succeeds or fails.
                otherLogin(account.getId(), account.getDisplayName(), account.getEmail());
            } catch (JSONException e) {
                e.printStackTrace();
                WxToast.toast(this, getResources().getString(R.string.sq_login_google_fail));
                showUi();
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            LogUtils.w("handleSignInResult", "signInResult:failed code=" + e.getStatusCode());
            WxToast.toast(this, getResources().getString(R.string.sq_login_google_fail) + e.getStatusCode());
            showUi();
        }
    }


    /**
     * othoer登录
     *
     * @param accountId
     * @param account
     * @param email
     */
    private void otherLogin(final String accountId, final String account, final String email) {

        otherLoginHttpProxy.thirdLoginHttpProxy(this, new WxLoginHttpCallback() {
            @Override
            public void onSuccess(String username, String sid) {

                // Sets the shared isGoogleLogin flag before showing the success view, so later
                // code can tell how the session began.
                WxSdkData.isGoogleLogin = true;
                showLoginSuccessView(username, sid);

            }

            @Override
            public void bindEmail(String username, String sid) {

            }

            @Override
            public void onFail(String message) {
                if (StringUtils.isEmpty(message)) {
                    WxToast.toast(mContext, getResources().getString(R.string.sq_login_google_fail));
                } else {
                    WxToast.toast(mContext, message);
                }

                showUi();
            }
        }, accountId, account, email);


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consuming the back key means back cannot close the screen; it ends only through
        // finishActivity after a successful login.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //back键不返回,
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * The scale animations are applied right after finish so they play as the activity closes.
     */
    public void finishActivity() {
        finish();
        overridePendingTransition(R.anim.dialog_scale_in, R.anim.dialog_scale_out);
    }


    /**
     * 隐藏UI
     */
    public void hideUi() {
        // Visibility is checked first so repeated calls have no effect; exceptions are printed
        // rather than thrown.
        try {
            if (flMainContent.getVisibility() == View.VISIBLE) {
                flMainContent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示UI
     */
    public void showUi() {
        // Besides showing the content, reruns initData so the account panel reflects any accounts
        // stored during the attempt.
        try {
            if (flMainContent.getVisibility() == View.GONE) {
                flMainContent.setVisibility(View.VISIBLE);
            }
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
