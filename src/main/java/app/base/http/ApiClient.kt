package app.base.http

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import com.lzy.okgo.request.base.Request
import com.velviria.linghit.login.core.LoginMsgHandler

import io.reactivex.Observable

import java.io.IOException
import java.lang.reflect.Type

import lib.network.api.sign.ApiHelper

/** A refused request: the HTTP status and the {code, msg} of the answer's body. */
class ApiException(val code: Int, val subCode: Int, msg: String) : Exception(msg)

/** The answer envelope {code, msg, data}. */
class ApiResult<T> {
    var code = 0
    var msg: String? = null
    var data: T? = null
}

/**
 * Requests to the app's API host as Observables: each request is signed for its path, carries the
 * access token when a user is logged in, and its JSON answer is read into the given type. OkGo
 * delivers the answer on the main thread, so observers run there.
 */
object ApiClient {
    private val gson = Gson()

    fun <T : Any> get(path: String, params: Map<String, String>, type: Type): Observable<T> =
        send(GetRequest(ApiHelper.getUrl(path)), path, params, type)

    fun <T : Any> post(path: String, params: Map<String, String>, type: Type): Observable<T> =
        send(PostRequest(ApiHelper.getUrl(path)), path, params, type)

    private fun <T : Any> send(request: Request<String, *>, path: String, params: Map<String, String>, type: Type): Observable<T> =
        Observable.create { emitter ->
            request.headers(ApiHelper.getHeaders(ApiHelper.getSignKey(), request.method.toString(), path))
            LoginMsgHandler.getInstance().accessToken?.let { request.headers("access_token", it) }
            for ((key, value) in params) {
                request.params(key, value)
            }
            request.execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    try {
                        emitter.onNext(gson.fromJson<T>(response.body(), type))
                        emitter.onComplete()
                    } catch (e: Exception) {
                        emitter.tryOnError(e)
                    }
                }

                override fun onError(response: Response<String>) {
                    emitter.tryOnError(refusal(response))
                }
            })
        }

    /** A failure with an HTTP answer becomes an ApiException with its body's code and msg; one without stays an IOException. */
    private fun refusal(response: Response<String>): Throwable {
        val raw = response.rawResponse ?: return response.exception as? IOException ?: IOException(response.exception)
        return try {
            val body = JsonParser.parseString(raw.body()!!.string()).asJsonObject
            ApiException(raw.code(), body.get("code").asInt, body.get("msg").asString)
        } catch (e: Exception) {
            ApiException(raw.code(), raw.code(), raw.message())
        }
    }
}
