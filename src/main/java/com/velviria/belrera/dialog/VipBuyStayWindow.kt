/*
 * Shows a bottom popup over the given activity with two choices. Buying dismisses the popup and
 * calls the listener's clickBuy, and leaving dismisses it and finishes the activity.
 */
package com.velviria.belrera.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.velviria.belrera.R

/**
 * Asks a user leaving the VIP page to stay: buying goes to the listener, leaving closes the page.
 */
class VipBuyStayWindow(private val activity: Activity, private val listener: OnVipStayWindowClickListener) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.window_vip_buy_stay, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    init {
        contentView.findViewById<View>(R.id.vStayBuy).setOnClickListener {
            dismiss()
            // Dismissing first means the buy flow starts with the popup already closed.
            listener.clickBuy()
        }
        contentView.findViewById<View>(R.id.vStayLeave).setOnClickListener {
            dismiss()
            // The activity passed in is finished, which closes the whole page.
            activity.finish()
        }
    }

    fun show() {
        // The window is anchored to the activity's decor view, so it sits at the bottom of the
        // whole screen.
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
    }

    interface OnVipStayWindowClickListener {
        fun clickBuy()
    }
}
