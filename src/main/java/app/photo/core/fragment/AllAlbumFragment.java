/*
 * Loads every image in the media store off the main thread, newest first, and shows them in a
 * 4-column AlbumPhotoAdapter grid. PhotoQuery does the reading and is shared with
 * OtherAlbumFragment, which passes a bucket id to read one album. Taps are passed to the
 * PhotoSelectListener given at construction, and the grid enforces maxSelectCount.
 */
package app.photo.core.fragment;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.AppApplication;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.bean.album.AlbumThumbnailBean;

import java.util.ArrayList;

import app.core.main.media.MediaType;
import app.photo.core.adapter.AlbumPhotoAdapter;
import app.util.file.FileUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The picker's first page: every photo of the media store, newest first, in a 4-column grid.
 */
public class AllAlbumFragment extends Fragment {

    /**
     * Called with the tapped photo, so the receiver can add it to the selection.
     */
    public interface PhotoSelectListener {
        void onPhotoSelected(AlbumThumbnailBean bean);
    }

    /**
     * Null until the query has finished and the adapter has been built.
     */
    public AlbumPhotoAdapter photoAdapter;
    private final PhotoSelectListener listener;
    private final int maxSelectCount;

    /**
     * The listener and limit are only stored here; they reach the grid once the photos have
     * loaded.
     */
    public AllAlbumFragment(PhotoSelectListener listener, int maxSelectCount) {
        this.listener = listener;
        this.maxSelectCount = maxSelectCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final RecyclerView recyclerView = view.findViewById(R.id.rvAllPhotos);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The cursor is read on an io thread, and the adapter is built and set on the main thread,
        // as RecyclerView requires.
        Observable.create(new PhotoQuery(null)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<AlbumThumbnailBean>>() {
                    @Override
                    public void accept(ArrayList<AlbumThumbnailBean> photos) {
                        // The new adapter starts with no selection, since selectedPhotos is not
                        // set here.
                        photoAdapter = new AlbumPhotoAdapter(recyclerView.getContext(), photos, 4, maxSelectCount, listener);
                        recyclerView.setAdapter(photoAdapter);
                    }
                });
    }

    /**
     * Reads the media store's images, newest first: all of them, or those of one bucket.
     */
    public static final class PhotoQuery implements ObservableOnSubscribe<ArrayList<AlbumThumbnailBean>> {
        /**
         * Null reads every image; otherwise only rows whose bucket_id equals it.
         */
        private final String bucketId;

        public PhotoQuery(String bucketId) {
            this.bucketId = bucketId;
        }

        @Override
        public void subscribe(ObservableEmitter<ArrayList<AlbumThumbnailBean>> emitter) {
            ArrayList<AlbumThumbnailBean> photos = new ArrayList<>();
            // try-with-resources closes the cursor. The projection order fixes the column indexes
            // read below: 0 id, 1 data path, 2 orientation, 3 bucket id.
            try (Cursor cursor = AppApplication.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_id", "_data", "orientation", "bucket_id"},
                    bucketId == null ? null : "bucket_id = ?", bucketId == null ? null : new String[]{bucketId},
                    "datetaken DESC")) {
                // A null cursor skips the loop and an empty list is emitted.
                while (cursor != null && cursor.moveToNext()) {
                    AlbumThumbnailBean bean = new AlbumThumbnailBean();
                    // Builds a content uri from the row id, e.g. id 42 gives the external images
                    // uri ending in /42.
                    bean.uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                    bean.path = cursor.getString(1);
                    bean.degree = cursor.getInt(2);
                    bean.bucketId = cursor.getString(3);
                    // Checked in order gif, jpg, png: gif gives 3, jpg 2, png 1, and anything else
                    // MediaType.OTHER.
                    bean.type = FileUtils.isGifType(bean.path) ? 3 : FileUtils.isJpgType(bean.path) ? 2
                            : FileUtils.isPngType(bean.path) ? 1 : MediaType.OTHER;
                    photos.add(bean);
                }
            }
            // One list per subscription, emitted without onComplete.
            emitter.onNext(photos);
        }
    }
}
