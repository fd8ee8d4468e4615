package com.dranebex.photoeditor.activity

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import app.billing.ImageUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

/**
 * Makes a front-camera shot upright: the camera stores its turn in the EXIF orientation, and the
 * face locating that follows needs the pixels themselves upright. Emits the path of the shot; if it
 * cannot be read or written, the shot is passed on as it is.
 */
class SaveImageSource(private val filePath: String, private val file: File) : ObservableOnSubscribe<String> {

    override fun subscribe(emitter: ObservableEmitter<String>) {
        try {
            val degrees = ExifInterface(file.absolutePath).rotationDegrees
            val bitmap = ImageUtils.decodeBitmapFromFile(filePath)
            if (degrees != 0 && bitmap != null) {
                val matrix = Matrix()
                matrix.postRotate(degrees.toFloat())
                val upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                ImageUtils.saveJpgBitmap(upright, filePath, 100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        emitter.onNext(filePath)
        emitter.onComplete()
    }
}
