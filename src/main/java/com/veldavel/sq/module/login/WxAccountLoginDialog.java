/*
 * Shows an account-and-password login dialog that the user cannot cancel, and reports its outcome
 * through OnDialogBtnCallBack. A login tap validates the two fields and sends them through
 * ZhLoginHttpProxy; on success the dialog is dismissed and onClickSure gets the returned id and
 * sid. When the reply comes through bindEmail instead, the dialog stays open while a bind-email
 * tip is shown, and possibly a bind-email dialog after it. Each button of those dialogs then
 * finishes the login with the same id and sid. The close icon dismisses and calls onClickCancel,
 * and the forgot link opens a reset dialog that can refill the fields.
 */
package com.veldavel.sq.module.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldavel.sq.base.BaseDialog;
import com.veldavel.sq.callback.WxLoginHttpCallback;
import com.veldavel.sq.http.Proxy.ZhLoginHttpProxy;
import com.veldavel.sq.module.dialog.BindEmailTipDialog;
import com.veldavel.sq.module.dialog.WxBindEmailDialog;
import com.veldavel.sq.module.reset.WxResetPasswordDialog;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.AppUtils;
import com.veldavel.sq.utils.CheckInputUtils;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxSdkData;
import com.veldavel.sq.widget.PasswordEditText;
import com.veldavel.sq.widget.WxToast;

import java.util.Objects;

/**
 * 账号登录
 */
public class WxAccountLoginDialog extends BaseDialog {

    private final Activity activity;
    private final OnDialogBtnCallBack onDialogBtnCallBack;
    /**
     * These fields are package-private and assigned in initView; showForgotPwdDialog writes into
     * etEmail and etPwd.
     */
    EditText etEmail;
    PasswordEditText etPwd;
    TextView tvLogin;


    public WxAccountLoginDialog(Activity mActivity, OnDialogBtnCallBack btnCallBack) {
        super(mActivity, R.style.BaseDialogStyle);
        activity = mActivity;
        onDialogBtnCallBack = btnCallBack;
        initView();
    }

    private void initView() {
        // Neither back press nor an outside touch closes the dialog. It ends only through the
        // close icon, a completed login or the bind-email path.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.sq_dialog_account_login, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onDialogBtnCallBack.onClickCancel();
            }
        });
        view.findViewById(R.id.tv_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPwdDialog();
            }
        });
        etEmail = view.findViewById(R.id.et_email);
        etPwd = view.findViewById(R.id.et_password);

        tvLogin = view.findViewById(R.id.tv_zh_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkInput();
            }
        });
        setContentView(view);
    }



    private void checkInput() {
        // requireNonNull throws NullPointerException if a field returns null text. Empty text
        // passes on to CheckInputUtils, whose false result blocks the request.
        String accountStr = Objects.requireNonNull(etEmail.getText()).toString();
        String pwdStr = Objects.requireNonNull(etPwd.getText()).toString();
        if (CheckInputUtils.checkLoginInputIsOk(activity, accountStr, pwdStr)) {
            accountLogin(accountStr, pwdStr);
        }
    }


    /**
     * 账号登录
     */
    private void accountLogin(String account, String pwdStr) {
        // The true flag is passed as given. This dialog is dismissed only on onSuccess or at the
        // end of the bind-email chain.
        ZhLoginHttpProxy.zhLoginHttpProxy(activity, true, new WxLoginHttpCallback() {
            @Override
            public void onSuccess(String userId, String sid) {
                dismiss();
                onDialogBtnCallBack.onClickSure(userId, sid);
            }

            @Override
            public void bindEmail(String userId, String sid) {
                showTipsDialog(userId, sid);
            }

            @Override
            public void onFail(String msg) {
                // An empty server message falls back to the generic login-failure string, and the
                // dialog stays open for another try.
                if (StringUtils.isEmpty(msg)) {
                    WxToast.toast(activity, StringUtils.getString(activity, R.string.sq_login_fail));
                } else {
                    WxToast.toast(activity, msg);
                }
            }
        }, account, pwdStr);
    }


    /**
     * Receives the userId from bindEmail as userName. The login completes at once only when the
     * int stored under that id is 1 and the stored day value equals AppUtils.getTimeNow(). For
     * example, flag 1 with both values equal skips the tip, while flag 0 (the default) always
     * shows it.
     */
    private void showTipsDialog(String userName, String sid) {
        int tipsType = (int) PreUtils.get(activity, userName, 0);
        if(tipsType == 1){
            String nowTime = AppUtils.getTimeNow();
            String lastTime = (String) PreUtils.get(activity, WxSdkData.day_tips_key,"0");
            LogUtils.d("SQRegDialog","showTipsDialog:"+tipsType+"--"+nowTime+"_"+lastTime);
            if(nowTime.equals(lastTime)){
                dismiss();
                onDialogBtnCallBack.onClickSure(userName, sid);
            }else{
                showBindTipDialog(activity, userName, sid);
            }
        }else {
            showBindTipDialog(activity, userName, sid);
        }
    }




    /**
     * Cancel completes the login immediately. Confirm moves on to the bind-email dialog, while
     * this login dialog remains open underneath.
     */
    public void showBindTipDialog(Activity mSQActivity, String userName, String sid) {
        BindEmailTipDialog bindEmailTipDialog = new BindEmailTipDialog(mSQActivity, userName, new BindEmailTipDialog.OnButtonClickListener() {
            @Override
            public void onClickCancel() {
                dismiss();
                onDialogBtnCallBack.onClickSure(userName, sid);
            }

            @Override
            public void onClickConfirm() {
                showBindEmail(userName, sid);
            }
        });
        bindEmailTipDialog.show();
    }


     /**
      * Both buttons of the bind dialog end the same way: they dismiss this login dialog and report
      * the same username and sid. Binding therefore never blocks a successful login.
      */
     private void showBindEmail(String username,String sid){
         new WxBindEmailDialog(activity, new WxBindEmailDialog.OnDialogBtnCallBack() {
             @Override
             public void onClickSure() {
                 dismiss();
                 onDialogBtnCallBack.onClickSure(username, sid);
             }

             @Override
             public void onClickCancel() {
                 dismiss();
                 onDialogBtnCallBack.onClickSure(username, sid);
             }
         }).show();
     }



    /**
     * 忘记密码
     */
    private void showForgotPwdDialog() {
        // The reset dialog hands back an account and a password. The fields are refilled only when
        // both are non-empty, so a partial result leaves the current input untouched; cancel does
        // nothing.
        new WxResetPasswordDialog(activity, new WxResetPasswordDialog.OnDialogBtnCallBack() {
            @Override
            public void onClickSure(String userStr, String userPwdStr) {
                if (StringUtils.isAllNotEmpty(userStr, userPwdStr)) {
                    etEmail.setText(userStr);
                    etPwd.setText(userPwdStr);
                }
            }

            @Override
            public void onClickCancel() {

            }
        }).show();
    }

    /**
     * userName carries whatever id the login proxy returned, not the typed account.
     */
    public interface OnDialogBtnCallBack {
        void onClickSure(String userName, String sid);

        void onClickCancel();
    }

}
