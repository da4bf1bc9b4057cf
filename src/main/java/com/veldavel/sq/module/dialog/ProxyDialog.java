/*
 * A general confirm and cancel dialog that shows an optional message and sets the button labels
 * from string resources. The sure button reports onClickConfirm, and the cancel button and close
 * icon both report onClickCancel. Each handler dismisses the dialog first and then calls the
 * listener, so the callback runs after this dialog has been closed.
 */
package com.veldavel.sq.module.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldavel.sq.base.BaseDialog;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.StringUtils;

public class ProxyDialog extends BaseDialog {

    /**
     * The message may be empty, in which case no text line is shown.
     */
    private final String strContent;
    private final OnButtonClickListener onBtnClickListener;
    private final Activity activity;

    public ProxyDialog(final Activity mActivity, String content, final OnButtonClickListener onClickListener) {
        super(mActivity, R.style.BaseDialogStyle);
        activity = mActivity;
        onBtnClickListener = onClickListener;
        strContent = content;
        initView();
    }

    private void initView() {
        // Back presses and outside taps do nothing, so a cancel is reported only through the
        // cancel button or the close icon.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        View view = this.getLayoutInflater().inflate(R.layout.sq_dialog_common, null);
        Button btn_sure = view.findViewById(R.id.tv_sure);
        Button tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_content = view.findViewById(R.id.tv_content);
        // When StringUtils.isEmpty holds, the text view is set to GONE so it takes no space,
        // leaving only the buttons and the close icon.
        if (StringUtils.isEmpty(strContent)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setText(strContent);
        }
        // The labels are set in code from the activity's resources, which replaces any text the
        // layout gives these buttons.
        tv_cancel.setText(activity.getResources().getString(R.string.sq_cancel));
        btn_sure.setText(activity.getResources().getString(R.string.sq_sure));
        setContentView(view);
        // Dismissing before the callback means a listener that opens another dialog does so after
        // this one is gone.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onBtnClickListener.onClickConfirm();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onBtnClickListener.onClickCancel();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onBtnClickListener.onClickCancel();
            }
        });
    }

    /**
     * Callback for the caller: onClickConfirm is for the sure button, and onClickCancel is for the
     * cancel button and the close icon.
     */
    public interface OnButtonClickListener {
        void onClickConfirm();

        void onClickCancel();
    }
}
