package com.velviria.data.remote.callback

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.base.http.ApiObserver
import app.blur.AppPrefs
import com.velviria.belrera.bean.VipInfoEntity

/**
 * Keeps the "isVip" flag as the server's VIP state (GET /auth/vip/status) says; when it changes,
 * the "update_vip" broadcast tells the open screens.
 */
open class VipStatusObserver(private val context: Context) : ApiObserver<VipInfoEntity>() {

    override fun onNext(response: VipInfoEntity) {
        save(context, response.data?.isVip_status == true)
    }

    override fun onError(code: Int, subCode: Int, msg: String) {
    }

    companion object {
        fun save(context: Context, vip: Boolean) {
            if (AppPrefs.getBoolean("isVip", false) != vip) {
                AppPrefs.prefs.edit().putBoolean("isVip", vip).apply()
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("update_vip"))
            }
        }
    }
}
