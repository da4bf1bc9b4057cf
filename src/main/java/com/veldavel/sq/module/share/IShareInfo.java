/*
 * A plain holder for share input; which fields are read depends on type, as
 * FaceBookShareUtils.share shows.
 */
package com.veldavel.sq.module.share;

import android.graphics.Bitmap;
import android.net.Uri;

public class IShareInfo {
    /**
     * 分享类型，取值见 IShareType
     */
    public int type;
    public String title;
    public String content;
    public String url;
    public Uri uri;
    public String topic;
    public Bitmap bitmap;
    public String quote;


}
