package app.frame;

import com.dranebex.photoeditor.activity.AlbumActivity;

import io.reactivex.functions.Consumer;

/**
 * After a delete: leaves selection mode and lists the saved photos again.
 */
public final class DeletePhotoConsumer implements Consumer<Boolean> {
    public final AlbumActivity activity;

    public DeletePhotoConsumer(AlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean deleted) {
        activity.setSelectionMode(false);
        activity.loadPhotos();
    }
}
