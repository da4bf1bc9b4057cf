// Stand-in for the Facebook SDK (com.facebook): the callback of a Facebook action.
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();

    void onError(FacebookException error);
}
