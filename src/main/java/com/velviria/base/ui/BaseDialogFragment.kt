package com.velviria.base.ui

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A dialog fragment shown under its class name as tag.
 */
abstract class BaseDialogFragment : DialogFragment() {

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }
}
