package app.base.http

import io.reactivex.observers.DisposableObserver

import java.io.IOException

/**
 * Receives one API answer. A failure arrives as onError(code, subCode, msg): code is the HTTP
 * status (NETWORK_ERROR, with NETWORK_MESSAGE, when no answer came, PARSE_ERROR when the answer was unreadable), subCode the
 * code in the answer's body.
 */
abstract class ApiObserver<T : Any> : DisposableObserver<T>() {

    abstract override fun onNext(response: T)

    abstract fun onError(code: Int, subCode: Int, msg: String)

    override fun onError(e: Throwable) {
        when (e) {
            is ApiException -> onError(e.code, e.subCode, e.message ?: "")
            is IOException -> onError(NETWORK_ERROR, NETWORK_ERROR, NETWORK_MESSAGE)
            else -> onError(PARSE_ERROR, PARSE_ERROR, e.message ?: "")
        }
    }

    override fun onComplete() {
    }

    companion object {
        const val NETWORK_ERROR = -9998
        const val PARSE_ERROR = -9999
        const val NETWORK_MESSAGE = "网络异常，请检查网络后重试"
    }
}
