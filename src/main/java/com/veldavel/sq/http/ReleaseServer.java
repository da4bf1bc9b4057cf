/*
 * Supplies EasyHttp's host from WxApi.BASE_APi_URL with an empty path; getHost returns the field's
 * current value.
 */
package com.veldavel.sq.http;

import com.hjq.http.config.IRequestServer;

/**
 *  发布服务器环境配置
 */

public class ReleaseServer implements IRequestServer {

    @Override
    public String getHost() {
        return WxApi.BASE_APi_URL;
    }

    @Override
    public String getPath() {
        return "";
    }
}
