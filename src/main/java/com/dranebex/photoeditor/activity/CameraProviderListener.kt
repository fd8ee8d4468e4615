package com.dranebex.photoeditor.activity

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import com.dranebex.photoeditor.R
import com.dranebex.photoeditor.widget.CameraPreviewView

/**
 * Runs once the camera provider is ready: binds the preview, capture and analysis use cases to
 * the lens of cameraMode (0 front, 1 back) for the screen's lifetime.
 */
class CameraProviderListener(private val activity: CameraActivity) : Runnable {

    override fun run() {
        val cameraProvider = activity.cameraProviderFuture?.get() ?: return
        val viewFinder = activity.findViewById<CameraPreviewView>(R.id.viewFinder)
        val preview = Preview.Builder()
                .setTargetRotation(viewFinder.display.rotation)
                .build()
        val cameraSelector = CameraSelector.Builder().requireLensFacing(activity.cameraMode).build()
        activity.cameraSelector = cameraSelector
        try {
            cameraProvider.unbindAll()
            val camera = cameraProvider.bindToLifecycle(activity, cameraSelector, preview,
                    activity.imageCapture, activity.imageAnalysis)
            activity.camera = camera
            viewFinder.camera = camera
            preview.setSurfaceProvider(viewFinder)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
