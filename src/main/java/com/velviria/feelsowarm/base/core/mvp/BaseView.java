package com.velviria.feelsowarm.base.core.mvp;

import android.content.Context;

/**
 * What a presenter may ask of its screen: a context, a loading indicator and toasts.
 */
public interface BaseView {

    Context getContext();

    void showLoading(String loadingMsg);

    void dismissLoading();

    void showToasts(String msg);

    void showToasts(int resId);
}
