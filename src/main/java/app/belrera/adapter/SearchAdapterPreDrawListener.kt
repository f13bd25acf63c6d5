/*
 * On the layout's first pre-draw, asks the adapter to render the blurred VIP overlay into the
 * container, then unregisters itself.
 */
package app.belrera.adapter

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.velviria.belrera.adapter.SearchAdapter

class SearchAdapterPreDrawListener(private val adapter: SearchAdapter,
                                   private val layout: LinearLayout,
                                   private val container: FrameLayout) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        adapter.renderBlurredVipOverlay(layout, container)
        // Without the removal the overlay would be rendered again on every frame; returning true
        // lets this frame draw.
        layout.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
