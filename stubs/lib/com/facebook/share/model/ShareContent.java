// Stand-in for Facebook sharing (com.facebook.share.model): the base of every shared content, with
// its optional hashtag.
package com.facebook.share.model;

public abstract class ShareContent {

    private final ShareHashtag mShareHashtag;

    ShareContent(ShareHashtag shareHashtag) {
        mShareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return mShareHashtag;
    }
}
