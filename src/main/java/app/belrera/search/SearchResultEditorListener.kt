/*
 * On the keyboard search action in the results screen, stores the trimmed text, switches to text
 * mode, rebinds paging to that text and reloads the first results; blank text shows a toast.
 */
package app.belrera.search

import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velviria.belrera.R
import com.velviria.belrera.activity.SearchResultActivity

class SearchResultEditorListener(private val activity: SearchResultActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            activity.searchContent = activity.findViewById<EditText>(R.id.vTalkEditText).text.toString().trim()
            // Example: "  tea " is stored as "tea"; input of spaces only becomes empty and takes
            // the toast branch.
            if (!TextUtils.isEmpty(activity.searchContent)) {
                activity.isTalkMode = true
                // A new listener is bound so later pages load for this text rather than an earlier
                // keyword or tag.
                activity.mAdapter.setOnLoadMoreListener(SearchLoadMoreListener(activity, activity.searchContent), activity.findViewById<RecyclerView>(R.id.vSearchRv))
                // The !! cannot fail here, because searchContent was just set from non-null text
                // and passed the empty check.
                activity.presenter.loadData(activity, activity.searchContent!!, true, activity.isTalkMode)
            } else {
                activity.showToasts(R.string.main_search_empty)
            }
        }
        return false
    }
}
