/*
 * Turns the sensor's angle in degrees into a Surface rotation. It sets that as the target rotation
 * of the activity's capture and analysis use cases, skipping whichever is null.
 */
package com.dranebex.photoeditor.activity

import android.content.Context
import android.view.OrientationEventListener
import android.view.Surface

/**
 * Follows how the phone is held, so that captures come out upright.
 */
class CameraOrientationListener(context: Context, private val activity: CameraActivity) :
        OrientationEventListener(context) {

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return
        }
        // Each quarter is centred on a right angle and runs against the degrees: 90 gives
        // ROTATION_270, and 350 or 10 gives ROTATION_0.
        val rotation = when (orientation) {
            in 45 until 135 -> Surface.ROTATION_270
            in 135 until 225 -> Surface.ROTATION_180
            in 225 until 315 -> Surface.ROTATION_90
            else -> Surface.ROTATION_0
        }
        activity.imageCapture?.targetRotation = rotation
        activity.imageAnalysis?.targetRotation = rotation
    }
}
