/*
 * Hosts a full-screen web login page in a WebView and turns a JavaScript call from that page into
 * a login result. initView clears all cookies, restricts further cookies, registers a bridge
 * object named "mark" and loads the login URL for WxSdkData.AppId. The page calls SuperAndroid on
 * the WebView's background thread, so each bridge method posts its work to mHandler. loginCallback
 * acts only while the WebView is still on the login URL's scheme, host and port. A successful
 * callback stores the credentials in WxSdkData, preferences and the local database, then dismisses
 * the dialog and calls onClickSure; dismiss tears down the WebView.
 */
package com.veldavel.sq.module.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.veldavel.sq.base.BaseFullScreenDialog;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.module.load.ProgressView;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.LogUtils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxDb;
import com.veldavel.sq.utils.WxSdkData;
import com.veldavel.sq.widget.CircleWebView;
import com.veldavel.sq.widget.WxToast;

/**
 * FB登录弹框
 */

public class WxFbLoginDialog extends BaseFullScreenDialog {
    private final String mTag = "SanLoginFragment";
    /**
     * The no-arg constructor binds this handler to the looper of the thread that creates the
     * dialog. The bridge methods use it to move their work off the JavaScript thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private final Activity activity;
    private final OnDialogBtnCallBack onDialogBtnCallBack;

    /**
     * webView is destroyed in dismiss. The page callbacks swap the visibility of webView and
     * loading.
     */
    CircleWebView webView;
    ProgressView loading;
    FrameLayout flContent;


    public WxFbLoginDialog(Activity mActivity, OnDialogBtnCallBack btnCallBack) {
        super(mActivity);
        activity = mActivity;
        onDialogBtnCallBack = btnCallBack;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.sq_thrid_login, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                onDialogBtnCallBack.onClickCancel();
            }
        });
        webView = view.findViewById(R.id.wv);
        loading = view.findViewById(R.id.fb_progress);
        // Back walks the page history first; only on the first page does it close the dialog and
        // report cancel.
        view.findViewById(R.id.iv_back).setOnClickListener(v->{
            if(webView.canGoBack()){
                webView.goBack();
            }else {
                dismiss();
                onDialogBtnCallBack.onClickCancel();
            }
        });
        initWebView();
        webView.setWebViewClient(new WebViewLoginClient());

        // 清除Cookie
        CookieSyncManager.createInstance(getContext());
        // removeAllCookie clears every cookie held for the app's WebViews, not only this page's,
        // before the login URL is loaded.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // From Lollipop on, only third-party cookies are refused for this view; on older versions
        // all cookies are refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, false);
        } else {
            cookieManager.setAcceptCookie(false);
        }

        // The page is loaded after the client and the bridge are installed, so its first
        // navigation and any bridge call already reach them.
        webView.loadUrl(WxSdkData.getLoginUrl(WxSdkData.AppId));
        flContent = view.findViewById(R.id.third_login_ui);
        setContentView(view);
    }


    /**
     * This must run before loadUrl, because a bridge added with addJavascriptInterface becomes
     * visible only to pages loaded afterwards.
     */
    private void initWebView() {
        //获取WebSettings对象
        WebSettings webSettings = webView.getSettings();
        //让WebView能够执行javaScript
        webSettings.setJavaScriptEnabled(true);
        //给JavaScript注册接口，名字叫mark
        webView.addJavascriptInterface(new SuperAndroid(), "mark");
    }

    /**
     * Tears the WebView down before the dialog closes. It is detached from its parent, stopped,
     * has JavaScript turned off and its history cleared, and is then destroyed. Exceptions are
     * printed and ignored so that super.dismiss still runs.
     */
    @Override
    public void dismiss() {
        try {
            if (null != webView) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.dismiss();
    }






    public interface OnDialogBtnCallBack {
        void onClickSure(String userName, String sid);

        void onClickCancel();
    }

    private boolean isLoginPage() {
        String current = webView == null ? null : webView.getUrl();
        if (current == null) {
            return false;
        }
        Uri page = Uri.parse(current);
        Uri login = Uri.parse(WxSdkData.getLoginUrl(WxSdkData.AppId));
        return page.getHost() != null
                && page.getHost().equalsIgnoreCase(login.getHost())
                && page.getScheme() != null
                && page.getScheme().equalsIgnoreCase(login.getScheme())
                && page.getPort() == login.getPort();
    }


    public class SuperAndroid {
        @JavascriptInterface
        public void loginCallback(String mShowRegDialog, String sid, String userName, String userPwd, String data) {
            try {
                LogUtils.e(mTag, "loginCallback:" + sid + "--" + userName + "--" + mShowRegDialog + "--" + data);
                mHandler.post(() -> {
                    // The check runs on the handler's thread when the task executes. A callback
                    // that arrives after the page has moved elsewhere is dropped without changing
                    // any state.
                    if (!isLoginPage()) {
                        LogUtils.e(mTag, "loginCallback ignored for page:" + webView.getUrl());
                        return;
                    }
                    // "1" sends a register event and "0" sends a login event with data. Any other
                    // value, including null or empty, sends neither, but the login still
                    // completes.
                    if (!StringUtils.isEmpty(mShowRegDialog) && mShowRegDialog.equals("1")) {
                        WxSDK.getInstance().userRegister("FaceBook");
                    } else if (!StringUtils.isEmpty(mShowRegDialog) && mShowRegDialog.equals("0")) {
                        WxSDK.getInstance().eventUserLogin(data);
                    }
                    // The credentials go into the shared WxSdkData fields first. The save and
                    // insert below, and later readers such as the email dialog's login, then see
                    // these values.
                    WxSdkData.userName = userName;
                    WxSdkData.userPwd = userPwd;
                    PreUtils.saveAccount(activity, WxSdkData.userName, WxSdkData.userPwd, WxSdkData.userName);
                    WxDb.getInstance().insertData(activity, WxSdkData.userName, WxSdkData.userPwd);
                    // Dismissing destroys the WebView before the callback runs, so the caller gets
                    // control with the page already gone.
                    dismiss();
                    onDialogBtnCallBack.onClickSure(userName, sid);
                });
            } catch (Exception e) {
                // Only exceptions thrown before the post, such as from the log call, land here.
                // Errors inside the posted block are not caught by this try.
                e.printStackTrace();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 关闭门户H5登录界面
                        dismiss();
                    }
                });
            }
        }

        @JavascriptInterface
        public void closeFaceBookLoginDialog() {
            try {
                // 关闭门户H5登录界面
                mHandler.post(WxFbLoginDialog.this::dismiss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void closeFaceBookLoginDialog(String msg) {
            try {
                // An empty or null message skips the toast; the dialog closes either way.
                if (!StringUtils.isEmpty(msg)) {
                    WxToast.toast(activity, msg);
                }
                // 关闭门户H5登录界面
                mHandler.post(WxFbLoginDialog.this::dismiss);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class WebViewLoginClient extends WebViewClient {

        /**
         * Every navigation is intercepted. http and https URLs are reloaded in this same WebView,
         * and other schemes are dropped, since true is returned without loading them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.e(mTag, "login_1_UrlLoading1:" + url);
            //此处解析请求的网址 scheme
            String scheme = Uri.parse(url).getScheme();
            if (scheme != null) {
                scheme = scheme.toLowerCase();
            }
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                //此处拦截所有的正常页面跳转，使用原WebView进行跳转
                view.loadUrl(url);
            }
            return true;//返回TRUE为拦截所有请求
        }

        /**
         * The request-based callback routes navigations the same way: the URL's scheme decides
         * whether it is loaded here.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            LogUtils.e(mTag, "login_2_UrlLoading1:");
            //此处解析请求的网址 scheme
            String scheme = Uri.parse(request.getUrl().toString()).getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                //此处拦截所有的正常页面跳转，使用原WebView进行跳转
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view.loadUrl(request.getUrl().toString());
                    LogUtils.e(mTag, "login_2_UrlLoading1:" + request.getUrl().toString());
                } else {
                    view.loadUrl(request.toString());
                    LogUtils.e(mTag, "login_2_UrlLoading1:" + request.toString());
                }
            }
            return true;//返回TRUE为拦截所有请求
        }

        /**
         * Errors are only logged; the page stays as it is and the dialog stays open.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtils.e(mTag, "onReceivedError1: description = " + description + "\n" +
                    "failingUrl = " + failingUrl);
        }


        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtils.e(mTag, "onReceivedError2: description = " + error.getDescription() + "\n" +
                        "Code = " + error.getErrorCode());
            }
        }

        /**
         * Hides the progress view and shows the page once loading ends. The null check skips this
         * if webView was never assigned.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (null != webView) {
                loading.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Each new page start hides the page behind the progress view until onPageFinished,
         * including navigations reloaded through shouldOverrideUrlLoading.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (null != webView) {
                loading.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        }
    }
}
