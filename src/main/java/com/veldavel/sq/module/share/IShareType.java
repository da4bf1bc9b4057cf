/*
 * Integer codes for IShareInfo.type; SHARE_QUOTATION and SHARE_FACEBOOK both equal 6.
 */
package com.veldavel.sq.module.share;

public interface IShareType {

    int SHARE_URL = 0;
    int SHARE_IMG = 1;
    int SHARE_MEDIA = 4;
    int SHARE_VIDEO = 3;
    int SHARE_TOPIC = 5;
    int SHARE_QUOTATION = 6;
    int SHARE_FACEBOOK = 6;
}
