/*
 * A blocking update tip with one download button, built on Dialog directly rather than BaseDialog.
 * show sets the window width from the screen width and the current orientation before displaying
 * the dialog. A click only reports onClickUpDataConfirm; the dialog is not cancellable, so it
 * stays up until the caller closes it.
 */
package com.veldavel.sq.module.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.ScreenUtils;

public class UpTipDialog extends Dialog {

    private final OnButtonClickListener onBtnClickListener;

    public UpTipDialog(final Activity mActivity, final OnButtonClickListener onClickListener) {
        super(mActivity, R.style.BaseDialogStyle);
        onBtnClickListener = onClickListener;
        initView();
    }

    private void initView() {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        View view = this.getLayoutInflater().inflate(R.layout.sq_dialog_up_tips, null);
        Button tvDown = view.findViewById(R.id.tv_down);
        setContentView(view);
        // No dismiss happens here, so the tip stays on screen after the click unless the listener
        // closes it.
        tvDown.setOnClickListener(v -> onBtnClickListener.onClickUpDataConfirm());
    }

    @Override
    public void show() {
        // With no window, the size step is skipped and the dialog shows at its default width.
        if (this.getWindow() != null) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            int orientation = this.getContext().getResources().getConfiguration().orientation;
            // The width is recomputed on every show and truncated by the int cast. If
            // ScreenUtils.getWidth returns 2000 in landscape, the width is 960. If it returns 1080
            // in portrait, the width is 864. Any other orientation value keeps the current width.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = (int) (ScreenUtils.getWidth(this.getContext()) * 0.48);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = (int) (ScreenUtils.getWidth(this.getContext()) * 0.8);
            }
            this.getWindow().setAttributes(params);
        }
        super.show();
    }

    public interface OnButtonClickListener {
        void onClickUpDataConfirm();
    }

}
