package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;

import app.billing.ImageUtils;
import app.filter.preset.FilterFactory;
import app.photo.editor.bean.FilterBean;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.jvm.internal.Ref;

/**
 * Filters the editor's photo, decoded again from its file so filters do not stack: with the
 * strength in filterHolder, or at the filter's own strength when filterHolder is null. It emits one
 * slot, null when there is no photo yet.
 */
public final class FrameFilterObservable<T> implements ObservableOnSubscribe<Bitmap[]> {
    public final FrameEditActivity activity;
    public final Ref.FloatRef filterHolder;

    public FrameFilterObservable(FrameEditActivity activity, Ref.FloatRef filterHolder) {
        this.activity = activity;
        this.filterHolder = filterHolder;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap[]> it) {
        Bitmap[] result = new Bitmap[1];
        Bitmap photo = ImageUtils.decodeBitmapFromFile(activity.bitmapPath);
        if (photo != null) {
            FilterBean filterBean = ((FilterScrollLayout) activity._$_findCachedViewById(R.id.fslFrameFilter)).getCurrentFilterBean();
            if (filterBean == null) {
                result[0] = photo;
            } else if (filterHolder == null) {
                result[0] = FilterFactory.changeFilter(photo, filterBean);
            } else {
                result[0] = FilterFactory.changeFilterProgress(photo, filterBean, filterHolder.element);
            }
        }
        it.onNext(result);
    }
}
