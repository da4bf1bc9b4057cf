// Stand-in for EasyHttp (com.hjq.http): the global configuration, the OkHttp client and the server.
package com.hjq.http;

import com.hjq.http.config.IRequestServer;

import okhttp3.OkHttpClient;

public final class EasyConfig {

    private static volatile EasyConfig sConfig;

    private final OkHttpClient mClient;
    private IRequestServer mServer;

    private EasyConfig(OkHttpClient client) {
        mClient = client;
    }

    public static EasyConfig with(OkHttpClient client) {
        return new EasyConfig(client);
    }

    public EasyConfig setServer(IRequestServer server) {
        mServer = server;
        return this;
    }

    /** Makes this the configuration used by every later request. */
    public void into() {
        if (mClient == null || mServer == null) {
            throw new IllegalArgumentException("EasyConfig needs an OkHttpClient and a server");
        }
        sConfig = this;
    }

    static EasyConfig getInstance() {
        EasyConfig config = sConfig;
        if (config == null) {
            throw new IllegalStateException("EasyConfig.with(..).setServer(..).into() was not called");
        }
        return config;
    }

    OkHttpClient getClient() {
        return mClient;
    }

    IRequestServer getServer() {
        return mServer;
    }
}
