package com.velviria.belrera

import app.blur.AppPrefs
import com.app.config.AppConfig
import com.velviria.linghit.login.core.LoginMsgHandler
import lib.base.app.BaseApplication

/**
 * The app's start: the login callbacks, the restored session, and the start parameters from the
 * app's settings.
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
    }
}
