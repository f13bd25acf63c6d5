/*
 * When the launch image tools call showGuide, the slot 2 image is shown over the activity in a
 * full-screen dialog, loaded into an ImageView by Glide and cropped to fill it; a tap on the image
 * dismisses the dialog.
 */
package com.app.config

import android.app.Activity
import android.app.Dialog
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.velviria.core.share.MMCLaunchImageTools

/**
 * Shows the result ad (the launch image of slot 2) over the activity, full screen; a tap closes it.
 */
class LaunchImageCallback(private val appConfig: AppConfig,
                          private val tools: MMCLaunchImageTools,
                          private val activity: Activity) : MMCLaunchImageTools.OnDownloadLinstener {

    override fun showGuide() {
        val image = tools.getImage(2)
        // Nothing is shown when the result ad is turned off, when slot 2 has no image, or when the
        // activity is already closing, so a finishing activity gets no new dialog.
        if (!appConfig.mResultAdShow || image == null || activity.isFinishing) {
            return
        }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        val imageView = ImageView(activity)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setOnClickListener { dialog.dismiss() }
        Glide.with(activity).load(image).into(imageView)
        dialog.setContentView(imageView)
        dialog.show()
    }
}
