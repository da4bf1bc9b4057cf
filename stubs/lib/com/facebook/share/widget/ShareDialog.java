// Stand-in for Facebook sharing (com.facebook.share.widget): hands the content to the Facebook app
// (com.facebook.katana) with an ACTION_SEND intent for a result and logs it under the tag "Facebook".
// The app's answer reaches the registered callback: RESULT_OK is success, or an error when it carries
// the extra "error"; any other result is a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

public final class ShareDialog {

    private static final String TAG = "Facebook";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
            } else if (data != null && data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else {
                callback.onSuccess(new Sharer.Result());
            }
        });
    }

    /**
     * Always true, unlike the Facebook SDK, which checks whether this content type can be shared
     * on the device.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    /**
     * Link: type text/plain, EXTRA_TEXT = the URL, then the quote and the hashtag on their own lines if any.
     * Photo: type image/*, the first photo's Bitmap as the Parcelable extra "bitmap", EXTRA_TEXT = the hashtag if any.
     * Video: type video/*, EXTRA_STREAM = the local video Uri, EXTRA_SUBJECT = the title, EXTRA_TEXT =
     * the description and the hashtag if any.
     */
    public void show(ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(FACEBOOK_PACKAGE);
        StringBuilder text = new StringBuilder();
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.setType("text/plain");
            append(text, link.getContentUrl() == null ? null : link.getContentUrl().toString());
            append(text, link.getQuote());
        } else if (content instanceof SharePhotoContent) {
            SharePhotoContent photos = (SharePhotoContent) content;
            intent.setType("image/*");
            if (!photos.getPhotos().isEmpty()) {
                intent.putExtra("bitmap", photos.getPhotos().get(0).getBitmap());
            }
        } else if (content instanceof ShareVideoContent) {
            ShareVideoContent video = (ShareVideoContent) content;
            intent.setType("video/*");
            if (video.getVideo() != null) {
                intent.putExtra(Intent.EXTRA_STREAM, video.getVideo().getLocalUrl());
            }
            if (video.getContentTitle() != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, video.getContentTitle());
            }
            append(text, video.getContentDescription());
        }
        if (content.getShareHashtag() != null) {
            append(text, content.getShareHashtag().getHashtag());
        }
        if (text.length() > 0) {
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        Log.i(TAG, "share " + content.getClass().getSimpleName() + " " + intent.getType() + " " + text.toString().replace('\n', ' '));
        try {
            // Without the app the share ends with no callback, unlike the Facebook SDK, which can
            // fall back to a web dialog.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.i(TAG, "share failed, the Facebook app is missing");
        }
    }

    private static void append(StringBuilder text, String part) {
        if (part == null || part.isEmpty()) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(part);
    }
}
