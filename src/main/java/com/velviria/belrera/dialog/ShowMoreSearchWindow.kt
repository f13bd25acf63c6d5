/*
 * Shows the hot tags in a focusable popup anchored at the bottom of the activity. Each show()
 * places the window and asks ContentApi for the tags, which the window's own observer receives. A
 * tapped tag closes the window and then reports the tag's name to the listener. Every dismissal
 * disposes that observer.
 */
package com.velviria.belrera.dialog

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import app.belrera.adapter.SearchHotTagsAdapter
import app.belrera.dialog.ShowMoreSearchTagsObserver
import com.app.config.ContentApi
import com.velviria.belrera.R
import com.velviria.core.action.view.FlowLayout

/**
 * Offered at the end of a talk search: the hot tags, one tap searches a tag.
 */
class ShowMoreSearchWindow(activity: Activity) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.window_show_more_search, null),
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    val tagsList: MutableList<String> = mutableListOf()
    val tagAdapter = SearchHotTagsAdapter(activity, tagsList)
    private var listener: OnShowMoreSearchTagClickListener? = null
    /**
     * A single observer serves the window's whole life, and the dismiss listener below disposes
     * it.
     */
    private val tagsObserver = ShowMoreSearchTagsObserver(this)

    init {
        val tags = contentView.findViewById<FlowLayout>(R.id.vMoreSearchTags)
        tags.setAdapter(tagAdapter)
        tags.setOnTagClickListener { _, position, _ ->
            dismiss()
            listener?.clickTag(tagsList[position])
        }
        contentView.findViewById<View>(R.id.vMoreSearchClose).setOnClickListener { dismiss() }
        // Tag taps and the close button both dismiss, so this listener disposes the request in
        // either case.
        setOnDismissListener { tagsObserver.dispose() }
    }

    fun setOnShowMoreSearchTagClickListener(listener: OnShowMoreSearchTagClickListener) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        showAtLocation(activity.window.decorView, Gravity.BOTTOM, 0, 0)
        // The request starts only after the window is visible, so the tags fill in once the answer
        // arrives.
        ContentApi.hotTags().subscribe(tagsObserver)
    }

    interface OnShowMoreSearchTagClickListener {
        fun clickTag(tagName: String)
    }
}
