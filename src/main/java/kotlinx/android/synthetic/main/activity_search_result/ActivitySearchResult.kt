// The view accessors of layout activity_search_result, as kotlin-android-extensions would generate them.
package kotlinx.android.synthetic.main.activity_search_result

import android.app.Activity
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velviria.belrera.R
import com.velviria.belrera.view.MultipleStatusView

/**
 * Each property runs findViewById on every read and caches nothing, so a read before
 * setContentView, or on an activity whose layout lacks the id, finds no view.
 */
val Activity.vSearchBack: TextView get() = findViewById(R.id.vSearchBack)
val Activity.vTalkEditLl: RelativeLayout get() = findViewById(R.id.vTalkEditLl)
val Activity.vTalkEditText: EditText get() = findViewById(R.id.vTalkEditText)
val Activity.vTalkEditIv: TextView get() = findViewById(R.id.vTalkEditIv)
val Activity.vTalkSearchClear: TextView get() = findViewById(R.id.vTalkSearchClear)
val Activity.vSearchTips: TextView get() = findViewById(R.id.vSearchTips)
val Activity.vSearchResultCount: TextView get() = findViewById(R.id.vSearchResultCount)
val Activity.vSearchTitle: TextView get() = findViewById(R.id.vSearchTitle)
val Activity.vSearchRv: RecyclerView get() = findViewById(R.id.vSearchRv)
/**
 * The declared type picks findViewById's type parameter, so the view under each id must be that
 * class or a subclass, MultipleStatusView here, or the read fails with a ClassCastException.
 */
val Activity.vSearchStatus: MultipleStatusView get() = findViewById(R.id.vSearchStatus)
