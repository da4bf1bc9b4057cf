// Stand-in for EasyHttp (com.hjq.http): the interface of a request's api object.
package com.hjq.http.config;

public interface IRequestApi {

    /** The path added after the server's host and path. */
    String getApi();
}
