/*
 * Routes app start: if no "firstInstall" value is stored, or it differs from the current channel,
 * the user goes to WelcomeActivity, otherwise to MainActivity. Both branches finish the splash so
 * back does not return to it.
 */
package com.velviria.belrera.activity

import android.content.Intent
import android.text.TextUtils
import app.blur.AppPrefs
import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.belrera.R
import lib.common.app.util.AppUtils

/**
 *
 * Splash引导页界面
 *
 */
class SplashActivity : BaseBelreRaActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override
    fun initView() {
        val firstInstall = AppPrefs.prefs.getString("firstInstall", "")
        if (TextUtils.isEmpty(firstInstall) || AppUtils.getChannel(this@SplashActivity) != firstInstall) {
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish()
        } else {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }

    override
    fun initData() {
    }

    override fun initListener() {
    }
}
