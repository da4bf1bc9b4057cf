/*
 * Shows a tip that cannot be cancelled, asking the user to bind an email, with bind, continue and
 * close controls and an ignore checkbox. Bind reports onClickConfirm, while continue and close
 * report onClickCancel. Each of these handlers then dismisses the dialog. The checkbox writes its
 * values through PreUtils.put as soon as it is toggled, so the stored choice does not depend on
 * which button later closes the dialog.
 */
package com.veldavel.sq.module.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.veldavel.sq.base.BaseDialog;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.AppUtils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.WxSdkData;

public class BindEmailTipDialog extends BaseDialog {

    private final OnButtonClickListener onBtnClickListener;
    private final Activity activity;
    /**
     * The user name string itself is used as a PreUtils key, so each user name gets its own 1 or 0
     * value.
     */
    private final String userNames;

    public BindEmailTipDialog(final Activity mActivity, String userName, final OnButtonClickListener onClickListener) {
        super(mActivity, R.style.BaseDialogStyle);
        activity = mActivity;
        onBtnClickListener = onClickListener;
        userNames = userName;
        initView();
    }

    private void initView() {
        // Back presses and outside taps are ignored, so the dialog closes through the three click
        // handlers below, and each of them calls the listener.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        View view = this.getLayoutInflater().inflate(R.layout.sq_dialog_bind_tips, null);
        CheckBox cbIgnore = view.findViewById(R.id.cb_ignore);
        Button tvContinue = view.findViewById(R.id.tv_continue);
        Button tvBind = view.findViewById(R.id.tv_bind);
        setContentView(view);

        // The listener is called before dismiss, so the callback runs while the dialog is still
        // showing.
        tvBind.setOnClickListener(v -> {
            onBtnClickListener.onClickConfirm();
            dismiss();
        });

        tvContinue.setOnClickListener(v -> {
            onBtnClickListener.onClickCancel();
            dismiss();
        });

        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            onBtnClickListener.onClickCancel();
            dismiss();
        });

        // Checking stores 1 under tips_key, the time from AppUtils.getTimeNow under day_tips_key,
        // and 1 under the user name. Unchecking resets those two flags to 0 but leaves the stored
        // time as it was.
        cbIgnore.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                PreUtils.put(activity, WxSdkData.tips_key, 1);
                PreUtils.put(activity, WxSdkData.day_tips_key, AppUtils.getTimeNow());
                PreUtils.put(activity, userNames, 1);
            } else {
                PreUtils.put(activity, WxSdkData.tips_key, 0);
                PreUtils.put(activity, userNames, 0);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Supplied by the caller: onClickConfirm is the bind button, and onClickCancel covers both the
     * continue button and the close icon.
     */
    public interface OnButtonClickListener {
        void onClickConfirm();

        void onClickCancel();
    }
}
