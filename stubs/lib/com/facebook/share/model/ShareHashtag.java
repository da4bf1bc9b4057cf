// Stand-in for Facebook sharing (com.facebook.share.model): a hashtag added to shared content.
package com.facebook.share.model;

public final class ShareHashtag {

    private final String mHashtag;

    private ShareHashtag(String hashtag) {
        mHashtag = hashtag;
    }

    public String getHashtag() {
        return mHashtag;
    }

    public static final class Builder {

        private String mHashtag;

        public Builder setHashtag(String hashtag) {
            mHashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(mHashtag);
        }
    }
}
