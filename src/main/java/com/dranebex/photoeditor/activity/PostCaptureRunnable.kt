package com.dranebex.photoeditor.activity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranebex.photoeditor.R

/**
 * The shutter flash: the screen turns white for a moment after a capture.
 */
class PostCaptureRunnable(private val activity: CameraActivity) : Runnable {

    override fun run() {
        val layout = activity.findViewById<ConstraintLayout>(R.id.layoutCamera)
        layout.foreground = ColorDrawable(Color.WHITE)
        layout.postDelayed({ layout.foreground = null }, 50)
    }
}
