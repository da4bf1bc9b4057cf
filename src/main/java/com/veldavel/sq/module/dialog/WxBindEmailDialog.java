/*
 * A two-step email binding form. The user types an email, taps the countdown view to request a
 * code, then types the code and taps bind. Both taps go through onClick, which checks the input
 * with CheckInputUtils before calling SendCodeHttpProxy or EmailBindHttpProxy. A successful code
 * request starts the countdown, and a successful bind reports onClickSure and closes the dialog.
 * Failures show the server message, or a default string when it is empty, and leave the form open.
 * Only the close icon reports onClickCancel.
 */
package com.veldavel.sq.module.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veldavel.sq.base.BaseDialog;
import com.veldavel.sq.callback.WxHttpCallback;
import com.veldavel.sq.http.Proxy.EmailBindHttpProxy;
import com.veldavel.sq.http.Proxy.SendCodeHttpProxy;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.CheckInputUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.widget.CountdownView;
import com.veldavel.sq.widget.WxToast;

import java.util.Objects;

public class WxBindEmailDialog extends BaseDialog implements View.OnClickListener {
    private final Activity activity;
    private final OnDialogBtnCallBack onDialogBtnCallBack;
    /**
     * These views are found in initView and read by the click handlers, so they must be set before
     * any click can arrive.
     */
    EditText etEmail;
    EditText etYzm;
    CountdownView getCodeView;
    TextView tvBind;

    public WxBindEmailDialog(final Activity mActivity, final OnDialogBtnCallBack onCallback) {
        super(mActivity, R.style.BaseDialogStyle);
        activity = mActivity;
        onDialogBtnCallBack = onCallback;
        initView();
    }

    private void initView() {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        View view = this.getLayoutInflater().inflate(R.layout.sq_dialog_email_bind, null);
        // The dialog cannot be cancelled otherwise, so this close icon is the only way the cancel
        // path is reached.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onDialogBtnCallBack.onClickCancel();
            }
        });
        etEmail = view.findViewById(R.id.et_email);
        etYzm = view.findViewById(R.id.et_code);
        getCodeView = view.findViewById(R.id.tv_code_resend);
        tvBind = view.findViewById(R.id.tv_bind);
        // Both clicks go to this class's onClick, which tells them apart by view id.
        getCodeView.setOnClickListener(this);
        tvBind.setOnClickListener(this);

        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other id do nothing.
        if (v.getId() == R.id.tv_code_resend) {
            checkInput();
        } else if (v.getId() == R.id.tv_bind) {
            checkAllInput();
        }
    }

    private void checkInput() {
        // Objects.requireNonNull throws NullPointerException if getText returns null, instead of
        // reading a null string.
        String email = Objects.requireNonNull(etEmail.getText()).toString();
        if (CheckInputUtils.checkEmail(activity, email)) {
            sendCode(email);
        }
    }

    private void sendCode(String email) {
        // The countdown starts only on success, so a failed request leaves the code view as it
        // was. The string "bindemail" is passed to SendCodeHttpProxy after the email.
        SendCodeHttpProxy.sendCodeHttpProxy(activity, new WxHttpCallback() {
            @Override
            public void onSuccess() {
                getCodeView.start();
                WxToast.toast(activity, StringUtils.getString(activity, R.string.sq_yzm_success));
            }

            @Override
            public void onFail(String message) {
                // An empty server message falls back to the sq_yzm_fail string.
                if (StringUtils.isEmpty(message)) {
                    WxToast.toast(activity, StringUtils.getString(activity, R.string.sq_yzm_fail));
                } else {
                    WxToast.toast(activity, message);
                }
            }
        }, email, "bindemail");
    }

    private void checkAllInput() {
        String email = Objects.requireNonNull(etEmail.getText()).toString();
        String code = Objects.requireNonNull(etYzm.getText()).toString();
        // The email and the code are checked together, and the bind request is sent only when
        // CheckInputUtils returns true.
        if (CheckInputUtils.checkEmailAndCode(activity, email, code)) {
            bindEmail(email, code);
        }
    }

    private void bindEmail(String email, String code) {
        EmailBindHttpProxy.emailBindHttpProxy(activity, new WxHttpCallback() {
            @Override
            public void onSuccess() {
                // The toast shows, then onClickSure runs, and only then is the dialog dismissed,
                // so the listener runs while the form is still showing.
                WxToast.toast(activity, StringUtils.getString(activity, R.string.sq_email_bind_success));
                onDialogBtnCallBack.onClickSure();
                dismiss();
            }

            @Override
            public void onFail(String message) {
                // On failure the dialog stays open with the typed email and code kept, so the user
                // can correct them and try again.
                if (StringUtils.isEmpty(message)) {
                    WxToast.toast(activity, StringUtils.getString(activity, R.string.sq_email_bind_fail));
                } else {
                    WxToast.toast(activity, message);
                }
            }
        }, email, code);
    }

    /**
     * onClickSure fires only after a successful bind, and onClickCancel fires only from the close
     * icon.
     */
    public interface OnDialogBtnCallBack {
        void onClickSure();

        void onClickCancel();
    }
}
