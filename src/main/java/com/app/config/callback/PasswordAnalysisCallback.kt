package com.app.config.callback

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.model.Response
import com.velviria.belrera.activity.SearchResultActivity
import com.velviria.belrera.activity.WebViewActivity

import org.json.JSONObject

/**
 * Answer of a clipboard code (GET /password/analysis?code=$…$: {data: {code, action, value}}). The
 * code is used once: the clipboard is emptied, then "search" opens the results for the keyword value
 * and "web" opens the page at the address value.
 */
class PasswordAnalysisCallback(private val activity: Activity) : AbsCallback<Any>() {

    override fun convertResponse(response: okhttp3.Response): Any = response.body()!!.string()

    override fun onSuccess(response: Response<Any>) {
        val data = JSONObject(response.body() as String).optJSONObject("data") ?: return
        val manager = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText(null, ""))
        val value = data.optString("value")
        when (data.optString("action")) {
            "search" -> activity.startActivity(Intent(activity, SearchResultActivity::class.java).putExtra("data", value))
            "web" -> WebViewActivity.launch(activity, value)
        }
    }
}
