/*
 * Applies a Bitmap delivered by an RxJava stream to a DrawView: stores it, re-enables the action
 * view, hides the progress view and invalidates so the view redraws.
 */
package app.cutout;

import android.graphics.Bitmap;
import android.view.View;

import com.dranebex.photoeditor.module.cutout.DrawView;

import io.reactivex.functions.Consumer;

public class CutoutResultConsumer implements Consumer<Bitmap> {
    public final DrawView view;

    public CutoutResultConsumer(DrawView view) {
        this.view = view;
    }

    @Override
    public void accept(Bitmap bitmap) {
        view.bitmap = bitmap;
        view.actionView.setEnabled(true);
        view.progressView.setVisibility(View.GONE);
        view.invalidate();
    }
}
