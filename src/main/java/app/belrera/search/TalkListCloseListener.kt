/*
 * Closes the talk list screen when the bound view is clicked.
 */
package app.belrera.search

import android.view.View

import com.velviria.belrera.activity.TalkListActivity

class TalkListCloseListener(private val activity: TalkListActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.finish()
    }
}
