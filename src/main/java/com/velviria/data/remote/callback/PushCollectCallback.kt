/*
 * Handles the answer to the push token upload. The raw body is read as a string and logged, and a
 * failure logs its exception.
 */
package com.velviria.data.remote.callback

import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response

import lib.base.log.AppLog

/**
 * Answer of the push token upload (POST /auth/push/collect); only logged.
 */
class PushCollectCallback : AbsCallback<Any>() {

    /**
     * The body is read whole as a string, and the !! throws if the response has no body.
     */
    override fun convertResponse(response: okhttp3.Response): Any = response.body()!!.string()

    override fun onSuccess(response: Response<Any>) {
        AppLog.log("PushCollect", "push token uploaded: " + response.body(), null)
    }

    override fun onError(response: Response<Any>) {
        // A failure is only logged with its exception, and nothing else happens.
        AppLog.log("PushCollect", "push token upload failed", response.exception)
    }
}
