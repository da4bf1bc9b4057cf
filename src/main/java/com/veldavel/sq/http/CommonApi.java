/*
 * Request description shared by the proxies. EasyHttp sends this object's fields as parameters:
 * service names the server action, data carries a JSON string and appid carries the app id. getApi
 * adds no path, so all actions go to the same address.
 */
package com.veldavel.sq.http;

import com.hjq.http.config.IRequestApi;

public class CommonApi implements IRequestApi {

    private String service;
    private String data;
    private String appid;
    public CommonApi setData(String data) {
        this.data = data;
        return this;
    }

    public CommonApi setService(String service) {
        this.service = service;
        return this;
    }

    public CommonApi setAppId(String appId) {
        this.appid = appId;
        return this;
    }

    @Override
    public String getApi() {
        return "";
    }
}
