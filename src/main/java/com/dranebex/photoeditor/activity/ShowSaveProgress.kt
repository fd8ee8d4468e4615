package com.dranebex.photoeditor.activity

import android.view.View
import android.widget.ProgressBar
import com.dranebex.photoeditor.R

/**
 * Shows the progress spinner while a shot is processed; SaveImageObserver hides it.
 */
class ShowSaveProgress(private val activity: CameraActivity) : Runnable {

    override fun run() {
        activity.findViewById<ProgressBar>(R.id.pbCamera).visibility = View.VISIBLE
    }
}
