package com.velviria.data.remote.callback

import app.blur.AppPrefs
import com.app.config.ContentApi
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.velviria.belrera.bean.OrderEntity

import app.base.http.ApiResult

/**
 * Answer of the user's orders (POST /auth/order: {data: [order, ...]}). With a paid order the VIP
 * state is asked of the server; without one the user is not a VIP.
 */
class OrderCallback : AbsCallback<Any>() {

    override fun convertResponse(response: okhttp3.Response): Any = response.body()!!.string()

    override fun onSuccess(response: Response<Any>) {
        val type = object : TypeToken<ApiResult<List<OrderEntity>>>() {}.type
        val orders = Gson().fromJson<ApiResult<List<OrderEntity>>>(response.body() as String, type).data
        if (orders != null && orders.any { it.status == "paid" }) {
            ContentApi.vipStatus().subscribe(VipStatusObserver(AppPrefs.context))
        } else {
            VipStatusObserver.save(AppPrefs.context, false)
        }
    }
}
