/*
 * A non-cancelable dialog for resetting an account password by email. Tapping the resend view
 * validates the email and requests a verification code through SendCodeHttpProxy; on success the
 * countdown view starts. Tapping submit validates email, code and password together and calls
 * ChangePwdHttpProxy. A successful reset dismisses the dialog and passes the returned username and
 * password to OnDialogBtnCallBack.onClickSure. The close icon dismisses the dialog and calls
 * onClickCancel. The close icon and a successful reset are the two paths in this code that dismiss
 * it.
 */
package com.veldavel.sq.module.reset;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldavel.sq.base.BaseDialog;
import com.veldavel.sq.callback.WxChangePwdHttpCallback;
import com.veldavel.sq.callback.WxHttpCallback;
import com.veldavel.sq.http.Proxy.ChangePwdHttpProxy;
import com.veldavel.sq.http.Proxy.SendCodeHttpProxy;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.CheckInputUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.widget.CountdownView;
import com.veldavel.sq.widget.PasswordEditText;
import com.veldavel.sq.widget.WxToast;

public class WxResetPasswordDialog extends BaseDialog implements View.OnClickListener {

    private final Activity activity;
    private final OnDialogBtnCallBack onDialogBtnCallBack;


    EditText etEmail;
    EditText etYzm;
    CountdownView getCodeView;

    PasswordEditText etPwd;

    TextView tvSubmit;


    /**
     * initView runs inside the constructor, so every view field is bound and every listener is set
     * once construction returns.
     */
    public WxResetPasswordDialog(Activity mActivity, OnDialogBtnCallBack onDialogBtnCallBack) {
        super(mActivity, R.style.BaseDialogStyle);
        this.activity = mActivity;
        this.onDialogBtnCallBack = onDialogBtnCallBack;
        initView();
    }

    private void initView() {
        // With both flags off, neither an outside touch nor the back key closes the dialog, so the
        // close icon is the user's way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        View view = getLayoutInflater().inflate(R.layout.sq_dialog_reset, null);

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The cancel callback fires after dismiss, so the receiver sees the dialog already
                // closed.
                onDialogBtnCallBack.onClickCancel();
            }
        });

        etEmail = view.findViewById(R.id.et_email);
        etYzm = view.findViewById(R.id.et_code);
        getCodeView = view.findViewById(R.id.tv_code_resend);
        etPwd = view.findViewById(R.id.et_password);
        tvSubmit = view.findViewById(R.id.tv_submit);

        // The resend view and the submit view both route to this class's onClick, which tells them
        // apart by view id.
        getCodeView.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        setContentView(view);

    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.tv_code_resend){
            checkInput();
        }else if (view.getId()==R.id.tv_submit){
            checkAllInput();
        }
    }

    //点击获取验证码
    private void checkInput() {
        String email = etEmail.getText().toString();
        // A code is requested only when checkEmail returns true; otherwise nothing is sent.
        if (CheckInputUtils.checkEmail(activity, email)) {
            sendCode(email);//验证成功发送验证码
        }
    }

    private void sendCode(String email) {
        // The literal "findpass" is sent with the email to select the reset flow of the send-code
        // request.
        SendCodeHttpProxy.sendCodeHttpProxy(activity,new WxHttpCallback() {
            @Override
            public void onSuccess() {
                // The countdown starts only after the server reports success, so a failed request
                // does not start it.
                getCodeView.start();
                WxToast.toast(activity, StringUtils.getString(activity,R.string.sq_yzm_success));
            }

            @Override
            public void onFail(String message) {
                // An empty or missing server message falls back to the localized generic failure
                // text.
                if (StringUtils.isEmpty(message)) {
                    WxToast.toast(activity, activity.getResources().getString(R.string.sq_yzm_fail));
                } else {
                    WxToast.toast(activity, message);
                }
            }
        },email,"findpass");
    }

    private void checkAllInput() {
        String email = etEmail.getText().toString();
        String code = etYzm.getText().toString();
        String pwd = etPwd.getText().toString();
        // The reset request is made only when checkEmailCode accepts all three values together.
        if (CheckInputUtils.checkEmailCode(activity, email, code, pwd)) {
            resetPassword(email,code,pwd);//验证成功后重置密码
        }
    }
    //修改密码
    private void resetPassword(String email,String code,String pwd) {
        // The proxy receives the arguments in the order email, pwd, code, which differs from this
        // method's parameter order.
        ChangePwdHttpProxy.changePwdHttpProxy(activity, new WxChangePwdHttpCallback() {
            @Override
            public void onSuccess(String username, String pwd) {
                dismiss();
                // The username and pwd passed on here come from the server callback, whose pwd
                // parameter shadows the typed password.
                onDialogBtnCallBack.onClickSure(username,pwd);
            }
            @Override
            public void onFail(String message) {
                if (StringUtils.isEmpty(message)) {
                    WxToast.toast(activity, activity.getResources().getString(R.string.sq_reset_pwd_fail));
                } else {
                    WxToast.toast(activity, message);
                }
            }

        },email,pwd,code);

    }



    public interface OnDialogBtnCallBack {
        void onClickCancel();
        //更改密码成功后返回用户名和密码
        void onClickSure(String username, String pwd);
    }


}
