package com.velviria.belrera

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import app.blur.AppPrefs
import com.app.config.AppConfig
import com.velviria.data.remote.callback.VipStatusObserver
import com.velviria.linghit.login.core.LoginMsgHandler
import lib.base.app.BaseApplication

/**
 * The app's start: the login callbacks, the restored session, the start parameters from the
 * app's settings, and the login module's broadcast, whose logout ends the VIP state.
 */
class BelreraApplication : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        AppPrefs.init(this)
        LoginMsgHandler.getInstance().msgClick = AppLoginMsgClick(this)
        LoginMsgHandler.getInstance().init(this)
        AppConfig.Holder.instance.mParams = AppConfig.Params(
            getString(R.string.belrera_app_id),
            getString(R.string.belrera_api_key),
            getString(R.string.belrera_launch_image)
        )
        val filter = IntentFilter("mmc.linghit.login.action")
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(LoginActionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(LoginActionReceiver, filter)
        }
    }

    /** Type 2 is a logout of this app: the signed-out user is no VIP until the server says so again. */
    private object LoginActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("linghit_login_type", 0) == 2 && intent.getStringExtra("linghit_login_pkg") == context.packageName) {
                VipStatusObserver.save(context, false)
            }
        }
    }
}
