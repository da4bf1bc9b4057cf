package com.veldavel.sq.callback;

public interface WxLoginOutCallBack {

    void onSuccess(String token);
    void onCancel();
    void onFail(int code);

}
