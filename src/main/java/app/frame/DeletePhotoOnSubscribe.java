package app.frame;

import com.dranebex.photoeditor.activity.AlbumActivity;

import java.io.File;
import java.util.ArrayList;

import app.billing.ImageUtils;
import app.model.album.AlbumItem;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Deletes the files of the album's selected photos and drops them from the media store; emits
 * true when every one was deleted.
 */
public final class DeletePhotoOnSubscribe<T> implements ObservableOnSubscribe<Boolean> {
    public final AlbumActivity activity;

    public DeletePhotoOnSubscribe(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        boolean deleted = true;
        for (AlbumItem item : new ArrayList<>(activity.photos)) {
            if (item.selected && item.path != null) {
                deleted &= new File(item.path).delete();
                ImageUtils.scanFile(item.path);
            }
        }
        emitter.onNext(deleted);
    }
}
