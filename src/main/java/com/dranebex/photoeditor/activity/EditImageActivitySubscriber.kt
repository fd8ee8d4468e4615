/*
 * Produces, once per subscription, the Uri of a temporary image built from the current state of
 * EditImageActivity, using the same mode numbers as EditImageActivityConsumer. Mode 0 renders the
 * givFilter GPU view into a new temp picture Uri at the width and height of the editor's original
 * bitmap. Mode 1 writes the editor's showBitmap in the activity's saveFormat, and mode 2 writes
 * the dvCutout view's cutBitmap as PNG. onNext is called once and onComplete is never called, and
 * any other mode throws.
 */
package com.dranebex.photoeditor.activity

import com.dranebex.photoeditor.R

import android.graphics.Bitmap
import android.net.Uri

import com.dranebex.photoeditor.module.cutout.DrawView
import com.dranebex.photoeditor.module.editor.EditorView
import com.dranebex.photoeditor.module.gpuimage.GPUImageView

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import app.billing.ImageUtils
import app.storage.StoragePaths

class EditImageActivitySubscriber(private val mode: Int,
                                  private val owner: EditImageActivity
                                  ) : ObservableOnSubscribe<Uri> {


    /**
     * Because the observable is built with Observable.create, an exception thrown here reaches the
     * subscriber's onError instead of the caller. This includes the exception for an unknown mode.
     */
    override fun subscribe(emitter: ObservableEmitter<Uri>) {
        when (mode) {
            // filter
            0 -> {
                //create new temp picture Uri
                val url = StoragePaths.getNewTempPictureUri()
                //save the filtered picture at the original size
                owner.findViewById<GPUImageView>(R.id.givFilter)
                        .savePicture(url, owner.findViewById<EditorView>(R.id.evPhoto).originalImageBitmap.width,
                                owner.findViewById<EditorView>(R.id.evPhoto).originalImageBitmap.height)
                //emit the saved picture Uri
                emitter.onNext(url)
            }

            // editor
            1 -> {
                val cameraBitmap = owner.findViewById<EditorView>(R.id.evPhoto).showBitmap
                val uri = ImageUtils.applyTempBitmap(cameraBitmap, owner.saveFormat)
                emitter.onNext(uri)
            }

            // cutout
            2 -> {
                val mainBitmap = owner.findViewById<DrawView>(R.id.dvCutout).cutBitmap
                val uri = ImageUtils.applyTempBitmap(mainBitmap, Bitmap.CompressFormat.PNG)
                emitter.onNext(uri)
            }
            else -> throw NullPointerException()
        }
    }
}
