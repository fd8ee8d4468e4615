/*
 * On subscribe, lists the files in the asset folder through the layout's context, decodes each
 * with ImageUtils.getBitmapFromAsset and pairs it with its asset path. It then emits the whole
 * list once and completes, all on whichever thread subscribes.
 */
package lib.photo.editor.module.text;

import com.dranebex.photoeditor.module.text.TextSettingLayout;

import java.util.ArrayList;
import java.util.List;

import app.billing.ImageUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import lib.photo.editor.entity.TextImage;

/**
 * Reads the pictures for text fills from the assets folder "textimages".
 */
public class TextImageSource implements ObservableOnSubscribe<List<TextImage>> {
    private static final String FOLDER = "textimages";
    private final TextSettingLayout layout;

    public TextImageSource(TextSettingLayout layout) {
        this.layout = layout;
    }

    @Override
    public void subscribe(ObservableEmitter<List<TextImage>> emitter) throws Exception {
        List<TextImage> images = new ArrayList<>();
        String[] names = layout.getContext().getAssets().list(FOLDER);
        // AssetManager.list may give null; an empty list is then still emitted.
        if (names != null) {
            for (String name : names) {
                String path = FOLDER + "/" + name;
                // An exception from listing or decoding ends subscribe before anything is emitted;
                // Observable.create passes it on to onError.
                images.add(new TextImage(path, ImageUtils.getBitmapFromAsset(path)));
            }
        }
        emitter.onNext(images);
        emitter.onComplete();
    }
}
