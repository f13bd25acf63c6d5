/*
 * Forwards the stay window's buy click to the activity so it starts the purchase.
 */
package app.belrera.search

import com.velviria.belrera.activity.OpenVipActivity
import com.velviria.belrera.dialog.VipBuyStayWindow

class OpenVipClickListener(private val activity: OpenVipActivity) : VipBuyStayWindow.OnVipStayWindowClickListener {
    override fun clickBuy() {

        activity.startPurchase()
    }


}
