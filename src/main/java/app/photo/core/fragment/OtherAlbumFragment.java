/*
 * Shows the media store's albums as a list from AlbumLoader and, when one is tapped, that album's
 * photos in a 4-column grid read with AllAlbumFragment.PhotoQuery. setShowDetail switches between
 * the two lists, replaces the detail grid and tells the AlbumChangeListener. The picker pushes its
 * selection in through updateSelected, which is kept so a detail grid built later starts with the
 * right marks. Only one detail query runs at a time; a new one or view destruction disposes the
 * previous one.
 */
package app.photo.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.GallerySelectActivity;
import com.dranebex.photoeditor.bean.album.AlbumThumbnailBean;
import com.dranebex.photoeditor.bean.album.SelectedPhotoBean;

import java.util.ArrayList;
import java.util.List;

import app.album.AlbumLoader;
import app.model.album.AlbumItem;
import app.photo.core.adapter.AlbumPhotoAdapter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The picker's second page: the media store's albums, newest first; tapping one shows its photos
 * (the detail) until Back or setShowDetail(false, ...) returns to the list.
 */
public class OtherAlbumFragment extends Fragment {

    public interface AlbumChangeListener {
        void onShowDetailChanged(boolean showDetail, String albumName);
    }

    /**
     * True while an album's photos are shown instead of the album list.
     */
    public boolean showDetail;
    private final AlbumChangeListener listener;
    private final int maxSelectCount;
    /**
     * Null until updateSelected is first called.
     */
    private ArrayList<SelectedPhotoBean> selectedPhotos;
    /**
     * Null until a detail query has finished.
     */
    private AlbumPhotoAdapter detailAdapter;
    private RecyclerView rvAlbums;
    private RecyclerView rvAlbumPhotos;
    /**
     * The running or last detail load; disposed before another starts.
     */
    private Disposable detailQuery;

    public OtherAlbumFragment(AlbumChangeListener listener, int maxSelectCount) {
        this.listener = listener;
        this.maxSelectCount = maxSelectCount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_album, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rvAlbums = view.findViewById(R.id.rvAlbums);
        rvAlbums.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAlbumPhotos = view.findViewById(R.id.rvAlbumPhotos);
        rvAlbumPhotos.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // AlbumLoader emits the album list on an io thread, and the adapter is set on the main
        // thread.
        Observable.create(AlbumLoader.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<? extends AlbumItem>>() {
                    @Override
                    public void accept(List<? extends AlbumItem> albums) {
                        rvAlbums.setAdapter(new BucketAdapter(albums));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Stops a pending detail load so its callback cannot touch views that are gone.
        if (detailQuery != null) {
            detailQuery.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Shows the photos of the album bucketId (named albumName), or the album list again.
     */
    public void setShowDetail(boolean showDetail, String bucketId, String albumName) {
        // rvAlbums and rvAlbumPhotos come from onViewCreated, so this must not be called before
        // the view exists.
        this.showDetail = showDetail;
        rvAlbums.setVisibility(showDetail ? View.GONE : View.VISIBLE);
        rvAlbumPhotos.setVisibility(showDetail ? View.VISIBLE : View.GONE);
        // Clears the old album's photos so they do not show while the new ones load.
        rvAlbumPhotos.setAdapter(null);
        // Without this, a slower earlier query could finish later and show the wrong album.
        if (detailQuery != null) {
            detailQuery.dispose();
        }
        if (showDetail) {
            detailQuery = Observable.create(new AllAlbumFragment.PhotoQuery(bucketId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ArrayList<AlbumThumbnailBean>>() {
                        @Override
                        public void accept(ArrayList<AlbumThumbnailBean> photos) {
                            // The selection listener comes from the host activity, so the host
                            // must be a GallerySelectActivity or the cast throws.
                            detailAdapter = new AlbumPhotoAdapter(getContext(), photos, 4, maxSelectCount,
                                    ((GallerySelectActivity) requireActivity()).photoSelectListener);
                            // Passes the stored selection so picked photos are marked from the
                            // first draw; it may still be null.
                            detailAdapter.selectedPhotos = selectedPhotos;
                            rvAlbumPhotos.setAdapter(detailAdapter);
                        }
                    });
        }
        // Called both ways; when returning to the list, albumName is whatever the caller passed.
        listener.onShowDetailChanged(showDetail, albumName);
    }

    /**
     * Takes the picker's selection and redraws the album's photos, so they show which are picked;
     * removed tells a removal from the tray from a pick, and both redraw.
     */
    public void updateSelected(ArrayList<SelectedPhotoBean> selectedPhotos, boolean removed) {
        // Stored so a detail grid built later starts with this selection.
        this.selectedPhotos = selectedPhotos;
        // With no detail grid yet the selection is only stored, and setShowDetail applies it.
        if (detailAdapter != null) {
            detailAdapter.selectedPhotos = selectedPhotos;
            // Redraws every cell, since any photo's mark may have changed.
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One row per album: cover, name and count; a tap opens its detail.
     */
    private final class BucketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<? extends AlbumItem> albums;

        BucketAdapter(List<? extends AlbumItem> albums) {
            this.albums = albums;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_gallery_album, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final AlbumItem album = albums.get(position);
            // Reads album.thumbnail.uri directly, so every album must carry a thumbnail.
            Glide.with(holder.itemView).load(album.thumbnail.uri).into((ImageView) holder.itemView.findViewById(R.id.ivAlbumCover));
            ((TextView) holder.itemView.findViewById(R.id.tvAlbumName)).setText(album.name);
            ((TextView) holder.itemView.findViewById(R.id.tvAlbumCount)).setText(String.valueOf(album.count));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens this album's photos through the same path as a call from outside.
                    setShowDetail(true, album.bucketId, album.name);
                }
            });
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
}
