/*
 * A confirm and cancel dialog like ProxyDialog that also shows a name line and an image loaded
 * from a URL. initView starts a DownImageTask with the image URL. Its doInBackground downloads and
 * decodes the bitmap away from the main thread. onPostExecute then stores the result in myBitmap
 * and sends message 1 to myHandler. The handler either puts the image into ivQbImg or hides that
 * view when the result is null. myBitmap and ivQbImg are the state shared between the task and the
 * handler, and ivQbImg is assigned in initView before the task is started.
 */
package com.veldavel.sq.module.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldavel.sq.base.BaseDialog;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class QbProxyDialog extends BaseDialog {

    private final String strContent;
    private final OnButtonClickListener onBtnClickListener;
    private final Activity activity;
    private final String strQbImg;

    public QbProxyDialog(final Activity mActivity, String content, String qbname, String qbimg, final OnButtonClickListener onClickListener) {
        super(mActivity, R.style.BaseDialogStyle);
        activity = mActivity;
        onBtnClickListener = onClickListener;
        strContent = content;
        strQbName = qbname;
        strQbImg = qbimg;
        initView();
    }

    /**
     * Declared after the constructor, but as a final field it is still assigned there once, before
     * initView reads it.
     */
    private final String strQbName;
    /**
     * Found in initView and used later by the handler, after the download finishes.
     */
    ImageView ivQbImg;

    /**
     * Carries the task's result to handleMessage; null means the download or the decoding produced
     * no image.
     */
    Bitmap myBitmap;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread, where views may be
     * changed.
     */
    Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, and that is the only value sent, from onPostExecute.
            if (msg.what == 1) {
                if (myBitmap != null) {
                    ivQbImg.setImageBitmap(myBitmap);// 更新ImageView控件
                } else {
                    ivQbImg.setVisibility(View.GONE);
                }
            }
        }
    };

    private void initView() {
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        View view = this.getLayoutInflater().inflate(R.layout.sq_dialog_tips, null);
        Button btn_sure = view.findViewById(R.id.tv_sure);
        Button tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_qbname = view.findViewById(R.id.tv_qbname);
        ivQbImg = view.findViewById(R.id.iv_qbimg);
        if (StringUtils.isEmpty(strContent)) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setText(strContent);
        }
        // The name is shown exactly as passed in, with no empty check, unlike the content text.
        tv_qbname.setText(strQbName);
        tv_cancel.setText(activity.getResources().getString(R.string.sq_cancel));
        btn_sure.setText(activity.getResources().getString(R.string.sq_sure));

        // The download starts right away, before the view is attached. Until it completes, the
        // image view shows whatever the layout gives it.
        new DownImageTask().execute(strQbImg);
        setContentView(view);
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

    class DownImageTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Stays null if building the URL, connecting or reading throws, or if
            // BitmapFactory.decodeStream cannot decode the bytes and returns null.
            Bitmap bitmap = null;
            try {
                URL httpImgUrl = new URL(params[0]); // params[0]代表连接的url字符串，即网络图片的地址

                HttpURLConnection conn = (HttpURLConnection) httpImgUrl.openConnection();
                // try-with-resources closes the stream first, and then the finally block
                // disconnects, even when decoding fails.
                try (InputStream stream = conn.getInputStream()) {
                    // 将InputSteam对象转换成Bitmap
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    conn.disconnect();
                }

            } catch (Exception e) {
                // The exception is only logged, so the task returns null and the handler hides the
                // image.
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the main thread; the result travels through the myBitmap field
            // plus an empty message rather than inside the message.
            super.onPostExecute(result);
            myBitmap = result;
            myHandler.sendEmptyMessage(1);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

    }

    public interface OnButtonClickListener {
        void onClickConfirm();

        void onClickCancel();
    }
}
