package com.veldavel.sq.callback;

/**
 * 重置密码回调
 */
public interface WxChangePwdHttpCallback {
        void onSuccess(String count,String pwd);
        void onFail(String msg);
}
