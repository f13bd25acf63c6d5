/*
 * Switches between the children from the layout and one status TextView that fills the view.
 * show() makes either the content or the status text visible, never both. Only networkError()
 * makes a tap on the text call the retry listener. setSuccess, empty and showEmpty switch that tap
 * off again.
 */
package com.velviria.belrera.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.velviria.belrera.R

/**
 * Shows its content (the children from the layout) or, instead of it, a status text: empty, or a
 * network error that retries when tapped.
 */
class MultipleStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The text view is created in code, so any layout using this view gets it without declaring
     * it.
     */
    private val statusView = TextView(context)
    private var retryListener: View.OnClickListener? = null
    /**
     * This is true only after networkError(), because each show() call sets it again.
     */
    private var retryOnClick = false

    init {
        statusView.gravity = Gravity.CENTER
        statusView.visibility = View.GONE
        statusView.setOnClickListener { v ->
            if (retryOnClick) {
                // A tap on the status text does nothing until a retry listener is set and the
                // error state is shown.
                retryListener?.onClick(v)
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The status view is added after the inflated children, so it is the last child and
        // FrameLayout draws it on top of them.
        addView(statusView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOnRetryClickListener(listener: View.OnClickListener) {
        retryListener = listener
    }

    fun setSuccess() {
        show(null, false)
    }

    fun empty(@StringRes resId: Int) {
        show(context.getString(resId), false)
    }

    fun showEmpty() {
        empty(R.string.empty_view_hint)
    }

    fun networkError() {
        show(context.getString(R.string.main_network_error), true)
    }

    /** A null text shows the content, any other text replaces it. */
    private fun show(text: String?, retry: Boolean) {
        // Every child except the status view is switched together, so all inflated children hide
        // or show as one.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child != statusView) {
                child.visibility = if (text == null) View.VISIBLE else View.GONE
            }
        }
        statusView.text = text
        statusView.visibility = if (text == null) View.GONE else View.VISIBLE
        // Because every state sets this, leaving the error state also stops taps from retrying.
        retryOnClick = retry
    }
}
