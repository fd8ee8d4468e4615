/*
 * Applies the Uri from a background image step to EditImageActivity. The mode fixed at
 * construction picks the branch: 0 filter, 1 editor, 2 cutout, and any other value throws. When
 * the Uri is present, each branch loads it into the evPhoto editor view, records it as
 * currentImageUri and turns the matching mode off. Modes 1 and 2 first hide the pbEditor progress
 * bar.
 */
package com.dranebex.photoeditor.activity

import com.dranebex.photoeditor.R

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ProgressBar

import com.dranebex.photoeditor.module.editor.EditorView

import io.reactivex.functions.Consumer


class EditImageActivityConsumer(private val mode: Int, private val owner: EditImageActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        when (mode) {
            // filter
            0 -> {
                // A value that is not a Uri fails this cast with ClassCastException.
                val uri = t as Uri?
                owner.toggleFilterMode(false)
                // A null Uri still leaves filter mode, but keeps the previous image.
                if (uri != null) {
                    owner.currentImageUri = uri
                    owner.findViewById<EditorView>(R.id.evPhoto).setImageUri(uri)
                }
            }
            // editor
            1 -> {
                val uri = t as Uri?
                owner.findViewById<ProgressBar>(R.id.pbEditor).visibility = View.GONE
                // Unlike filter mode, a null Uri here hides the progress bar but leaves flare mode
                // on.
                if (uri != null) {
                    owner.findViewById<EditorView>(R.id.evPhoto).setImageUri(uri)
                    owner.currentImageUri = uri
                    owner.toggleFlareMode(false)
                }
            }
            // cutout
            2 -> {
                val uri = t as Uri?
                owner.findViewById<ProgressBar>(R.id.pbEditor).visibility = View.GONE
                if (uri != null) {
                    // Cutout results are reloaded as PNG.
                    owner.findViewById<EditorView>(R.id.evPhoto).setImageUri(uri, Bitmap.CompressFormat.PNG)
                    owner.currentImageUri = uri
                    owner.toggleCutoutMode(false)
                }
            }
            else -> throw NullPointerException()
        }
    }
}
