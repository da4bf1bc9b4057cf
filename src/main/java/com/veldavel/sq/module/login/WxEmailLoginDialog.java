/*
 * Shows an email-and-verification-code login dialog that the user cannot cancel. The code button
 * checks the email, requests a code of type "signin" through SendCodeHttpProxy and, on success,
 * starts the countdown on that button. The login button checks the email and code and submits them
 * through EmailRegHttpProxy. On success it logs in through ZhLoginHttpProxy with the email and the
 * shared WxSdkData.userPwd. Only a login reply dismisses the dialog and calls onClickSure; the
 * close icon dismisses and calls onClickCancel, and failures only show a toast.
 */
package com.veldavel.sq.module.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldavel.sq.base.BaseDialog;
import com.veldavel.sq.callback.WxHttpCallback;
import com.veldavel.sq.callback.WxLoginHttpCallback;
import com.veldavel.sq.http.Proxy.EmailRegHttpProxy;
import com.veldavel.sq.http.Proxy.SendCodeHttpProxy;
import com.veldavel.sq.http.Proxy.ZhLoginHttpProxy;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.CheckInputUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxSdkData;
import com.veldavel.sq.widget.CountdownView;
import com.veldavel.sq.widget.WxToast;

import java.util.Objects;

/**
 * 邮箱登录
 */
public class WxEmailLoginDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;
    private final OnDialogBtnCallBack onDialogBtnCallBack;
    EditText etEmail;
    EditText etYzm;
    CountdownView getCodeView;
    TextView tvLogin;


    public WxEmailLoginDialog(Activity mActivity, OnDialogBtnCallBack btnCallBack) {
        super(mActivity, R.style.BaseDialogStyle);
        activity = mActivity;
        onDialogBtnCallBack = btnCallBack;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.sq_dialog_email_login, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onDialogBtnCallBack.onClickCancel();
            }
        });
        etEmail = view.findViewById(R.id.et_email);
        etYzm = view.findViewById(R.id.et_code);
        getCodeView = view.findViewById(R.id.tv_code_resend);
        tvLogin = view.findViewById(R.id.tv_email_login);

        // One listener, this dialog, serves both buttons; onClick tells them apart by view id.
        getCodeView.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_code_resend) {
            checkInput();
        } else if (view.getId() == R.id.tv_email_login) {
            checkAllInput();
        }
    }

    private void checkInput() {
        // Only the email is checked for the send-code action, so the code field may still be
        // empty.
        String emailStr = Objects.requireNonNull(etEmail.getText()).toString();
        if (CheckInputUtils.checkEmail(activity, emailStr)) {
            sendCode(emailStr);
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode(String emailStr) {
        SendCodeHttpProxy.sendCodeHttpProxy(activity, new WxHttpCallback() {
            @Override
            public void onSuccess() {
                // The countdown starts only after the server accepts the request, so a failed send
                // does not start it.
                getCodeView.start();
                WxToast.toast(activity, StringUtils.getString(activity,R.string.sq_yzm_success));
            }

            @Override
            public void onFail(String msg) {
                if (StringUtils.isEmpty(msg)) {
                    WxToast.toast(activity, StringUtils.getString(activity,R.string.sq_yzm_fail));
                } else {
                    WxToast.toast(activity, msg);
                }
            }
        }, emailStr, "signin");
    }


    private void checkAllInput() {
        String emailStr = Objects.requireNonNull(etEmail.getText()).toString();
        String yzmStr = Objects.requireNonNull(etYzm.getText()).toString();
        if (CheckInputUtils.checkEmailAndCode(activity, emailStr, yzmStr)) {
            emailLogin(emailStr, yzmStr);
        }
    }


    /**
     * 邮箱登录
     */
    private void emailLogin(String accountStr, String yzmStr) {
        // The code request alone does not finish the login. Its success leads to a second request,
        // accountLogin, which needs a password already present in WxSdkData.userPwd.
        EmailRegHttpProxy.emailRegHttpProxy(activity, new WxHttpCallback() {
            @Override
            public void onSuccess() {
                // If userPwd or the email is empty, no login request is sent and the generic
                // failure toast appears. An example is a code success when no password has been
                // stored.
                if (StringUtils.isAllNotEmpty(accountStr, WxSdkData.userPwd)) {
                    accountLogin(accountStr);
                } else {
                    WxToast.toast(activity,StringUtils.getString(activity,R.string.sq_login_fail));
                }
            }

            @Override
            public void onFail(String msg) {
                if (StringUtils.isEmpty(msg)) {
                    WxToast.toast(activity, StringUtils.getString(activity,R.string.sq_login_fail));
                } else {
                    WxToast.toast(activity, msg);
                }
            }
        }, accountStr, yzmStr);
    }

    /**
     * 账号登录
     */
    private void accountLogin(String accountStr) {
        // Passes false where the account dialog passes true, and uses the global password rather
        // than a typed one.
        ZhLoginHttpProxy.zhLoginHttpProxy(activity, false, new WxLoginHttpCallback() {
            @Override
            public void onSuccess(String userId, String sid) {
                dismiss();
                onDialogBtnCallBack.onClickSure(userId, sid);
            }

            // Unlike the account dialog, a bindEmail reply is treated as plain success and no bind
            // tip is shown.
            @Override
            public void bindEmail(String userId, String sid) {
                dismiss();
                onDialogBtnCallBack.onClickSure(userId, sid);
            }

            @Override
            public void onFail(String msg) {
                if (StringUtils.isEmpty(msg)) {
                    WxToast.toast(activity, StringUtils.getString(activity,R.string.sq_login_fail));
                } else {
                    WxToast.toast(activity, msg);
                }
            }
        }, accountStr, WxSdkData.userPwd);
    }

    public interface OnDialogBtnCallBack {
        void onClickSure(String userName, String sid);

        void onClickCancel();
    }

}
