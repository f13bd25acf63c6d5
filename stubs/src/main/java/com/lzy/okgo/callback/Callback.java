// Stand-in for OkGo 3 (com.lzy.okgo): the request callback. convertResponse runs on the request's
// background thread; every other method runs on the main looper, in the order
// onStart -> onCacheSuccess and/or onSuccess | onError -> onFinish.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {
    void onStart();

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    T convertResponse(okhttp3.Response response) throws Throwable;
}
