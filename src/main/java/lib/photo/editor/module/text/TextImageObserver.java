/*
 * An RxJava Observer that passes each emitted list of TextImage to the static
 * TextSettingLayout.setImages, together with the layout it was built with. Subscription, error and
 * completion do nothing, so a failed load leaves the grid as it was.
 */
package lib.photo.editor.module.text;

import com.dranebex.photoeditor.module.text.TextSettingLayout;

import java.util.List;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import lib.photo.editor.entity.TextImage;

/**
 * Hands the loaded text-fill pictures to the settings panel's picture grid.
 */
public class TextImageObserver implements Observer<List<TextImage>> {
    private final TextSettingLayout layout;

    public TextImageObserver(TextSettingLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(List<TextImage> images) {
        TextSettingLayout.setImages(layout, images);
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
