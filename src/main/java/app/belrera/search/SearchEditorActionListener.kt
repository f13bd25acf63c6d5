/*
 * Handles the keyboard search action on the search screen: trimmed text opens the search results,
 * and blank text shows a toast.
 */
package app.belrera.search

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.velviria.belrera.R
import com.velviria.belrera.activity.SearchActivity

class SearchEditorActionListener(private val activity: SearchActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val talkKeyword = activity.findViewById<EditText>(R.id.vTalkEditText).text.toString().trim()
            // Because the text is trimmed first, input of only spaces counts as empty.
            if (talkKeyword.isNotEmpty()) {
                activity.openSearchResult(talkKeyword, false)
            } else {
                activity.showToasts(R.string.main_search_empty)
            }
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs.
        return false
    }
}
