package com.dranebex.photoeditor.module.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.photo.editor.image.gpu.filter.FilterBase;
import app.photo.editor.module.gpu.GPUImage;

/**
 * Shows a photo with a filter applied. The filter is computed on the CPU whenever the filter
 * changes or requestRender is called.
 */
public class GPUImageView extends AppCompatImageView {
    public GPUImage gpuImage;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gpuImage = new GPUImage(context);
    }

    public void setImage(Bitmap bitmap) {
        gpuImage.setImage(bitmap, false);
        requestRender();
    }

    public FilterBase getFilter() {
        return gpuImage.filter;
    }

    public void setFilter(FilterBase filter) {
        gpuImage.setFilter(filter);
        requestRender();
    }

    public void requestRender() {
        if (gpuImage.renderer.image != null) {
            setImageBitmap(gpuImage.getBitmapWithFilterApplied());
        }
    }

    /**
     * Writes the filtered photo, scaled to width x height, as a JPEG to uri (a file path, with or
     * without the file scheme). May run off the main thread.
     */
    public void savePicture(Uri uri, int width, int height) {
        Bitmap filtered = gpuImage.getBitmapWithFilterApplied();
        Bitmap scaled = Bitmap.createScaledBitmap(filtered, width, height, true);
        try (OutputStream out = new FileOutputStream(uri.getPath())) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
