/*
 * Handles the loaded frame bitmap for FrameEditActivity by hiding the progress bar, picking the
 * FrameEditView background colour, then sizing the view to the bitmap and handing the bitmap over.
 * Frames whose file name contains nobg get colour 0; otherwise a colour already set on the view is
 * reapplied, with white as the fallback.
 */
package app.frame

import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import app.util.file.FileUtils
import app.photo.editor.util.ViewUtils
import com.dranebex.photoeditor.R
import com.dranebex.photoeditor.activity.FrameEditActivity
import com.dranebex.photoeditor.module.frame.FrameEditView
import io.reactivex.functions.Consumer

class FrameBitmapConsumer(val activity: FrameEditActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        // Anything other than a Bitmap or null throws ClassCastException here.
        val bitmap = t as Bitmap?
        val pbFrameEdit = activity.findViewById<ProgressBar>(R.id.pbFrameEdit)
        // The bar is hidden before the null check, so a failed load still clears it.
        pbFrameEdit!!.visibility = View.GONE
        if (bitmap == null) {
            Log.e("FrameEdit", "Frame bitmap null")
        } else {
            val bmWidth = bitmap.width
            val bmHeight = bitmap.height

            val fileName =
                FileUtils.getFileName(activity.frameBean?.path)
            if (fileName?.contains("nobg") == true) {
                activity.findViewById<FrameEditView>(R.id.fevFramePhoto)!!
                    .changeBgColor(0, false)
            } else {
                // A non-zero changedBgColor is reapplied, while zero means none is set and white
                // is used.
                if (activity.findViewById<FrameEditView>(R.id.fevFramePhoto)!!.changedBgColor != 0) {
                    activity.findViewById<FrameEditView>(R.id.fevFramePhoto)!!
                        .changeBgColor(
                            activity.findViewById<FrameEditView>(R.id.fevFramePhoto)!!.changedBgColor,
                            false
                        )
                } else {
                    activity.findViewById<FrameEditView>(R.id.fevFramePhoto)!!.changeBgColor(
                        ViewUtils.getColor(
                            R.color.white
                        ), false
                    )
                }
            }

            // The size comes from the bitmap's own width and height and is set before the bitmap
            // itself.
            activity.findViewById<FrameEditView>(R.id.fevFramePhoto)!!.setSize(
                bmWidth,
                bmHeight
            )
            activity.findViewById<FrameEditView>(R.id.fevFramePhoto)!!.setFrameBitmap(bitmap)
        }
    }
}
