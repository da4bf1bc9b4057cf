/*
 * Hosts a game page in a WebView and bridges it to WxSDK for init, login, logout, payment, role
 * reporting, sharing and exit. onCreate starts a background thread that reads a remote JSON
 * config, builds pageUrl from its parts and sets fn_ztt. It then switches to the UI thread to wire
 * up the WebView and start SDK init, and pageUrl is loaded only when init succeeds. The page calls
 * native code through the object registered as "android". Native results go back by loading
 * javascript:javaCallBack(...) URLs, whose argument is a quoted JSON string when fn_ztt is true
 * and a bare JSON object otherwise. Lifecycle calls are forwarded to the SDK, and Back is routed
 * to the SDK exit flow.
 */
package com.daldeto.yshi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.daldeto.utils.JsonHtml;
import com.daldeto.utils.SQBitmapUtil;
import com.veldavel.sq.base.BaseActivity;
import com.veldavel.sq.bean.WxPayBean;
import com.veldavel.sq.bean.WxRoleBean;
import com.veldavel.sq.callback.ShareCallback;
import com.veldavel.sq.callback.WxExitCallback;
import com.veldavel.sq.callback.WxInitCallBack;
import com.veldavel.sq.callback.WxLoginCallBack;
import com.veldavel.sq.callback.WxLoginOutCallBack;
import com.veldavel.sq.callback.WxPayCallBack;
import com.veldavel.sq.module.WxSDK;
import com.veldavel.sq.module.load.WxLoad;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxDevice;
import com.veldavel.sq.widget.WxToast;
import com.taldevik.gp.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Log tag for most messages here; the config loader logs under its own tag instead.
     */
    private final String TAG = "WXFT";

    /**
     * Set to this in onCreate before the config thread starts; dialogs, toasts and SDK calls use
     * it, some casting it back to Activity.
     */
    Context mContext;

    private View topView;
    private View btnView;

    /**
     * Set from the remote config: true only when f2 is "ztt", false for any other value or when
     * config loading fails. It picks how each javaCallBack payload is passed: true wraps the JSON
     * in single quotes so the page gets a string, false inlines it as an object literal.
     */
    public boolean fn_ztt;

    /**
     * Remote config address; a random ?v= suffix is appended on each fetch so a cached copy is not
     * served.
     */
    public static String CONFIG_URL = "https://config-cdn.example/name/name_xhwm.json";

    /**
     * Per-channel version map read by startCheckGameVersion and looked up by channelName.
     */
    private String jsonUrl = "http://cdn-one.example/stoneage_wsyx/channelversion.json";

    /**
     * Default page, kept when the config fetch or parse fails; initJson replaces it on success,
     * and it is loaded only after SDK init succeeds.
     */
    private String pageUrl = "https://cdn-two.example/stoneage_tw/index_https.html?os=x5_android&pf=xmwxhwyaz2";

    private Button bt_zf;

    private String channelName;
    private String gameVersion;
    private String needGameVersion = "";
    /**
     * Remote version for this channel, or the local game_version when the map has no entry;
     * compared with the local version in initData.
     */
    private int compareVersion;


    WebView mWebView;
    private boolean loginQD;
    /**
     * Set by sqInitCallBack; the page's initSDK and regsuccess calls reply at once when true and
     * rerun SDK init when false.
     */
    private boolean init = false;
    String appId = "YOUR_APP_ID";
    String appChannel = "0";

    /**
     * Created with the activity and started once from onCreate; the network fetch runs off the UI
     * thread, and each result path hops back with runOnUiThread before touching views.
     */
    Thread configThread = new Thread(new Runnable() {
        @Override
        public void run() {
            initJson();
        }
    });
    private void initJson() {
        // Math.random gives a value in [0,1), so the request looks like ...json?v=0.4172 and
        // differs on every fetch.
        String url = CONFIG_URL + "?v=" + Math.random();
        String htmlmsg=null;
        try {
            // Blocking fetch of the raw JSON text; any failure here or in the parsing below jumps
            // to the catch and falls back to the default pageUrl.
            htmlmsg = JsonHtml.getHtml(url);
            JSONObject jsonObject=new JSONObject(htmlmsg);
            Log.e("CfgLoader","data:"+jsonObject);
            String firstName=jsonObject.getString("firstName");
            String secondeName=jsonObject.getString("secondeName");
            String threeName=jsonObject.getString("threeName");
            String endName=jsonObject.getString("endName");
            // Each top-level value is itself a JSON document stored as a string, so it is parsed a
            // second time; getString throws when a key is missing, which also lands in the catch.
            JSONObject oaFirst=new JSONObject(firstName);
            JSONObject ocSecond=new JSONObject(secondeName);
            JSONObject ocThree=new JSONObject(threeName);
            JSONObject ocEnd=new JSONObject(endName);
//		f2 selects which set of parts builds the page url
            String f2=oaFirst.getString("f2");
            String s1=ocSecond.getString("s1");
            String s2=ocSecond.getString("s2");
            String t1=ocThree.getString("t1");
            String t2=ocThree.getString("t2");
            String e1=ocEnd.getString("e1");
            String e2=ocEnd.getString("e2");
            String e3=ocEnd.getString("e3");
            String e4=ocEnd.getString("e4");
            if (f2.equals("ztt")) {
                pageUrl=s1+t1+e1;
                Log.e(TAG, pageUrl);
                // fn_ztt is set on the UI thread just before startGameUi, so later callbacks see
                // the chosen mode.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        fn_ztt = true;
                        startGameUi();
                    }
                });


            }else {
                // Any other f2 value joins the second set of parts the same way.
                pageUrl=s2+t2+e2;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        fn_ztt = false;
                        startGameUi();
                    }
                });


            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CfgLoader","htmlmsg");
            // pageUrl and fn_ztt keep their defaults here (the built-in URL and false), so the
            // game still starts.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    startGameUi();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The black background is what shows while the WebView is hidden during page loads.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        mContext = this;
        setContentView(R.layout.activity_main);
        // mWebView stays null until startGameUi runs on the UI thread after this thread finishes.
        configThread.start();

    }

    /**
     * Runs on the UI thread once the config outcome is known. The JS bridge is registered before
     * any URL is loaded, so the page can reach window.android from its first script. initSdk comes
     * last, and its success callback is what loads pageUrl.
     */
    private void startGameUi() {
        Log.d(TAG, "startGameUi");
        // channelName is read here, so startCheckGameVersion and initData rely on startGameUi
        // having run first.
        channelName = getString(R.string.channel_name);
        mWebView = findViewById(R.id.wv);
        mWebView.addJavascriptInterface(new MJavascriptInterface(), "android");
        initWebView();
        mWebView.setWebViewClient(myWebViewClient);
        WxSDK.getInstance().onCreate(this);

        initSdk();
    }

    /**
     * Turns on JavaScript, DOM storage and databases, and skips the HTTP cache so each load comes
     * from the network. It blocks mixed HTTP content on API 21 and above, and bars file URLs from
     * reading other files or origins. It also keeps the screen on while this window is showing.
     */
    @JavascriptInterface
    private void initWebView() {
        android.webkit.WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * Fetches the per-channel version map on a new thread with a 3 second connect timeout, then
     * calls initData on that same thread. If the response is not 200 or the request throws,
     * initData is not called and no page is loaded.
     */
    public void startCheckGameVersion() {
        final String url = jsonUrl + "?v=" + Math.random();
        Log.d(TAG, "startCheckGameVersion:" + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL uri = new URL(url);
                    HttpURLConnection openConnection = (HttpURLConnection) uri
                            .openConnection();
                    openConnection.setConnectTimeout(3000);
                    openConnection.setRequestMethod("GET");
                    openConnection.connect();
                    if (openConnection.getResponseCode() == HttpURLConnection.HTTP_OK) { // 判断响应码是否为200
                        InputStream is = openConnection.getInputStream();
                        byte[] readStream = Utils.convertIsToByteArray(is);
                        String text = new String(readStream);
                        try {
                            JSONObject jsonObject = new JSONObject(text);
                            // optString returns "" when this channel has no entry, which initData
                            // treats as "use the local version".
                            needGameVersion = jsonObject.optString(channelName);
                            Log.d(TAG, "startCheckGameVersion:" + needGameVersion);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        initData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Runs on the version-check thread. parseInt throws NumberFormatException on a non-numeric
     * version, and the caller's catch swallows it, so no page loads. With local 12 and remote 10,
     * 12 > 10 selects the first page with gameversion and compareversion appended. A remote value
     * of "", 12 or 15 selects the second page.
     */
    private void initData() {
        gameVersion = getString(R.string.game_version);
        int t = Integer.parseInt(gameVersion);

        compareVersion = StringUtils.isEmpty(needGameVersion) ? t : Integer.parseInt(needGameVersion);

        if (t > compareVersion) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "initData: 01");
                    String s = "https://cdn-one.example/stoneage_wsyx_adult/index_https_wsyx.html?os=x5_android&pf=xmwwsyx&channelName=" + channelName+"&gameversion="+gameVersion+"&compareversion="+compareVersion+"&td_channelid="+channelName+"&share=1";
                    mWebView.loadUrl(s);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String s = "https://cdn-two.example/stoneage_tw/index_https.html?os=x5_android&pf=xmwxhwyaz2&channelName=" + channelName+"&td_channelid="+channelName+"&share=1";
                    mWebView.loadUrl(s);
                    Log.d(TAG, "initData: 02"+s);
                }
            });
        }
    }

    /**
     * Sends {"channel":999} to the page as a quoted string whatever fn_ztt is; getChannel returns
     * the same 999.
     */
    private void channel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("channel", 999);
                    mWebView.loadUrl(String.format("javascript:javaCallBack('%s')", jsonObject));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The result arrives in sqInitCallBack, which sets init and loads pageUrl on success.
     */
    private void initSdk() {
        WxSDK.getInstance().initsdk(this, false, appId, appChannel, sqInitCallBack);
    }

    /**
     * Bridge object exposed to page scripts as window.android. Its methods run on a WebView
     * background thread, so they hop through runOnUiThread or mHandler before touching views or
     * calling the SDK.
     */
    public class MJavascriptInterface {

        @JavascriptInterface
        public void sendToNative(String msg) {
            Log.d(TAG, "msg" + msg);
        }

        /**
         * If SDK init already succeeded, this only replies initSuccess to the page. Otherwise it
         * hides the WebView and reruns init, whose success loads pageUrl, and onPageFinished shows
         * the WebView again.
         */
        @JavascriptInterface
        public void regsuccess() {
            Log.d(TAG, "regsuccess");
            if (init) {
                initSdkSuccessCallback();
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mWebView != null) {
                            if (mWebView.getVisibility() == View.VISIBLE) {
                                mWebView.setVisibility(View.GONE);
                            }
                        }
                        initSdk();
                    }
                });
            }
        }

        /**
         * Same handling as regsuccess.
         */
        @JavascriptInterface
        public void initSDK() {
            Log.d(TAG, "initSDK");
            if (init) {
                initSdkSuccessCallback();
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mWebView != null) {
                            if (mWebView.getVisibility() == View.VISIBLE) {
                                mWebView.setVisibility(View.GONE);
                            }
                        }
                        initSdk();
                    }
                });
            }
        }

        @JavascriptInterface
        public void shareMessage(String msg) {
            Log.d(TAG, "shareMessage:" + msg);
            shareSDK(msg);
        }

        @JavascriptInterface
        public void loadComplete() {
            Log.d(TAG, "loadComplete");
        }

        /**
         * The 300 ms delay posts to mHandler, which runs on the main thread, so sdkLogOut runs
         * there rather than on the bridge thread.
         */
        @JavascriptInterface
        public void loginout() {
            Log.d(TAG, "loginout");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sdkLogOut();
                }
            }, 300);
        }

        /**
         * Same main-thread hop with a 300 ms delay as loginout.
         */
        @JavascriptInterface
        public void login() {
            Log.d(TAG, "login");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginSdk();
                }
            }, 300);
        }

        /**
         * chargeInfo and pay both lead to the same payment path, which runs on the bridge thread.
         */
        @JavascriptInterface
        public void chargeInfo(String msg) {
            Log.d(TAG, "chargeInfo" + msg);
            paySdk(msg);
        }

        @JavascriptInterface
        public void pay(String msg) {
            Log.d(TAG, "chargeInfo" + msg);
            paySdk(msg);
        }

        @JavascriptInterface
        public void showBindDialog() {
            // Uses the username and sid saved by the last successful login; before any login both
            // are empty strings.
            WxSDK.getInstance().showBindTipDialog((Activity) mContext, sdkUserName, sdkSid);
        }

        @JavascriptInterface
        public void upRole(String msg) {
            Log.d(TAG, "upRole" + msg);
            upRoleInfo(msg);
        }

        /**
         * Expects JSON with a "type" field; a missing field or bad JSON is only logged.
         */
        @JavascriptInterface
        public void AF_Event_Name(String msg) {
            Log.d(TAG, "AF_Event_Name:" + msg);
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String type = jsonObject.getString("type");

                if(!StringUtils.isEmpty(type)){
                    // these types are ignored, any other is sent as a custom event
                    switch (type) {
                        case "Registration":
                            break;
                        case "KeepEvent":
                            break;
                        case "Purchase":
                            break;
                        default:
                            WxSDK.getInstance().customEvent(jsonObject.getString("type"));
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports channel 999 and ignores the argument.
         */
        @JavascriptInterface
        public int getChannel(String msg){
            return 999;
        }
    }

    /**
     * With fn_ztt true the page gets javaCallBack('{"func":"initSuccess"}'), a string; otherwise
     * it gets javaCallBack({"func":"initSuccess"}), an object.
     */
    public void initSdkSuccessCallback() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("func", "initSuccess");
                    String s = jsonObject.toString();
                    if (fn_ztt) {
                        mWebView.loadUrl(String.format("javascript:javaCallBack('%s')", s));
                    } else {
                        mWebView.loadUrl("javascript:javaCallBack(" + s + ")");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts SDK login. Each outcome ends in one javaCallBack to the page, except a success whose
     * JSON lacks username or sid, which is only logged.
     */
    public void loginSdk() {
        WxSDK.getInstance().login(this, new WxLoginCallBack() {
            @Override
            public void onLoginSuccess(String jsonStr) {
                try {
                    // An empty result string is treated like a failed login.
                    if (!"".equalsIgnoreCase(jsonStr)) {
                        final JSONObject objValue = new JSONObject();
                        JSONObject userJson = new JSONObject(jsonStr);
                        try {
                            // Saved in the fields so showBindDialog can use them later.
                            sdkUserName = userJson.getString("username");
                            sdkSid = userJson.getString("sid");
                            objValue.put("func", "loginSuccess");
                            objValue.put("username", sdkUserName);
                            objValue.put("sid", sdkSid);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.e(TAG, "objValue :" + objValue.optString("func"));
                                            if (fn_ztt) {
                                                mWebView.loadUrl(String.format("javascript:javaCallBack('%s')", objValue));
                                            } else {
                                                mWebView.loadUrl("javascript:javaCallBack(" + String.valueOf(objValue) + ")");
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        loginCancelOrFail();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int error_code) {
                loginCancelOrFail();
            }

            @Override
            public void onCancel() {
                loginCancelOrFail();
            }
        });

    }

    /**
     * Reports a failed or cancelled login to the page with func "loginCannel", using the quoting
     * that fn_ztt selects.
     */
    public void loginCancelOrFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject objValue = new JSONObject();
                try {
                    objValue.put("func", "loginCannel");
                    if (fn_ztt) {
                        mWebView.loadUrl(String.format("javascript:javaCallBack('%s')", objValue));
                    } else {
                        mWebView.loadUrl("javascript:javaCallBack(" + objValue + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The result goes to loginOutCallBack, and only a success is reported to the page.
     */
    public void sdkLogOut() {
        WxSDK.getInstance().logout(this, loginOutCallBack);
    }

    /**
     * Filled on login success; empty until then.
     */
    public String sdkUserName = "";
    public String sdkSid = "";

    /**
     * On logout success the page gets func "changeUserSuccess"; failure and cancel send the page
     * nothing.
     */
    WxLoginOutCallBack loginOutCallBack = new WxLoginOutCallBack() {
        @Override
        public void onSuccess(String success) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject objValue = new JSONObject();
                    try {
                        objValue.put("func", "changeUserSuccess");
                        String s = objValue.toString();
                        if (fn_ztt) {
                            mWebView.loadUrl(String.format("javascript:javaCallBack('%s')", s));
                        } else {
                            mWebView.loadUrl("javascript:javaCallBack(" + s + ")");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onFail(int error_code) {

        }

        @Override
        public void onCancel() {

        }
    };


    /**
     * Payment outcomes are shown only as toasts; nothing is sent back to the page.
     */
    WxPayCallBack mPayCallBack = new WxPayCallBack() {
        @Override
        public void onSuccess(String s) {
            WxToast.toast(MainActivity.this, "支付成功");
        }

        @Override
        public void onFail(String s) {
            WxToast.toast(MainActivity.this, "支付失败");
        }

        @Override
        public void onCancel() {
            WxToast.toast(MainActivity.this, "支付取消");
        }
    };


    /**
     * Maps the page's order JSON onto WxPayBean: price to amount, roleID to roleId, goodsName to
     * description, cpOrder to gameOrderId, and goodsId to both goodsId and appExt2. Every key is
     * required. A missing key or bad JSON goes to mPayCallBack.onFail with the exception message,
     * which shows the failure toast.
     */
    private void paySdk(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);


            WxPayBean order = new WxPayBean();
            order.amount = jsonObject.getString("price");
            order.serverName = jsonObject.getString("serverName");
            order.serverId = jsonObject.getString("serverId");
            order.roleName = jsonObject.getString("roleName");
            order.roleId = jsonObject.getString("roleID");
            order.roleLevel = jsonObject.getString("roleLevel");
            order.description = jsonObject.getString("goodsName");
            order.goodsId = jsonObject.getString("goodsId");
            order.gameOrderId = jsonObject.getString("cpOrder");
            order.appExt2 = jsonObject.getString("goodsId");

            WxSDK.getInstance().recharge(MainActivity.this, order, mPayCallBack);

        } catch (Exception e) {
            e.printStackTrace();
            mPayCallBack.onFail(e.getMessage());
        }
    }

    /**
     * Copies role data into WxRoleBean, with payLevel as roleVip and uid as uId. All keys are
     * required, and a failure is only logged, so the SDK gets no report.
     */
    private void upRoleInfo(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            WxRoleBean wxRole = new WxRoleBean();
            wxRole.roleId = jsonObject.getString("roleID");
            wxRole.roleLevel = jsonObject.getString("roleLevel");
            wxRole.roleName = jsonObject.getString("roleName");
            wxRole.serverId = jsonObject.getString("serverId");
            wxRole.serverName = jsonObject.getString("serverName");
            wxRole.roleVip = jsonObject.getString("payLevel");
            wxRole.uId = jsonObject.getString("uid");
            WxSDK.getInstance().upRoleInfo(this, wxRole);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Share results appear only as toasts.
     */
    ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void onShareSuccess() {
            WxToast.toast(mContext, "分享成功");
        }

        @Override
        public void onShareError(String errorMsg) {
            WxToast.toast(mContext, "分享失败:" + errorMsg);
        }

        @Override
        public void onShareCancel() {
            WxToast.toast(mContext, "取消分享");
        }
    };

    /**
     * type is read, so it must be present, but the share always uses kind 1 with the page's url
     * and image.
     */
    private void shareSDK(String msg) {
        try {
            JSONObject jsonObject = new JSONObject(msg);

            String type = jsonObject.getString("type");
            String url = jsonObject.getString("url");
            String base64 = jsonObject.getString("base64Image");
            // Keeps only what follows the first comma, so "data:image/png;base64,iVBO..." becomes
            // "iVBO..."; with no comma, indexOf gives -1, +1 makes 0, and the whole string is
            // kept.
            String text = base64.substring(base64.indexOf(",") + 1);

            Log.e(TAG, "base64 :" + text);
            Bitmap shareImg = SQBitmapUtil.base64ToBitmap(text);

            WxSDK.getInstance().shareToFaceBook((Activity) mContext, 1, url, shareImg, "", "", "", "", shareCallback);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**************************************************生命周期与回调处理***********************************************************************/
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback here forwards to the SDK after the framework's own handling;
        // onDestroy uses the reverse order.
        WxSDK.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WxSDK.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        WxSDK.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        // SDK teardown runs first, while the activity is still intact.
        WxSDK.getInstance().onDestroy(this);
        try {
            if (mWebView != null) {
                // The WebView is detached from its parent before it is stopped, cleared and
                // destroyed; super.onDestroy runs last.
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearHistory();
                mWebView.removeAllViews();
                mWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the SDK receive the results of screens it launched.
        WxSDK.getInstance().onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WxSDK.getInstance().onNewIntent(intent);
    }


    @Override
    public void onRestart() {
        super.onRestart();
        WxSDK.getInstance().onReStart(this);
    }

    /**
     * Runs when SDK init finishes. Both branches load the same pageUrl; the non-ztt branch also
     * calls WxDevice.getUdid and ignores the return value.
     */
    WxInitCallBack sqInitCallBack = new WxInitCallBack() {
        @Override
        public void onSuccess() {
            init = true;
            Log.d(TAG, "初始化成功");
            String url = "";

            if (fn_ztt) {
                url = pageUrl;
            } else {
                url = pageUrl;
                WxDevice.getUdid(mContext);
            }
            mWebView.loadUrl(url);
        }

        @Override
        public void onFail(int error_code) {
            // init stays false, so a later initSDK or regsuccess call from the page reruns init
            // instead of replying.
            init = false;
            Log.d(TAG, "初始化失败:" + error_code);
        }
    };

    /**
     * After the SDK confirms exit, the activity finishes 300 ms later on the main thread; a failed
     * exit leaves it running.
     */
    WxExitCallback mSqExitCallback = new WxExitCallback() {
        @Override
        public void onSuccess() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 300);

        }

        @Override
        public void onFail() {

        }
    };

    /**
     * Created on the main thread along with the activity, so it runs on the main looper; it only
     * carries delayed Runnables, never messages.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    WebViewClient myWebViewClient = new WebViewClient() {

        // Shows a dialog on the UI thread. Both buttons cancel the load that hit the SSL error,
        // and the negative one also finishes the activity after 300 ms.
        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("SSL認證失敗，是否繼續訪問？");
                    builder.setPositiveButton("確定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }

                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 300);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        }

        // Hides the WebView at the start of each load; onPageFinished shows it again, so a page
        // becomes visible only once loading ends.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.d(TAG, "onPageStarted:" + url);
            try {
                if (mWebView != null) {
                    if (mWebView.getVisibility() == View.VISIBLE) {
                        mWebView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Stops the SDK loading indicator and reveals the WebView that onPageStarted hid.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d(TAG, "onPageFinished:" + url);
            try {

                WxLoad.stopLoading();
                if (mWebView != null) {
                    if (mWebView.getVisibility() == View.GONE) {
                        mWebView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Only the first Back event of a press goes to the SDK exit flow and is consumed; other keys
     * and repeats get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            WxSDK.getInstance().exit(this, mSqExitCallback);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
