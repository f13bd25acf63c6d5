/*
 * Builds the VIP prompt as an AlertDialog inside a dialog fragment. Its positive button starts
 * OpenVipActivity, and its negative button has no listener, so it only closes the dialog.
 */
package com.velviria.belrera.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import com.velviria.base.ui.BaseDialogFragment
import com.velviria.belrera.R
import com.velviria.belrera.activity.OpenVipActivity

/**
 * Told to a non-VIP who asks for more results than the free ones: opening VIP shows them all.
 */
class ExperienceTipDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireContext() throws unless the fragment is attached, which holds while the framework
        // is creating its dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.main_experience_tip_title)
            .setMessage(R.string.main_experience_tip_content)
            .setPositiveButton(R.string.main_vip_open) { _, _ ->
                startActivity(Intent(requireContext(), OpenVipActivity::class.java))
            }
            .setNegativeButton(R.string.main_experience_tip_cancel, null)
            .create()
    }

    companion object {
        fun newInstance(): ExperienceTipDialog = ExperienceTipDialog()
    }
}
