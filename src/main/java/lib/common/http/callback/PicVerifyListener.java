package lib.common.http.callback;

import lib.common.http.callback.error.PicVerifyError;

/**
 * Result listener of an asynchronous request: onSuccess with the result, onError with the failure,
 * then onFinish in both cases.
 */
public abstract class PicVerifyListener {

    public abstract void onSuccess(Object result);

    public void onError(PicVerifyError error) {
    }

    public void onFinish() {
    }
}
