// Stand-in for Facebook sharing (com.facebook.share.model): a shared video with a title and a description.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {

    private final ShareVideo mVideo;
    private final String mContentTitle;
    private final String mContentDescription;

    private ShareVideoContent(Builder builder) {
        super(builder.mShareHashtag);
        mVideo = builder.mVideo;
        mContentTitle = builder.mContentTitle;
        mContentDescription = builder.mContentDescription;
    }

    public ShareVideo getVideo() {
        return mVideo;
    }

    public String getContentTitle() {
        return mContentTitle;
    }

    public String getContentDescription() {
        return mContentDescription;
    }

    public static final class Builder {

        private ShareVideo mVideo;
        private String mContentTitle;
        private String mContentDescription;
        private ShareHashtag mShareHashtag;

        public Builder setVideo(ShareVideo video) {
            mVideo = video;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            mContentDescription = contentDescription;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            mShareHashtag = shareHashtag;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
