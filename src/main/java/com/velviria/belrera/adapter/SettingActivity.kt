/*
 * Runs the settings screen. initData shows the current cache size, reveals the logout button only
 * when LoginUtils reports a login, sets a fixed version label, and wires four clickable views.
 * onClick can clear the cache folders and then re-read and tidy the size text, log out and hide
 * the button, start an update check, or close the screen.
 */
package com.velviria.belrera.adapter

import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.belrera.main.util.status.StatusBarUtils
import com.velviria.base.core.BaseBelreRaActivity
import com.velviria.linghit.login.core.LoginMsgHandler
import com.velviria.belrera.R
import login.util.LoginUtils
import lib.app.update.check.UpdateChecker
import java.io.File

/**
 * @describe:设置页
 * */
class SettingActivity : BaseBelreRaActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_setting

    override fun initListener() {

    }

    override fun initData() {
        StatusBarUtils.setStatusBarMode(this, true)
        val vSettingCache = findViewById<TextView>(R.id.vSettingCache)
        vSettingCache.setOnClickListener(this)
        vSettingCache.text = LoginUtils.getCacheSizeText(this)
        // The logout view is only made visible here; when no one is logged in, it keeps whatever
        // visibility the layout gives it.
        if (LoginUtils.isLoggedIn()) {
            val vSettingLoginOut = findViewById<TextView>(R.id.vSettingLoginOut)
            vSettingLoginOut.visibility = View.VISIBLE
        }
        val vCheckContent = findViewById<TextView>(R.id.vCheckContent)
        vCheckContent.text = "V1.0.2"

        findViewById<RelativeLayout>(R.id.vSettingCacheCons).setOnClickListener(this)
        findViewById<TextView>(R.id.vSettingLoginOut).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.vCheckCons).setOnClickListener(this)
        findViewById<ImageView>(R.id.vSettingBack).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            // Deletes the internal cache, the external cache (only when storage is mounted and the
            // path is non-empty), the app_webview folder under the data dir, and filesDir, then
            // shows the new size.
            findViewById<RelativeLayout>(R.id.vSettingCacheCons) -> {
                // 清除应用内缓存
                LoginUtils.deleteFilesIn(cacheDir.path, true)
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    val externalCacheDir: File? = externalCacheDir
                    if (externalCacheDir != null && !TextUtils.isEmpty(
                            externalCacheDir.path
                        )
                    ) {
                        LoginUtils.deleteFilesIn(externalCacheDir.path, true)
                    }
                }
                LoginUtils.deleteFilesIn(LoginUtils.getDataDir(this) + "/app_webview", true)
                LoginUtils.deleteFilesIn(filesDir.path, true)
                var size: String?
                size = try {
                    // Strips the label prefix and folds tiny sizes to zero. For example,
                    // "已有缓存0.05MB" becomes "0.05MB", which starts with "0.0" and so is shown as
                    // "0.0MB". Any exception also yields "0.0MB".
                    var sizeText = LoginUtils.getCacheSizeText(this).removePrefix("已有缓存")
                    if (sizeText.startsWith("0.0")) {
                        sizeText = "0.0MB"
                    }
                    sizeText
                } catch (e: Exception) {
                    "0.0MB"
                }
                findViewById<TextView>(R.id.vSettingCache)
                    .text = "已有缓存" + size


            }
            findViewById<TextView>(R.id.vSettingLoginOut) -> {
                LoginMsgHandler.getInstance().logoutAndNotify(this)
                // Hidden right after logout, so the button cannot be pressed again on this screen.
                findViewById<TextView>(R.id.vSettingLoginOut)
                    .visibility = View.GONE
            }
            findViewById<RelativeLayout>(R.id.vCheckCons) -> {
                UpdateChecker.getInstance().checkUpdate(this, "YOUR_UPDATE_APP_ID", false)
            }
            findViewById<ImageView>(R.id.vSettingBack) -> {
                finish()
            }

        }
    }
}
