package com.veldavel.sq.callback;

public interface WxUpCallback {
        void onSuccess(String json);
        void onFail(String msg);
}
