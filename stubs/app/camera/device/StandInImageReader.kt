/*
 * Stand-in for the image reader that a camera back end's still captures arrive in (an
 * android.media.ImageReader on a phone): the stand-in camera puts its JPEGs here, and CameraX's
 * capture pipeline reads them as it reads a camera's images.
 */
package app.camera.device

import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import android.os.SystemClock
import android.view.Surface
import androidx.camera.core.FlashState
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.TagBundle
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class StandInImageReader(private val width: Int, private val height: Int, private val format: Int,
                         private val maxImages: Int) : ImageReaderProxy {
    /**
     * A bare Surface with no consumer; drawing into it yields no image here, unlike an
     * ImageReader's surface.
     */
    private val surface = Surface()
    private val images = ConcurrentLinkedQueue<ImageProxy>()
    private var listener: ImageReaderProxy.OnImageAvailableListener? = null
    private var executor: Executor? = null

    init {
        readers.add(this)
    }

    /** A new image: the listener hears of it on its executor. */
    fun deliver(jpeg: ByteArray) {
        images.add(JpegImage(jpeg, width, height, format))
        val listener = listener ?: return
        executor?.execute { listener.onImageAvailable(this) }
    }

    override fun acquireLatestImage(): ImageProxy? {
        var latest: ImageProxy? = null
        while (true) {
            val next = images.poll() ?: return latest
            latest?.close()
            latest = next
        }
    }

    /**
     * Images queue without limit and maxImages is never enforced; android.media.ImageReader throws
     * IllegalStateException once maxImages images are acquired and not closed.
     */
    override fun acquireNextImage(): ImageProxy? = images.poll()

    override fun close() {
        readers.remove(this)
        images.clear()
    }

    override fun getHeight() = height
    override fun getWidth() = width
    override fun getImageFormat() = format
    override fun getMaxImages() = maxImages
    override fun getSurface() = surface

    override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
        this.listener = listener
        this.executor = executor
    }

    override fun clearOnImageAvailableListener() {
        listener = null
        executor = null
    }

    private class JpegImage(jpeg: ByteArray, private val width: Int, private val height: Int,
                            private val format: Int) : ImageProxy {
        private val bytes = ByteBuffer.wrap(jpeg)
        private var cropRect = Rect(0, 0, width, height)
        private val info = ImmutableImageInfo.create(TagBundle.emptyBundle(),
                SystemClock.uptimeMillis() * 1_000_000, 0, Matrix(), FlashState.UNKNOWN)
        private val plane = object : ImageProxy.PlaneProxy {
            override fun getRowStride() = 0
            override fun getPixelStride() = 0
            override fun getBuffer(): ByteBuffer = bytes
        }

        /**
         * Closing frees nothing and returns no slot to the reader, unlike an image from an
         * android.media.ImageReader.
         */
        override fun close() {}
        override fun getCropRect() = cropRect
        override fun setCropRect(rect: Rect?) {
            cropRect = rect ?: Rect(0, 0, width, height)
        }
        override fun getFormat() = format
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getPlanes() = arrayOf(plane)
        override fun getImageInfo() = info
        override fun getImage(): Image? = null
    }

    companion object {
        private val readers = CopyOnWriteArrayList<StandInImageReader>()

        /** The open reader that the given surface belongs to. */
        fun of(surface: Surface): StandInImageReader? = readers.firstOrNull { it.surface === surface }
    }
}
