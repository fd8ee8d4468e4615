/*
 * Scans the editor storage folder for image files on an IO thread, sorts them by path in
 * descending order, and shows them on the main thread in a two-column grid, or shows a placeholder
 * text when none are found. The header and bottom-panel clicks go to listener objects built with
 * this activity, most of them also given an index from 0 to 7. Selection mode is switched through
 * setSelectionMode, which shows or hides the bottom action panel; updateActionButtons chooses
 * which actions that panel offers from the number of selected photos. The photos list is the
 * single list shared by the load result, the adapter, the Back-key handler and the button logic,
 * and the loading subscription is released in onDestroy.
 */
package com.dranebex.photoeditor.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.frame.BaseActivity;
import app.frame.DeleteClickListener;
import app.frame.DeletePhotoConsumer;
import app.frame.DeletePhotoOnSubscribe;
import app.frame.PhotoSelectListener;
import app.model.album.AlbumItem;
import app.sticker.PhotoAdapter;
import app.storage.StoragePaths;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class AlbumActivity extends BaseActivity {

    /**
     * The constructor ignores its marker argument, so the null passed here is accepted; the class
     * declares no other members.
     */
    public static final Companion Companion = new Companion(null);

    public final int collageRequestCode = 101;
    public final int altCollageRequestCode = 102;
    public final int requestCodeVipEditor = 103;
    public final int mirrorRequestCode = 104;

    /**
     * The same instance stays in this field for the activity's lifetime: loadPhotos clears and
     * refills it, onKeyDown resets its selected flags, updateActionButtons counts those flags, and
     * PhotoAdapter receives this object.
     */
    public ArrayList<AlbumItem> photos = new ArrayList<>();

    /**
     * Stays null until a load finds at least one photo, which is why setSelectionMode checks it
     * before use.
     */
    public PhotoAdapter photoAdapter;

    /**
     * True while the bottom panel is shown; onKeyDown reads it to decide whether Back leaves
     * selection mode or goes to the default handling.
     */
    public boolean selectionMode;
    /**
     * Created lazily by the first _$_findCachedViewById call, mapping a view id to the view found
     * for it.
     */
    public HashMap viewCache;

    /**
     * Only loadPhotos adds to this; onDestroy clears it, which disposes the pending scan so the
     * result consumer does not touch views of a destroyed activity.
     */
    private final CompositeDisposable loadDisposables = new CompositeDisposable();

    /**
     * Collects the jpg, png and jpeg files of the editor folder, sorted by path.
     */
    public static final class AlbumPhotoScanner<T> implements ObservableOnSubscribe {
        /**
         * Wraps the list that subscribe fills and then emits; loadPhotos creates it with a fresh
         * empty ArrayList on every call.
         */
        public final Ref.ObjectRef holder;

        public AlbumPhotoScanner(Ref.ObjectRef holder) {
            this.holder = holder;
        }

        @Override
        public final void subscribe(ObservableEmitter emitter) {
            // The Kotlin intrinsic throws on a null emitter, so the throw null after it is never
            // reached.
            if (emitter == null) {
                Intrinsics.checkParameterIsNotNull(emitter, "it");
                throw null;
            }
            // Any exception from listing or sorting is swallowed, and execution still reaches the
            // emit below, so whatever was collected is delivered.
            try {
                File file = new File(StoragePaths.editorDir);
                // A missing folder, or listFiles returning null when the path is not a readable
                // directory, leaves the list empty; the consumer then shows the no-photo text.
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            Intrinsics.checkExpressionValueIsNotNull(f, "file");
                            String path = f.getPath();
                            Intrinsics.checkExpressionValueIsNotNull(path, "path");
                            // The match is case-insensitive on the end of the full path, so both
                            // /x/a.JPG and /x/b.jpeg are taken.
                            if (StringsKt.endsWith(path, "jpg", true) || StringsKt.endsWith(path, "png", true)
                                    || StringsKt.endsWith(path, "jpeg", true)) {
                                AlbumItem albumItem = new AlbumItem();
                                albumItem.path = path;
                                ((ArrayList) holder.element).add(albumItem);
                            }
                        }
                    }
                }
                // Sorting runs once after the loop. With paths "a.jpg" and "b.jpg" the result is
                // b.jpg first, a.jpg second.
                Collections.sort((ArrayList) holder.element, PathComparator.INSTANCE);
            } catch (Exception e) {
            }

            // Exactly one onNext is emitted, with no onComplete or onError, so the consumer in
            // loadPhotos runs at most once per subscription.
            ArrayList<AlbumItem> list = (ArrayList<AlbumItem>) holder.element;
            emitter.onNext(list);
        }
    }

    /**
     * Orders album items by path, descending.
     */
    public static final class PathComparator<T> implements Comparator<T> {

        /**
         * The comparator holds no state, so one shared instance serves every sort.
         */
        public static final PathComparator INSTANCE = new PathComparator();

        @Override // java.util.Comparator
        public int compare(Object obj, Object obj2) {
            // Reading the second argument's path first reverses String order: compare(a.jpg,
            // b.jpg) returns "b.jpg".compareTo("a.jpg"), a positive value, so a.jpg sorts after
            // b.jpg. A null path throws, and the scanner's catch then emits the list in whatever
            // order the sort left it.
            String str = ((AlbumItem) obj2).path;
            if (str == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            String str2 = ((AlbumItem) obj).path;
            if (str2 == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            return str.compareTo(str2);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

    /**
     * Runs DeletePhotoOnSubscribe on an IO thread and delivers its output to DeletePhotoConsumer
     * on the main thread; this subscription is not added to loadDisposables. A null activity
     * throws before anything is scheduled.
     */
    public static final void deletePhoto(AlbumActivity activity) {
        if (activity == null) {
            throw null;
        }
        Observable.create(new DeletePhotoOnSubscribe<>(activity)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeletePhotoConsumer(activity));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout has to be set before the findViewById calls below. The AlbumClickListener
        // indices 0 to 7 follow the order of the buttons here, and the delete button gets its own
        // listener class.
        setContentView(R.layout.activity_album_history);

        ((AppCompatImageView) findViewById(R.id.ivAlbumBack)).setOnClickListener(new AlbumClickListener(0, this));
        ((RelativeLayout) findViewById(R.id.rlSelectAll)).setOnClickListener(new AlbumClickListener(1, this));
        ((LinearLayout) findViewById(R.id.btnAlbumDelete)).setOnClickListener(new DeleteClickListener(this));
        ((LinearLayout) findViewById(R.id.btnAlbumShare)).setOnClickListener(new AlbumClickListener(2, this));
        ((LinearLayout) findViewById(R.id.btnAlbumCollage)).setOnClickListener(new AlbumClickListener(3, this));
        ((LinearLayout) findViewById(R.id.btnAlbumFreestyle)).setOnClickListener(new AlbumClickListener(4, this));
        ((LinearLayout) findViewById(R.id.btnAlbumFrame)).setOnClickListener(new AlbumClickListener(5, this));
        ((LinearLayout) findViewById(R.id.btnAlbumEdit)).setOnClickListener(new AlbumClickListener(6, this));
        ((LinearLayout) findViewById(R.id.btnAlbumMirror)).setOnClickListener(new AlbumClickListener(7, this));
        // Loading starts last, after the views it shows and hides exist.
        loadPhotos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any other key, or Back outside selection mode, falls through to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.selectionMode) {
            return super.onKeyDown(keyCode, event);
        }
        // Back leaves selection mode and clears every selection
        Iterator<AlbumItem> iterator = this.photos.iterator();
        while (iterator.hasNext()) {
            AlbumItem next = iterator.next();
            next.selected = false;
        }
        // Leaving selection mode hides the panel and redraws the adapter, so the cleared check
        // marks disappear. Returning true consumes Back, so the activity is not finished.
        setSelectionMode(false);
        return true;
    }

    /**
     * The method stores the flag and, only on entering, refreshes the panel buttons. It then sets
     * panel visibility and pushes the flag into the adapter, whose notifyDataSetChanged redraws
     * every row. On exiting, it resets the select-all icon. Before the first non-empty load the
     * adapter is null, so only the panel changes.
     */
    public final void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (selectionMode) {
            updateActionButtons();
        }
        RelativeLayout relativeLayout = (RelativeLayout) _$_findCachedViewById(R.id.rlAlbumBottomPanel);
        Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "rlAlbumBottomPanel");
        relativeLayout.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        PhotoAdapter collageAdapter = this.photoAdapter;
        if (collageAdapter != null) {
            collageAdapter.selectionMode = selectionMode;
            collageAdapter.notifyDataSetChanged();
        }
        if (!selectionMode) {
            ((ImageView) _$_findCachedViewById(R.id.ivSelectAll)).setImageResource(R.drawable.ic_item_check);
        }
    }

    /**
     * Shows the bottom panel actions that fit the number of selected photos.
     */
    public final void updateActionButtons() {
        ArrayList<AlbumItem> arrayList = this.photos;
        int count;
        // An empty list gives a count of 0 without iterating.
        if (arrayList instanceof Collection && arrayList.isEmpty()) {
            count = 0;
        } else {
            Iterator<AlbumItem> iterator = arrayList.iterator();
            count = 0;
            while (iterator.hasNext()) {
                if (iterator.next().selected) {
                    count++;
                    // Kotlin's counting helper throws if the increment wraps past
                    // Integer.MAX_VALUE into a negative value.
                    if (count < 0) {
                        CollectionsKt.throwCountOverflow();
                        throw null;
                    }
                }
            }
        }
        // Buttons by selected count: above 9, only delete and share are shown; 2 to 9 add collage
        // and freestyle; exactly 1 shows all seven; 0 falls back to delete and share only. For
        // example, selecting 10 photos hides collage, which 9 photos would show.
        if (count > 9) {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumDelete);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout, "btnAlbumDelete");
            linearLayout.setVisibility(View.VISIBLE);
            LinearLayout linearLayout2 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumShare);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout2, "btnAlbumShare");
            linearLayout2.setVisibility(View.VISIBLE);
            LinearLayout linearLayout3 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumCollage);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout3, "btnAlbumCollage");
            linearLayout3.setVisibility(View.GONE);
            LinearLayout linearLayout4 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumFreestyle);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout4, "btnAlbumFreestyle");
            linearLayout4.setVisibility(View.GONE);
            LinearLayout linearLayout5 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumFrame);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout5, "btnAlbumFrame");
            linearLayout5.setVisibility(View.GONE);
            LinearLayout linearLayout6 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumEdit);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout6, "btnAlbumEdit");
            linearLayout6.setVisibility(View.GONE);
            LinearLayout linearLayout7 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumMirror);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout7, "btnAlbumMirror");
            linearLayout7.setVisibility(View.GONE);
        } else if (count > 1) {
            // 2 to 9 selected: the multi-photo actions collage and freestyle appear, and the
            // single-photo actions frame, edit and mirror are hidden.
            LinearLayout linearLayout8 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumDelete);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout8, "btnAlbumDelete");
            linearLayout8.setVisibility(View.VISIBLE);
            LinearLayout linearLayout9 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumShare);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout9, "btnAlbumShare");
            linearLayout9.setVisibility(View.VISIBLE);
            LinearLayout linearLayout10 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumCollage);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout10, "btnAlbumCollage");
            linearLayout10.setVisibility(View.VISIBLE);
            LinearLayout linearLayout11 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumFreestyle);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout11, "btnAlbumFreestyle");
            linearLayout11.setVisibility(View.VISIBLE);
            LinearLayout linearLayout12 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumFrame);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout12, "btnAlbumFrame");
            linearLayout12.setVisibility(View.GONE);
            LinearLayout linearLayout13 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumEdit);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout13, "btnAlbumEdit");
            linearLayout13.setVisibility(View.GONE);
            LinearLayout linearLayout14 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumMirror);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout14, "btnAlbumMirror");
            linearLayout14.setVisibility(View.GONE);
        } else if (count > 0) {
            // Exactly one selected: every action is offered, including frame, edit and mirror.
            LinearLayout linearLayout15 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumDelete);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout15, "btnAlbumDelete");
            linearLayout15.setVisibility(View.VISIBLE);
            LinearLayout linearLayout16 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumShare);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout16, "btnAlbumShare");
            linearLayout16.setVisibility(View.VISIBLE);
            LinearLayout linearLayout17 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumCollage);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout17, "btnAlbumCollage");
            linearLayout17.setVisibility(View.VISIBLE);
            LinearLayout linearLayout18 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumFreestyle);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout18, "btnAlbumFreestyle");
            linearLayout18.setVisibility(View.VISIBLE);
            LinearLayout linearLayout19 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumFrame);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout19, "btnAlbumFrame");
            linearLayout19.setVisibility(View.VISIBLE);
            LinearLayout linearLayout20 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumEdit);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout20, "btnAlbumEdit");
            linearLayout20.setVisibility(View.VISIBLE);
            LinearLayout linearLayout21 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumMirror);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout21, "btnAlbumMirror");
            linearLayout21.setVisibility(View.VISIBLE);
        } else {
            // None selected, which is also the state on first entering selection mode with nothing
            // checked, gives the same buttons as more than 9.
            LinearLayout linearLayout22 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumDelete);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout22, "btnAlbumDelete");
            linearLayout22.setVisibility(View.VISIBLE);
            LinearLayout linearLayout23 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumShare);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout23, "btnAlbumShare");
            linearLayout23.setVisibility(View.VISIBLE);
            LinearLayout linearLayout24 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumCollage);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout24, "btnAlbumCollage");
            linearLayout24.setVisibility(View.GONE);
            LinearLayout linearLayout25 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumFreestyle);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout25, "btnAlbumFreestyle");
            linearLayout25.setVisibility(View.GONE);
            LinearLayout linearLayout26 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumFrame);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout26, "btnAlbumFrame");
            linearLayout26.setVisibility(View.GONE);
            LinearLayout linearLayout27 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumEdit);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout27, "btnAlbumEdit");
            linearLayout27.setVisibility(View.GONE);
            LinearLayout linearLayout28 = (LinearLayout) _$_findCachedViewById(R.id.btnAlbumMirror);
            Intrinsics.checkExpressionValueIsNotNull(linearLayout28, "btnAlbumMirror");
            linearLayout28.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the album folder off the main thread and shows the result in a two-column grid.
     */
    public final void loadPhotos() {
        // The progress bar is shown before subscribing and is hidden by the consumer once the
        // single emission arrives.
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.pbPhotoAlbum);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "pbPhotoAlbum");
        progressBar.setVisibility(View.VISIBLE);
        // A new holder and list for each call means a second load never appends to the previous
        // scan's list.
        Ref.ObjectRef wrapper = new Ref.ObjectRef<>();
        wrapper.element = new ArrayList<>();
        // The folder listing runs on an IO thread, and the consumer is moved to the main thread
        // because it changes views.
        this.loadDisposables.add(Observable.create(new AlbumPhotoScanner<>(wrapper)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {

            @Override
            public void accept(Object result) {
                // This is the scanner's list, already sorted in descending path order.
                List list = (List) result;
                ProgressBar progressBar = (ProgressBar) AlbumActivity.this._$_findCachedViewById(R.id.pbPhotoAlbum);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "pbPhotoAlbum");
                progressBar.setVisibility(View.GONE);
                // The shared photos list is cleared and refilled rather than replaced, so it stays
                // the same object that is handed to PhotoAdapter.
                AlbumActivity.this.photos.clear();
                // A null or empty result takes the path below that hides the grid; any existing
                // adapter is left in place.
                if (list != null && list.size() > 0) {
                    AlbumActivity.this.photos.addAll(list);
                    RecyclerView recyclerView = (RecyclerView) AlbumActivity.this._$_findCachedViewById(R.id.rvAlbumPhotos);
                    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvAlbumPhotos");
                    recyclerView.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) AlbumActivity.this._$_findCachedViewById(R.id.tvNoAlbumPhoto);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "tvNoAlbumPhoto");
                    textView.setVisibility(View.GONE);
                    AlbumActivity activity = AlbumActivity.this;
                    RecyclerView recyclerView2 = (RecyclerView) AlbumActivity.this._$_findCachedViewById(R.id.rvAlbumPhotos);
                    Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "rvAlbumPhotos");
                    // Each non-empty load sets a new two-column GridLayoutManager and builds a new
                    // adapter.
                    recyclerView2.setLayoutManager(new GridLayoutManager(activity, 2));
                    // The adapter gets the shared photos list and a PhotoSelectListener bound to
                    // this activity.
                    AlbumActivity.this.photoAdapter = new PhotoAdapter(AlbumActivity.this, AlbumActivity.this.photos, 2, new PhotoSelectListener(AlbumActivity.this));
                    RecyclerView recyclerView3 = (RecyclerView) AlbumActivity.this._$_findCachedViewById(R.id.rvAlbumPhotos);
                    Intrinsics.checkExpressionValueIsNotNull(recyclerView3, "rvAlbumPhotos");
                    recyclerView3.setAdapter(AlbumActivity.this.photoAdapter);
                    return;
                }
                // No photos: the grid is hidden and the placeholder text is shown in its place.
                RecyclerView recyclerView4 = (RecyclerView) AlbumActivity.this._$_findCachedViewById(R.id.rvAlbumPhotos);
                Intrinsics.checkExpressionValueIsNotNull(recyclerView4, "rvAlbumPhotos");
                recyclerView4.setVisibility(View.GONE);
                TextView textView2 = (TextView) AlbumActivity.this._$_findCachedViewById(R.id.tvNoAlbumPhoto);
                Intrinsics.checkExpressionValueIsNotNull(textView2, "tvNoAlbumPhoto");
                textView2.setVisibility(View.VISIBLE);
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Clearing before super.onDestroy disposes a scan that is still running, so its consumer
        // never runs after destruction.
        this.loadDisposables.clear();
        super.onDestroy();
    }

    /**
     * Looks the id up in the cache and calls findViewById only on a miss. A null result is stored
     * as well, so a missing id is searched again on each call. The cache is never emptied, which
     * is consistent only while the single content view set in onCreate stays in place.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
