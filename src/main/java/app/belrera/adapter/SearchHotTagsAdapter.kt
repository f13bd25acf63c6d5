/*
 * Tag adapter for a FlowLayout that turns each string in the list into a TextView inflated from
 * the hot-tags layout; the count and the items are read from that same list.
 */
package app.belrera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.velviria.core.action.view.FlowLayout
import com.velviria.core.action.view.TagAdapter
import com.velviria.belrera.R

class SearchHotTagsAdapter(context: Context, private val data: List<String>) : TagAdapter<String>(data) {
    private val inflater = LayoutInflater.from(context)
    override fun getView(parent: FlowLayout?, position: Int, item: String?): View {
        return createTagView(parent, position)
    }

    fun createTagView(parent: FlowLayout?, position: Int): View {
        // attachToRoot is false so the FlowLayout adds and lays out the view itself; the cast
        // requires the layout's root to be a TextView.
        val itemView = inflater.inflate(R.layout.main_item_search_hot_tags, parent, false) as TextView
        itemView.text = data[position]
        return itemView
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): String {
        return data[position]
    }
}
