/*
 * Produces a filtered bitmap for the currently selected collage cell, for a consumer that puts it
 * back into the cell.
 */
package app.photo.editor.activity;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;

import app.filter.preset.FilterFactory;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.jvm.internal.Ref;

/**
 * Filters the selected cell's photo, read again from its file, with the cell filter list's
 * current filter at the given strength.
 */
public final class ShapeFilterSource<T> implements ObservableOnSubscribe<Bitmap> {
    public final CollagePhotoActivity activity;
    /**
     * Holder shared with the caller. Its value is read only when subscribe runs, so the strength
     * in effect at that moment is used, not the one at construction.
     */
    public final Ref.FloatRef strength;

    public ShapeFilterSource(CollagePhotoActivity activity, Ref.FloatRef strength) {
        this.activity = activity;
        this.strength = strength;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        // With no collage view, nothing is emitted and the subscriber receives no bitmap.
        if (activity.collageView == null) {
            return;
        }
        // The source photo is looked up by the index of the cell selected at the time of the call.
        Bitmap bitmap = activity.getShapeBitmap(activity.collageView.getShapeIndex());
        FilterScrollLayout footerShapeFilter = (FilterScrollLayout) activity._$_findCachedViewById(R.id.footerShapeFilter);
        // The filter comes from the cell filter bar's current selection, and strength.element is
        // passed unchanged.
        emitter.onNext(FilterFactory.changeFilterProgress(bitmap, footerShapeFilter.getCurrentFilterBean(), strength.element));
    }
}
