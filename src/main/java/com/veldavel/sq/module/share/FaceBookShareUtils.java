/*
 * Shares links, images, videos, hashtag links and quoted links through the Facebook ShareDialog
 * and reports each outcome to an IShareListener. The constructor initializes the Facebook SDK if
 * needed, obtains the static CallbackManager and registers facebookCallback on a new ShareDialog.
 * share builds content from IShareInfo according to its type code. The hosting Activity must
 * forward its results to onActivityResult, which hands them to the shared manager, which in turn
 * fires facebookCallback. onDestroy clears both the static manager and the listener.
 */
package com.veldavel.sq.module.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.veldavel.sq.sdk.R;

/**
 * Facebook share helper. Construct it with an Activity, pass that Activity's results to
 * onActivityResult, and call onDestroy when finished.
 */
public class FaceBookShareUtils {

    private final String TAG = "FaceBookShareUtils";

    /**
     * The callback manager is static and shared by every instance. It is created once and reused
     * until onDestroy clears it.
     */
    private static CallbackManager mCallbackManager;
    private final Activity mActivity;
    ShareDialog shareDialog;
    private IShareListener mShareListener;
    /**
     * The ShareDialog is registered with this request code, so its results reach the Activity with
     * requestCode 10010.
     */
    public static final int SHARE_REQUEST_CODE = 10010;

    public FaceBookShareUtils(Activity context, IShareListener shareListener) {
        mActivity = context;
        mShareListener = shareListener;
        init();
    }

    /**
     * The manager must exist before registerCallback runs, so initCallbackManager is called first.
     */
    private void init() {
        initCallbackManager(mActivity);
        shareDialog = new ShareDialog(mActivity);
        shareDialog.registerCallback(mCallbackManager, facebookCallback, SHARE_REQUEST_CODE);
    }

    /**
     * The SDK is initialized only when it is not yet initialized. A manager is created only when
     * the static field is null, so every instance reuses one manager until onDestroy clears it,
     * and the next construction then creates a new one.
     */
    public static void initCallbackManager(Activity mActivity) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(mActivity);
            FacebookSdk.fullyInitialize();
        }
        if (mCallbackManager == null) {
            mCallbackManager = CallbackManager.Factory.create();
        }
    }

    public void share(IShareInfo shareInfo) {
        Log.e(TAG, shareInfo.type + "");
        // A type code with no case, such as SHARE_MEDIA (4) or 2, falls through the switch and
        // nothing is shared. SHARE_QUOTATION has the value 6, so it takes the SHARE_FACEBOOK
        // branch.
        switch (shareInfo.type) {
            case IShareType.SHARE_URL://分享链接
                // When canShow is false the case ends silently: no toast is shown and the listener
                // receives no callback.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareInfo.url))
                            .build();
                    // The loading toast is shown just before the dialog opens, and only when the
                    // content can be shown.
                    Toast.makeText(mActivity, mActivity.getString(R.string.share_Loading), Toast.LENGTH_SHORT).show();
                    shareDialog.show(linkContent);
                }
                break;

            case IShareType.SHARE_IMG://分享图片

                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    SharePhoto photo = new SharePhoto.Builder()
                            .setBitmap(shareInfo.bitmap)
                            .build();
                    SharePhotoContent photoContent = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    Toast.makeText(mActivity, mActivity.getString(R.string.share_Loading), Toast.LENGTH_SHORT).show();
                    shareDialog.show(photoContent);
                }
                break;
            case IShareType.SHARE_VIDEO://分享视频
                if (ShareDialog.canShow(ShareVideoContent.class)) {

                    // The video is referenced by its local Uri. Title, description and hashtag
                    // come from IShareInfo.title, content and topic.
                    ShareVideo video = new ShareVideo.Builder()
                            .setLocalUrl(shareInfo.uri)
                            .build();
                    ShareVideoContent videoContent = new ShareVideoContent.Builder()
                            .setVideo(video)
                            .setContentDescription(shareInfo.content)
                            .setContentTitle(shareInfo.title)
                            .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareInfo.topic).build())
                            .build();
                    Toast.makeText(mActivity, mActivity.getString(R.string.share_Loading), Toast.LENGTH_SHORT).show();
                    shareDialog.show(videoContent);
                }
                break;

            case IShareType.SHARE_TOPIC://分享话题
                // The link is shared with shareInfo.topic attached as its hashtag.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
                    ShareLinkContent linkContent =linkBuilder
                            .setContentUrl(Uri.parse(shareInfo.url))
                            .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareInfo.topic).build())
                            .build();
                    Toast.makeText(mActivity, mActivity.getString(R.string.share_Loading), Toast.LENGTH_SHORT).show();
                    shareDialog.show(linkContent);
                }
                break;
            case IShareType.SHARE_FACEBOOK://分享带引言的链接
                // The link is shared with shareInfo.quote attached as a quote.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent =new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareInfo.url))
                            .setQuote(shareInfo.quote)
                            .build();
                    Toast.makeText(mActivity, mActivity.getString(R.string.share_Loading), Toast.LENGTH_SHORT).show();
                    shareDialog.show(linkContent);
                }
                break;
        }
    }

    /**
     * Each result is forwarded to mShareListener, which must still be set. After onDestroy it is
     * null.
     */
    private final FacebookCallback<Sharer.Result> facebookCallback = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onCancel() {
            Log.d(TAG, "FacebookCallback onCancel()......");
            mShareListener.onShareCancel();
        }

        @Override
        public void onError(FacebookException error) {
            Log.d(TAG, String.format("Error: %s", error.toString()));
            // The listener receives the exception's toString text, not just its message.
            mShareListener.onShareError(error.toString());
        }

        @Override
        public void onSuccess(Sharer.Result result) {
            Log.d(TAG, "FacebookCallback onSuccess()......");
            mShareListener.onShareSuccess();
        }
    };


    /**
     * Must not be called after onDestroy, because the shared callback manager is then null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {
        // Because the manager is static, this clears it for every instance, not only this one.
        if (mCallbackManager != null) mCallbackManager = null;
        if (mShareListener != null) mShareListener = null;

    }
}
