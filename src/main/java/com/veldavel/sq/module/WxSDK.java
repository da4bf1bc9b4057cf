/*
 * Serves as the single entry point a game calls for SDK setup, login, recharge, logout, exit,
 * lifecycle forwarding, analytics events and Facebook sharing. initsdk fills static WxSdkData
 * fields that later calls read; for example UpNow, set by the version check, blocks login. Login
 * uses a stored account or a freshly registered guest account through ZhLoginHttpProxy, may show
 * bind-email prompts, and ends in LoginSuccessView, which hands username and sid as JSON to
 * loginCallBack; failures fall back to WxLoginMainActivity. Recharge asks QzfHttpProxy for a
 * channel, creates an order, then launches WxPayActivity or an external wallet app, with failures
 * reported through payCallBack. Several entry points store the passed Activity in mWxActivity, and
 * asynchronous callbacks use it later.
 */
package com.veldavel.sq.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.veldavel.sq.bean.WxPayBean;
import com.veldavel.sq.bean.WxRoleBean;
import com.veldavel.sq.callback.ShareCallback;
import com.veldavel.sq.callback.WxExitCallback;
import com.veldavel.sq.callback.WxGuestHttpCallback;
import com.veldavel.sq.callback.WxInitCallBack;
import com.veldavel.sq.callback.WxLoginCallBack;
import com.veldavel.sq.callback.WxLoginHttpCallback;
import com.veldavel.sq.callback.WxLoginOutCallBack;
import com.veldavel.sq.callback.WxPayCallBack;
import com.veldavel.sq.callback.WxUpCallback;
import com.veldavel.sq.callback.WxgpHttpCallback;
import com.veldavel.sq.http.Proxy.ForOrderHttpProxy;
import com.veldavel.sq.http.Proxy.GuestRegHttpProxy;
import com.veldavel.sq.http.Proxy.InitHttpProxy;
import com.veldavel.sq.http.Proxy.QzfHttpProxy;
import com.veldavel.sq.http.Proxy.UpHttpProxy;
import com.veldavel.sq.http.Proxy.UpRoleHttpProxy;
import com.veldavel.sq.http.Proxy.ZhLoginHttpProxy;
import com.veldavel.sq.module.dialog.BindEmailTipDialog;
import com.veldavel.sq.module.dialog.ProxyDialog;
import com.veldavel.sq.module.dialog.QbProxyDialog;
import com.veldavel.sq.module.dialog.UpTipDialog;
import com.veldavel.sq.module.dialog.WxBindEmailDialog;
import com.veldavel.sq.module.login.WxLoginMainActivity;
import com.veldavel.sq.module.rc.WxPayActivity;
import com.veldavel.sq.module.share.FaceBookShareUtils;
import com.veldavel.sq.module.share.IShareInfo;
import com.veldavel.sq.module.share.IShareListener;
import com.veldavel.sq.report.AppFlyReport;
import com.veldavel.sq.report.FacebookReport;
import com.veldavel.sq.report.FireBaseReport;
import com.veldavel.sq.sdk.R;
import com.veldavel.sq.utils.AppUtils;
import com.veldavel.sq.utils.DoubleClickUtils;
import com.veldavel.sq.utils.NetWorkUtils;
import com.veldavel.sq.utils.PreUtils;
import com.veldavel.sq.utils.StringUtils;
import com.veldavel.sq.utils.WxDb;
import com.veldavel.sq.utils.WxDevice;
import com.veldavel.sq.utils.WxSdkData;
import com.veldavel.sq.widget.LoginSuccessView;
import com.veldavel.sq.widget.WxToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Currency;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton through getInstance; its flows keep per-call state in
 * instance fields and in static WxSdkData fields.
 */
public class WxSDK {

	/**
	 * Set by login only after its null, update and network checks pass; showLoginSuccessView reads
	 * it from the singleton when the success view is dismissed.
	 */
	public WxLoginCallBack loginCallBack;
	/**
	 * Set by recharge before the network check; every later asynchronous payment failure in
	 * changZf, onCheckGooglePlayServices and createOrder reports through this field.
	 */
	public WxPayCallBack payCallBack;
	/**
	 * Created once by getInstance under the OBJECT lock and returned on every later call.
	 */
	private static WxSDK sqSdk;
	private static final Object OBJECT = new Object();
	/**
	 * Overwritten by initsdk, login, recharge, logout, exit, onCreate and onResume, so callbacks
	 * that read it when a response arrives use whichever Activity was stored last.
	 */
	private Activity mWxActivity;
	private GoogleSignInClient mGoogleSignInClient;
	private BillingClient mBilling;
	/**
	 * Replaced by each shareToFaceBook call; onDestroy and onActivityResult forward to it only
	 * while it is non-null, so they reach the most recent share.
	 */
	private FaceBookShareUtils faceBookShareUtils;
	private final String mWxTag = "WxSDK";

	public static WxSDK getInstance() {
		if (sqSdk == null) {
			synchronized (OBJECT) {
				if (sqSdk == null) {
					sqSdk = new WxSDK();
				}
			}
		}
		return sqSdk;
	}


	/**
	 * Public, so separate instances can be built, but showLoginSuccessView always reports through
	 * the singleton's loginCallBack.
	 */
	public WxSDK() {
	}

	/**
	 * 初始化
	 *
	 * @param paramActivity
	 * @param LogDebug
	 * @param appId
	 * @param appChannel
	 * @param mSqInitCallBack
	 */
	public void initsdk(final Activity paramActivity, boolean LogDebug, String appId, String appChannel, final WxInitCallBack mSqInitCallBack) {
		// The callback is invoked directly, so it must be non-null; a null Activity, appId or
		// appChannel fails immediately with code 0.
		if (paramActivity == null || !StringUtils.isAllNotEmpty(appId, appChannel)) {
			mSqInitCallBack.onFail(0);
			return;
		}

		mWxActivity = paramActivity;
		// Without a network the call toasts and fails before any WxSdkData field is written.
		if (!NetWorkUtils.isNetWork(mWxActivity)) {
			WxToast.toast(mWxActivity, mWxActivity.getResources().getString(R.string.sq_network_err));
			mSqInitCallBack.onFail(0);
			return;
		}

		// WxSdkData is filled before upVersion starts its request; init success or failure is then
		// reported from the version-check callback, not from this method.
		try {
			WxSdkData.AppId = appId;
			WxSdkData.AndroidId = WxDevice.getUdid(mWxActivity);
			WxSdkData.AppChannel = appChannel;
			WxSdkData.LogDebug = LogDebug;
			WxSdkData.LANGUAGE = AppUtils.getLanguage(mWxActivity);
			WxSdkData.vCode = AppUtils.getAppVersionCode(mWxActivity);
			Log.d(mWxTag, "init :  AppId:" + WxSdkData.AppId + "\nAppChannel:" + WxSdkData.AppChannel + "\nLANGUAGE:" + WxSdkData.LANGUAGE + "\nAndroidId:" + WxSdkData.AndroidId);
			upVersion(mWxActivity, mSqInitCallBack);
			InitHttpProxy.initHttpProxy(mWxActivity);
			WxDb.getInstance().createDb(paramActivity);
		} catch (Exception e) {
			e.printStackTrace();
			// An exception here reports onFail even if the version check has already reported a
			// result.
			mSqInitCallBack.onFail(0);
		}
	}

	private void closeAndroidPDialog() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				Class aClass = Class.forName("android.content.pm.PackageParser$Package");
				Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
				declaredConstructor.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Class cls = Class.forName("android.app.ActivityThread");
				Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
				declaredMethod.setAccessible(true);
				Object activityThread = declaredMethod.invoke(null);
				Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
				mHiddenApiWarningShown.setAccessible(true);
				mHiddenApiWarningShown.setBoolean(activityThread, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新接口
	 *
	 * @param mWxActivity
	 */
	private void upVersion(final Activity mWxActivity, final WxInitCallBack mSqInitCallBack) {
		// A non-empty url means an update is required: UpNow turns true, the update dialog opens
		// and init reports failure; an empty url, a failed request or an exception in the handler
		// all count as no update.
		UpHttpProxy.upHttpProxy(mWxActivity, new WxUpCallback() {
			@Override
			public void onSuccess(String url) {
				try {
					if (!StringUtils.isEmpty(url)) {
						Log.d(mWxTag, "upSdk_onSuccess:" + url);
						WxSdkData.UpNow = true;
						showUpDialog(mWxActivity, url);
						// Init is reported as failed while the update dialog stays open, and UpNow
						// stays true, so login keeps refusing until the app restarts.
						mSqInitCallBack.onFail(0);
					} else {
						WxSdkData.UpNow = false;
						mSqInitCallBack.onSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
					WxSdkData.UpNow = false;
					mSqInitCallBack.onSuccess();
				}
			}

			@Override
			public void onFail(String message) {
				try {
					Log.d(mWxTag, "upSdk_message:" + message);
					WxSdkData.UpNow = false;
					mSqInitCallBack.onSuccess();
				} catch (Exception e) {
					e.printStackTrace();
					mSqInitCallBack.onSuccess();
				}
			}

		});

	}

	private void showDialog(final Activity activity) {
		if (activity == null) {
			return;
		}
		showRegDialog(activity);
	}

	/**
	 * The dialog button opens the value in a browser when it contains "http" and otherwise treats
	 * it as a package name and opens that app's store detail page.
	 */
	private void showUpDialog(final Activity paramActivity, final String pkg) {
		try {
			new UpTipDialog(paramActivity, () -> {
				if (pkg.contains("http")) {
					AppUtils.openBrowser(paramActivity, pkg);
				} else {
					AppUtils.launchAppDetail(paramActivity, pkg);
				}

			}).show();
		} catch (Exception e) {
			e.printStackTrace();
			// If the dialog cannot be shown, UpNow is cleared so login is not blocked, though init
			// has already been told onFail.
			WxSdkData.UpNow = false;
		}


	}

	/**
	 * 登录调用
	 *
	 * @param paramActivity
	 * @param paramLoginCallback
	 */
	public void login(Activity paramActivity, final WxLoginCallBack paramLoginCallback) {
		// A repeated tap is dropped silently, with no callback.
		if (DoubleClickUtils.isOnDoubleClick()) {
			return;
		}
		// UpNow blocks login while a required update is pending.
		if (paramActivity == null || WxSdkData.UpNow) {
			paramLoginCallback.onFail(0);
			return;
		}
		mWxActivity = paramActivity;
		if (!NetWorkUtils.isNetWork(mWxActivity)) {
			WxToast.toast(mWxActivity, mWxActivity.getResources().getString(R.string.sq_network_err));
			// Without a network only a toast is shown and the callback is never invoked.
			return;
		}
		loginCallBack = paramLoginCallback;
		// The checks run in order: no stored account leads to guest registration, changeUser set
		// by logout forces the login UI, stored name and password trigger auto login, anything
		// else opens the login UI.
		if (!PreUtils.haveAccount(mWxActivity)) {//首次登录游客
			showGuestRegDialog();
			return;
		}
		if (WxSdkData.changeUser) {//切换账号
			showLoginUi(mWxActivity);
			return;
		}
		if (StringUtils.isAllNotEmpty(PreUtils.userName(mWxActivity), PreUtils.userPwd(mWxActivity))) {
			doAccountLogin(mWxActivity, PreUtils.userName(mWxActivity), PreUtils.userPwd(mWxActivity));
			return;
		}
		showLoginUi(mWxActivity);
	}

	private void showRegDialog(Activity activity) {
		if (activity == null) {
			return;
		}
		showDialog(activity);
	}

	/**
	 * 快速注册
	 */
	private void showGuestRegDialog() {
		// A successful registration logs in straight away with the returned credentials; a failure
		// toasts the server message, or a default string when it is empty, and falls back to the
		// login UI.
		GuestRegHttpProxy.ykRegHttpProxy(mWxActivity, new WxGuestHttpCallback() {
			@Override
			public void onSuccess(String userName, String userPwd) {
				doAccountLogin(mWxActivity, userName, userPwd);
			}

			@Override
			public void onFail(String message) {
				if (StringUtils.isEmpty(message)) {
					WxToast.toast(mWxActivity, StringUtils.getString(mWxActivity, R.string.sq_yk_reg_fail));
				} else {
					WxToast.toast(mWxActivity, message);
				}
				showLoginUi(mWxActivity);
			}
		});
	}

	/**
	 * 自动登录
	 *
	 * @param mWxActivity
	 * @param userName
	 * @param userPwd
	 */
	private void doAccountLogin(final Activity mWxActivity, final String userName, final String userPwd) {
		// The callbacks ignore the username the server returns and use the userName that was
		// passed in; the bindEmail result routes through the daily tip check before the success
		// view.
		ZhLoginHttpProxy.zhLoginHttpProxy(mWxActivity, true, new WxLoginHttpCallback() {
			@Override
			public void onSuccess(String username, String sid) {
				showLoginSuccessView(mWxActivity, userName, sid);
			}

			@Override
			public void bindEmail(String username, String sid) {
				showTipsDialog(mWxActivity, userName, sid);
			}

			@Override
			public void onFail(String message) {
				if (StringUtils.isEmpty(message)) {
					WxToast.toast(mWxActivity, mWxActivity.getResources().getString(R.string.sq_login_fail));
				} else {
					WxToast.toast(mWxActivity, message);
				}
				// Any login failure ends in the login UI, so the game's callback is not invoked
				// here.
				showLoginUi(mWxActivity);
			}
		}, userName, userPwd);

	}

	/**
	 * A stored value of 1 under the user's name means the bind tip may be skipped: when
	 * AppUtils.getTimeNow equals the value stored under day_tips_key, the success view opens
	 * directly; any other value, including the default 0, shows the bind tip.
	 */
	private void showTipsDialog(Activity mWxActivity, String userName, String sid) {
		int i = (int) PreUtils.get(mWxActivity, userName, 0);
		if (i == 1) {
			String timeNow = AppUtils.getTimeNow();
			String lastTime = (String) PreUtils.get(mWxActivity, WxSdkData.day_tips_key, "0");
			Log.d("SQRegDialog", "showTipsDialog:" + i + "--" + timeNow + "_" + lastTime);
			if (timeNow.equals(lastTime)) {
				showLoginSuccessView(mWxActivity, userName, sid);
			} else {
				showBindTipDialog(mWxActivity, userName, sid);
			}

		} else {
			showBindTipDialog(mWxActivity, userName, sid);
		}
	}


	/**
	 * Both buttons end at the success view, cancel directly and confirm through the bind-email
	 * dialog, so login always finishes.
	 */
	public void showBindTipDialog(final Activity activity, final String username, final String sid) {
		BindEmailTipDialog tipDialog = new BindEmailTipDialog(activity, username, new BindEmailTipDialog.OnButtonClickListener() {
			@Override
			public void onClickCancel() {
				showLoginSuccessView(activity, username, sid);
			}

			@Override
			public void onClickConfirm() {
				showBindEmail(activity, username, sid);
			}
		});
		tipDialog.show();
	}

	private void showBindEmail(final Activity activity, final String username, final String sid) {
		// Both confirm and cancel lead to the success view, so binding is optional for completing
		// login.
		final WxBindEmailDialog bindEmailDialog = new WxBindEmailDialog(activity, new WxBindEmailDialog.OnDialogBtnCallBack() {
			@Override
			public void onClickSure() {
				showLoginSuccessView(activity, username, sid);
			}

			@Override
			public void onClickCancel() {
				showLoginSuccessView(activity, username, sid);
			}
		});
		bindEmailDialog.show();

	}

	/**
	 * On dismissal the game receives a JSON string like {"username":"a","sid":"b"}; choosing
	 * switch user opens the login UI instead and does not call loginCallBack.
	 */
	private void showLoginSuccessView(final Activity activity, final String username, final String sid) {
		Log.d("showLoginSuccessView", username);
		LoginSuccessView.getInstance().show(activity, username, new LoginSuccessView.OnMissCallBack() {
			@Override
			public void onDismissCallbacks() {
				JSONObject object = new JSONObject();
				try {
					object.put("username", username);
					object.put("sid", sid);
					WxSDK.getInstance().loginCallBack.onLoginSuccess(object.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					// If the JSON cannot be built, the login UI is shown instead of reporting
					// success.
					showLoginUi(activity);
				}
			}

			@Override
			public void onClickSwitchUser() {
				showLoginUi(activity);
			}
		});
	}


	/**
	 * 显示sdk主界面
	 *
	 * @param paramActivity
	 */
	private void showLoginUi(final Activity paramActivity) {
		// A failure to start the login Activity is only logged, leaving the game without any login
		// callback.
		try {
			Intent intent = new Intent(paramActivity, WxLoginMainActivity.class);
			paramActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void showLoginUi() {
		try {
			Intent intent = new Intent(mWxActivity, WxLoginMainActivity.class);
			mWxActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 充值支付
	 *
	 * @param paramActivity
	 * @param payBean
	 * @param paramPayCallBack
	 */
	public void recharge(Activity paramActivity, WxPayBean payBean, WxPayCallBack paramPayCallBack) {
		// A repeated tap returns silently; a null Activity fails through the callback passed in,
		// before payCallBack is stored.
		if (DoubleClickUtils.isOnDoubleClick()) {
			return;
		}

		if (paramActivity == null) {
			paramPayCallBack.onFail("参数为空");
			return;
		}
		mWxActivity = paramActivity;
		payCallBack = paramPayCallBack;
		if (!NetWorkUtils.isNetWork(mWxActivity)) {
			WxToast.toast(mWxActivity, mWxActivity.getResources().getString(R.string.sq_network_err));
			// On network loss payCallBack has been stored but is not called; only a toast is
			// shown.
			return;
		}
		changZf(mWxActivity, payBean);
	}

	/**
	 * 充值
	 *
	 * @param paramActivity
	 */
	private void changZf(final Activity paramActivity, WxPayBean payBean) {
		if (paramActivity == null) {
			return;
		}
		// The response's "data" array must have at least one element; a missing key or an empty
		// array throws JSONException and reports onFail. A payid of "24" takes the wallet branch
		// using the ggqb_* fields, and any other non-empty payid is stored in czId and czName
		// before the Play Services check.
		QzfHttpProxy.qHttpProxy(paramActivity, new WxgpHttpCallback() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject dataJson = new JSONObject(data);
					JSONArray jsonArray = dataJson.getJSONArray("data");
					JSONObject object = new JSONObject(jsonArray.get(0).toString());
					String payid = object.getString("payid");
					String name = object.getString("name");
					if (StringUtils.isEmpty(payid)) {
						payCallBack.onFail("参数为空");
						return;
					}
					if (payid.equals("24")) {
						String qbPkg = object.getString("ggqb_packagename");
						String qbName = object.getString("ggqb_name");
						String qbImg = object.getString("ggqb_img");
						String qbDes = "";
						// LANGUAGE comes from initsdk; only "en" selects the English description,
						// and every other value selects the zh one.
						if (WxSdkData.LANGUAGE.equals("en")) {
							qbDes = object.getString("ggqb_en_describe");
						} else {
							qbDes = object.getString("ggqb_zh_describe");
						}

						// Only the wallet package is required; name, image and description may be
						// empty.
						if (!StringUtils.isAllNotEmpty(qbPkg)) {
							payCallBack.onFail("参数为空");
							return;
						}

						quQbCz(paramActivity, qbPkg, qbName, qbImg, qbDes, payBean);
					} else {
						WxSdkData.czId = payid;
						WxSdkData.czName = name;
						// mWxActivity is passed here rather than paramActivity, so the Activity
						// stored most recently is used when the response arrives.
						onCheckGooglePlayServices(mWxActivity, payBean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					payCallBack.onFail("参数为空");
				}


			}

			@Override
			public void onFail(String code) {
				WxToast.toast(paramActivity, paramActivity.getResources().getString(R.string.sq_zf_create_fail));
				payCallBack.onFail(code);
			}
		});
	}

	/**
	 * An installed wallet goes straight to order creation with type "24"; otherwise a dialog
	 * offers installation through the Play Store, and neither button reports to payCallBack, so
	 * the game gets no payment result on that path.
	 */
	private void quQbCz(final Activity paramActivity, final String qbPkg, String qbName, String qbImg, String qbDes, final WxPayBean payBean) {
		try {
			if (AppUtils.hasApplication(paramActivity, qbPkg)) {
				createOrder(paramActivity, payBean, "24", qbPkg);
			} else {
				final QbProxyDialog dialog = new QbProxyDialog(mWxActivity, qbDes, qbName, qbImg, new QbProxyDialog.OnButtonClickListener() {

					@Override
					public void onClickCancel() {
						WxToast.toast(paramActivity, "取消安装钱包");
					}

					@Override
					public void onClickConfirm() {
						WxToast.toast(paramActivity, "去安装钱包");
						try {
							String name = paramActivity.getPackageName();
							if (TextUtils.isEmpty(name)) {
								return;
							}
							// setPackage limits the market intent to the Play Store app, and
							// resolveActivity guards against devices without it, which get a toast
							// instead.
							Uri uri = Uri.parse("market://details?id=" + qbPkg);
							Intent googleMarket = new Intent(Intent.ACTION_VIEW,
									uri);
							final String pkg = "com.android.vending";
							if (!TextUtils.isEmpty(pkg)) {
								googleMarket.setPackage(pkg);
							}

							googleMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (googleMarket.resolveActivity(mWxActivity.getPackageManager()) != null) {
								paramActivity.startActivity(googleMarket);
							} else {
								Toast.makeText(paramActivity, "請安裝最新版本的 Google Play 市場", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * SUCCESS creates a "23" order; a user-resolvable error only shows the Play Services dialog
	 * with request code 200 and sends no payment result; any other status is reported through
	 * onFail as its numeric code, e.g. "9".
	 */
	private void onCheckGooglePlayServices(Activity paramActivity, WxPayBean payBean) {
		int googlePlayServicesAvailable =
				GoogleApiAvailability.getInstance()
						.isGooglePlayServicesAvailable(paramActivity);
		if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
			createOrder(paramActivity, payBean, "23", "google");
		} else if (GoogleApiAvailability.getInstance().isUserResolvableError(googlePlayServicesAvailable)) {
			Dialog errorDialog =
					GoogleApiAvailability.getInstance()
							.getErrorDialog(paramActivity, googlePlayServicesAvailable,
									200);
			errorDialog.show();
		} else {
			payCallBack.onFail(String.valueOf(googlePlayServicesAvailable));
		}

	}

	/**
	 * czId and czName are overwritten from type, replacing the values changZf stored; only "24"
	 * selects the wallet pair, and any other type selects "23"/"google".
	 */
	private void createOrder(final Activity paramActivity, final WxPayBean payBean, final String type, final String qbPkg) {
		if (paramActivity == null) {
			return;
		}
		if (type.equals("24")) {
			WxSdkData.czId = "24";
			WxSdkData.czName = "walletpay";
		} else {
			WxSdkData.czId = "23";
			WxSdkData.czName = "google";
		}

		ForOrderHttpProxy.forOrderHttpProxy(paramActivity, new WxPayCallBack() {
			@Override
			public void onSuccess(String data) {
				try {
					JSONObject object = new JSONObject(data);
					JSONObject dataJson = object.getJSONObject("data");
					// optString returns an empty string for a missing key instead of throwing, so
					// absent fields reach the emptiness check below rather than the catch.
					String orderId = dataJson.optString("order_id");
					// The caller's payBean is modified with the order id before validation, even
					// when the order is then rejected.
					payBean.purchaseSerial = orderId;
					String sku = dataJson.optString("googlesku");
					// The Google path passes "google" as qbPkg, so it also passes this emptiness
					// check; every field must be present or the order is dropped with a toast and the
					// game's onFail.
					if (StringUtils.isAllNotEmpty(sku, orderId, payBean.amount, qbPkg)) {
						// Only "23" opens WxPayActivity; any other type launches the wallet app.
						if (type.equals("23")) {
							goBuy(paramActivity, payBean.amount, sku, orderId);
						} else {
							goQb(paramActivity, payBean.amount, sku, orderId, qbPkg);
						}

					} else {
						WxToast.toast(paramActivity, paramActivity.getResources().getString(R.string.sq_zf_param_null));
						payCallBack.onFail("参数为空");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					payCallBack.onFail("参数为空");
				}
			}

			@Override
			public void onFail(String code) {
				WxToast.toast(paramActivity, paramActivity.getResources().getString(R.string.sq_zf_create_fail));
				payCallBack.onFail(code);
			}

			// Cancellation from the order request is ignored and not passed to payCallBack.
			@Override
			public void onCancel() {

			}
		}, payBean);


	}

	/**
	 * The sku, price and order id go to WxPayActivity as extras named "sku", "price" and
	 * "orderId", which that Activity is expected to read.
	 */
	private void goBuy(Activity activity, String amount, String sku, String orderId) {
		try {
			Log.d("EsGooglePay", orderId + "******" + sku);
			Intent payIntent = new Intent(activity, WxPayActivity.class);
			payIntent.putExtra("sku", sku);
			payIntent.putExtra("price", amount);
			payIntent.putExtra("orderId", orderId);
			activity.startActivity(payIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void goQb(Activity activity, String amount, String sku, String orderId, String qbPkg) {
		try {
			Intent intent = new Intent();
			// The target is built from the package name, e.g. package "a.b" gives component
			// "a.b.MPayActivity"; if it cannot be started the exception is logged and payCallBack
			// is not called.
			ComponentName comp = new ComponentName(qbPkg,
					qbPkg + ".MPayActivity");
			// The order id travels under the key "payload".
			intent.putExtra("payload", orderId);
			intent.putExtra("amount", amount);
			intent.putExtra("sku", sku);
			intent.setComponent(comp);
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 退出接口
	 *
	 * @param paramActivity
	 */
	public void logout(final Activity paramActivity, final WxLoginOutCallBack loginOutCallBack) {
		// A repeated tap returns silently; confirming sets changeUser, which makes the next login
		// open the login UI instead of auto-logging in.
		if (DoubleClickUtils.isOnDoubleClick()) {
			return;
		}
		if (paramActivity == null) {
			loginOutCallBack.onFail(0);
			return;
		}
		mWxActivity = paramActivity;
		final ProxyDialog proxyDialog = new ProxyDialog(mWxActivity, mWxActivity.getResources().getString(R.string.sq_logout_msg), new ProxyDialog.OnButtonClickListener() {

			@Override
			public void onClickConfirm() {
				WxSdkData.changeUser = true;
				if (WxSdkData.isGoogleLogin) {
					WxSdkData.isGoogleLogin = false;
					GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
							.requestEmail()
							.build();
					// A Google client is built with the default email-requesting options only when
					// isGoogleLogin is set; signOut is not awaited, so onSuccess fires right away.
					mGoogleSignInClient = GoogleSignIn.getClient(paramActivity, gso);
					mGoogleSignInClient.signOut();
				}
				loginOutCallBack.onSuccess("登出成功");
			}

			// Cancelling leaves the session as is and sends no callback.
			@Override
			public void onClickCancel() {
			}
		});
		proxyDialog.show();

	}

	/**
	 * 上报
	 *
	 * @param paramActivity
	 * @param roleBean
	 */
	public void upRoleInfo(final Activity paramActivity, WxRoleBean roleBean) {
		if (paramActivity == null) {
			return;
		}
		// roleBean is passed on unchecked; only the Activity is checked for null.
		UpRoleHttpProxy.upRoleHttpProxy(paramActivity, roleBean);

	}

	/**
	 * 游戏中退出接口
	 *
	 * @param paramActivity
	 * @param callback
	 */
	public void exit(final Activity paramActivity, final WxExitCallback callback) {
		// Only the confirmation is reported; confirm calls onSuccess and cancel calls onFail, and
		// closing the game is left to the caller.
		if (DoubleClickUtils.isOnDoubleClick()) {
			return;
		}
		if (paramActivity == null) {
			callback.onFail();
			return;
		}
		mWxActivity = paramActivity;
		final ProxyDialog proxyDialog = new ProxyDialog(mWxActivity, mWxActivity.getResources().getString(R.string.sq_exit_msg), new ProxyDialog.OnButtonClickListener() {

			@Override
			public void onClickCancel() {
				callback.onFail();
			}

			@Override
			public void onClickConfirm() {
				callback.onSuccess();
			}

		});
		proxyDialog.show();

	}

	/**
	 * 游戏生命周期
	 *
	 * @param paramActivity
	 */
	public void onCreate(Activity paramActivity) {
		// onCreate and onResume refresh mWxActivity so flows started later attach to the
		// foreground Activity; the other lifecycle hooks do nothing.
		if (paramActivity != null) {
			mWxActivity = paramActivity;
		}
	}

	public void onStart(Activity paramActivity) {

	}

	public void onResume(Activity paramActivity) {
		if (paramActivity != null) {
			mWxActivity = paramActivity;
		}
	}

	public void onPause(Activity paramActivity) {

	}

	public void onStop(Activity paramActivity) {

	}

	/**
	 * Only the share helper is released; mWxActivity and faceBookShareUtils keep their references.
	 */
	public void onDestroy(Activity paramActivity) {
		Log.d(mWxTag, "onDestroy");
		if (faceBookShareUtils != null) {
			faceBookShareUtils.onDestroy();
		}
	}

	public void onNewIntent(Intent paramIntent) {

	}

	public void onReStart(Activity paramActivity) {

	}


	/**
	 * The game must forward its Activity results here for the Facebook share flow to deliver
	 * success, cancel or error to its listener.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (faceBookShareUtils != null) {
			faceBookShareUtils.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 登陆天数上报
	 *
	 * @param days
	 */
	public void eventUserLogin(String days) {
		// Day strings map to event names: "0" sends only a Firebase login with WxSdkData.userName,
		// "2", "3", "7" and "14" send "<n>_DayS_login", "30" sends "MLY_Login", and anything else,
		// e.g. "5", sends "other_DayS_login" with value "5". A null days makes the switch throw,
		// which the catch logs.
		try {

			switch (days) {
				case "0":
					FireBaseReport.getInstance().fireLogin("login", WxSdkData.userName);
					break;

				case "2":
					FacebookReport.loginDays("2_DayS_login");
					AppFlyReport.getInstance().keepPost("2_DayS_login", days);
					FireBaseReport.getInstance().fireCustom("2_DayS_login", days);
					break;

				case "3":
					FacebookReport.loginDays("3_DayS_login");
					AppFlyReport.getInstance().keepPost("3_DayS_login", days);
					FireBaseReport.getInstance().fireCustom("3_DayS_login", days);
					break;

				case "7":
					FacebookReport.loginDays("7_DayS_login");
					AppFlyReport.getInstance().keepPost("7_DayS_login", days);
					FireBaseReport.getInstance().fireCustom("7_DayS_login", days);
					break;

				case "14":
					FacebookReport.loginDays("14_DayS_login");
					AppFlyReport.getInstance().keepPost("14_DayS_login", days);
					FireBaseReport.getInstance().fireCustom("14_DayS_login", days);

					break;

				case "30":
					FacebookReport.loginDays("MLY_Login");
					AppFlyReport.getInstance().keepPost("MLY_Login", days);
					FireBaseReport.getInstance().fireCustom("MLY_Login", days);

					break;

				default:
					FacebookReport.otherLoginDays(days);
					AppFlyReport.getInstance().keepPost("other_DayS_login", days);
					FireBaseReport.getInstance().fireCustom("other_DayS_login", days);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户注册
	 *
	 * @param type
	 */
	public void userRegister(String type) {
		// Uses the current WxSdkData.userName and userUid, so these must be set before this is
		// called to report the right user; type is forwarded to all three reports.
		try {
			AppFlyReport.getInstance().registerPost(WxSdkData.userName, WxSdkData.userUid, type);
			FacebookReport.registration(type);
			FireBaseReport.getInstance().fireReg("sign_up", type);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 充值
	 *
	 * @param price
	 * @param ldOrderId
	 */
	public void eventPurchase(String price, String ldOrderId) {
		// The price must parse as a BigDecimal, e.g. "0.99"; a non-numeric value throws before
		// either report is sent. The currency is always USD.
		try {
			FacebookReport.purchase(new BigDecimal(price), Currency.getInstance("USD"));
			AppFlyReport.getInstance().czPost(price, ldOrderId, "USD");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通用事件
	 *
	 * @param eventName
	 */
	public void customEvent(String eventName) {
		// The reports run in sequence inside one try, so an exception in one skips the rest;
		// Facebook receives the fixed value "0".
		try {
			AppFlyReport.getInstance().customEvent(eventName);
			FacebookReport.customEvent(eventName, "0");
			FireBaseReport.getInstance().logEvent(eventName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 分享  FaceBook
	 *
	 * @param activity
	 * @param bitmap
	 * @param topic
	 * @param shareCallback
	 */
	public void shareToFaceBook(final Activity activity, final int type, final String url, final Bitmap bitmap, final String content, final String quote, final String title, final String topic, final ShareCallback shareCallback) {
		// A null Activity or a missing Facebook app returns without calling shareCallback; the app
		// check also shows an install toast.
		if (activity == null) {
			return;
		}

		if (!AppUtils.installFaceBook(activity)) {
			WxToast.toast(activity, activity.getString(R.string.share_install_tips));
			return;
		}

		IShareInfo shareInfo = new IShareInfo();
		shareInfo.content = content;
		shareInfo.quote = quote;
		shareInfo.bitmap = bitmap;
		shareInfo.title = title;
		shareInfo.topic = topic;
		shareInfo.type = type;
		shareInfo.url = url;

		// Each share builds a new helper that replaces the previous one, and its listener forwards
		// each outcome straight to shareCallback.
		faceBookShareUtils = new FaceBookShareUtils(activity, new IShareListener() {
			@Override
			public Activity getActivity() {
				return activity;
			}

			@Override
			public void onShareSuccess() {
				shareCallback.onShareSuccess();
			}

			@Override
			public void onShareCancel() {
				shareCallback.onShareCancel();
			}

			@Override
			public void onShareError(String msg) {
				shareCallback.onShareError(msg);
			}
		});

		faceBookShareUtils.share(shareInfo);
	}
}
