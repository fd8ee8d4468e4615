/*
 * Serves as CameraX's Preview surface provider. Each surface request gets an RGBA ImageReader at
 * the requested resolution, and its frames are copied into a Bitmap on the main thread, then drawn
 * scaled to cover the view. A pinch goes to a ScaleGestureDetector, which multiplies the bound
 * camera's current zoom ratio by the gesture's scale factor. The camera property must be set for
 * zoom to work; until then pinches do nothing.
 */
package com.dranebex.photoeditor.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.media.ImageReader
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.core.content.ContextCompat

/**
 * The camera's view finder. The Preview use case's frames arrive in an ImageReader and are drawn
 * here, filling the view (centred, cropped); a pinch zooms the camera it shows.
 */
class CameraPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs), Preview.SurfaceProvider {

    /** The camera whose preview is shown, set once it is bound. */
    var camera: Camera? = null

    /**
     * The latest copied frame, replaced by a new Bitmap for each image and drawn by onDraw.
     */
    private var frame: Bitmap? = null
    /**
     * The image's real size, used as the source rect so any padding columns at the right of the
     * bitmap are not drawn.
     */
    private val frameRect = Rect()
    private val drawRect = Rect()

    private val scaleDetector = ScaleGestureDetector(context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    val camera = camera ?: return false
                    // Zoom is relative. An unknown zoom state counts as 1x, and a current 2x with
                    // a scale factor of 1.1 asks for 2.2x.
                    val zoom = camera.cameraInfo.zoomState.value?.zoomRatio ?: 1f
                    camera.cameraControl.setZoomRatio(zoom * detector.scaleFactor)
                    return true
                }
            })

    override fun onSurfaceRequested(request: SurfaceRequest) {
        val size = request.resolution
        // At most two images can be acquired at once, and showFrame closes each image it acquires
        // after copying it.
        val reader = ImageReader.newInstance(size.width, size.height, PixelFormat.RGBA_8888, 2)
        reader.setOnImageAvailableListener({ showFrame(it) }, Handler(Looper.getMainLooper()))
        // The third argument is the result callback, run when CameraX is done with the surface; it
        // closes the reader then.
        request.provideSurface(reader.surface, ContextCompat.getMainExecutor(context)) { reader.close() }
    }

    private fun showFrame(reader: ImageReader) {
        val image = reader.acquireNextImage() ?: return
        val plane = image.planes[0]
        // The width is the row stride in pixels, so padded rows copy straight from the buffer.
        // Example: a 1080-wide image with a 4352-byte stride and 4-byte pixels gives a 1088-wide
        // bitmap.
        val bitmap = Bitmap.createBitmap(plane.rowStride / plane.pixelStride, image.height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(plane.buffer)
        frameRect.set(0, 0, image.width, image.height)
        // Closed right after copying, which frees a reader slot for the next frame.
        image.close()
        frame = bitmap
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val frame = frame ?: return
        // The larger of the two scales covers the view and crops the overflow. Example: a
        // 1080x1920 view and a 480x640 frame give max(2.25, 3.0) = 3, so a 1440x1920 image is
        // drawn from -180 to 1260 across.
        val scale = maxOf(width.toFloat() / frameRect.width(), height.toFloat() / frameRect.height())
        val w = (frameRect.width() * scale).toInt()
        val h = (frameRect.height() * scale).toInt()
        drawRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        canvas.drawBitmap(frame, frameRect, drawRect, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The event is always consumed, so the detector receives the whole gesture.
        scaleDetector.onTouchEvent(event)
        return true
    }
}
