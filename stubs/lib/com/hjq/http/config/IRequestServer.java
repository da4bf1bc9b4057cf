// Stand-in for EasyHttp (com.hjq.http): the interface of the server that requests go to.
package com.hjq.http.config;

public interface IRequestServer {

    String getHost();

    String getPath();
}
