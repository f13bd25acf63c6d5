/*
 * Opens web pages in the browser activity it extends. The companion launch builds fixed
 * WebIntentParams plus the logged-in user id and passes them as an extra. onCreate reads that
 * extra back to set the page title.
 */
package com.velviria.belrera.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.velviria.linghit.login.core.LoginMsgHandler
import com.velviria.belrera.R
import app.belrera.main.util.status.StatusBarUtils
import login.util.LoginUtils
import kotlinx.android.synthetic.main.activity_web_view_layout.*
import lib.common.app.util.AppUtils
import lib.base.log.AppLog
import oms.mmc.app.WebBrowserActivity
import oms.mmc.web.WebIntentParams

/**
 * Web内嵌界面
 *
 */
class WebViewActivity : WebBrowserActivity() {

    /**
     * WebView 启动器
     * 集中设定如何启动WebView
     *
     */
    companion object WebViewLauncher {
        fun launch(context: Context, url: String) {
            val params = WebIntentParams()
            params.setChannel("app_az_2070")
            // The user id is added only when logged in and the handler returns a non-null id;
            // otherwise the params carry no user.
            if (LoginUtils.isLoggedIn()) {
                val userId = LoginMsgHandler.getInstance().userId
                if (userId != null) {
                    params.setUserId(userId)
                }
            }
            params.setLoginEnabled(false)
            params.setProductId("90")
            params.setAppSpell("lahs")
            params.setAppId("10092")
            params.setViewType(3)
            params.setShareEnabled(true)
            params.setPayEnabled(false)
            params.setTitle("")
            params.setUrl(url)
            // An empty url launches nothing.
            if (!TextUtils.isEmpty(params.getUrl())) {
                val intent = Intent(context, WebViewActivity::class.java)
                //Activity自身的context不需要添加FLAG_ACTIVITY_NEW_TASK
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra("com_velviria_web_intent_params", params)
                // If starting the activity throws, the error is logged and the same url opens in
                // an external browser instead.
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    AppLog.error("是否忘记在manifest里声明 <activity name=\"oms.mmc.app.WebBrowserActivity\" />", e)
                    AppUtils.openInBrowser(context, params.getUrl())
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base onCreate may already have finished the activity, and then no layout is set.
        if (isFinishing) return
        setContentView(R.layout.activity_web_view_layout)
        StatusBarUtils.setStatusBarDark(this, true)
        requestTopView(false)
        val webIntentParams = intent
            .getParcelableExtra<WebIntentParams>("com_velviria_web_intent_params")
        mTitle = webIntentParams?.getTitle()

        // An empty title from the params falls back to the app's name.
        vWebViewTitle.text = if (mTitle.isEmpty()) {
            AppUtils.getAppName(this)
        } else {
            mTitle
        }
        vWebViewBack.setOnClickListener { finish() }
    }

}
