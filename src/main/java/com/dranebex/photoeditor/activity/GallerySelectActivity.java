/*
 * Lets the user pick photos from a two-page gallery, with an all-photos page and an album page,
 * and sends them on according to the mode number the caller puts in "extra_goto". onCreate reads
 * that mode and chooses between single-pick and multi-pick. In single-pick, one tap opens the next
 * screen or returns a path at once. In multi-pick, taps build selectedPhotos, which is shown in a
 * bottom tray and counted against maxSelectCount. The all-photos page reports taps through
 * photoSelectListener into addSelect, and addSelect and the tray's remove callback keep the
 * counter, the Start button and both pages in step with that one list. Results from opened screens
 * come back through onActivityResult, which finishes this activity with OK.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.bean.album.AlbumThumbnailBean;
import com.dranebex.photoeditor.bean.album.SelectedPhotoBean;
import com.dranebex.photoeditor.widget.BottomScroolLayout;
import com.dranebex.photoeditor.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;

import app.frame.BaseActivity;
import app.photo.core.activity.GalleryPageChangeListener;
import app.photo.core.adapter.AlbumPhotoAdapter;
import app.photo.core.adapter.SelectedPhotoAdapter;
import app.photo.core.fragment.AllAlbumFragment;
import app.photo.core.fragment.OtherAlbumFragment;
import app.photo.editor.util.ViewUtils;
import app.photo.core.view.pager.GalleryPagerAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GallerySelectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the static start helper and a mode getter that callers use when opening this screen.
     */
    public static final Companion Companion = new Companion();
    /**
     * Mode values a caller passes as extra_goto: 1003 and 1005 are multi-pick modes whose Start
     * button opens the collage screen, and 1012 is a single-pick mode that goes through the crop
     * screen.
     */
    public static final int GOTO_FREESTYLE = 1003;
    public static final int GOTO_LAYOUT = 1005;
    public static final int GOTO_SELECT_CROP_IMAGE = 1012;
    /**
     * Index of the visible pager page, where 0 is the all-photos page and 1 the album page,
     * matching the setCurrentItem calls in onClick; onBackPressed and onClick read it.
     */
    public int currentPage;
    public AllAlbumFragment fragmentAllAlbum;
    public OtherAlbumFragment fragmentOtherAlbum;
    public GalleryPagerAdapter pagerAdapter;
    public SelectedPhotoAdapter selectedAdapter;
    /**
     * Stays null until the first multi-pick tap; after that, the all-photos adapter holds this
     * same list object, and fragmentOtherAlbum receives it through updateSelected.
     */
    public ArrayList<SelectedPhotoBean> selectedPhotos;
    /**
     * Request codes for screens opened from here, matched in onActivityResult; the two layer
     * codes, the scan code, the sticker-crop code and the crop code all open the crop screen, and
     * the path that screen returns is passed back to the caller.
     */
    public final int REQUEST_COLLAGE_CODE = 222;
    public final int REQUEST_MIRROR_CODE = 223;
    public final int REQUEST_EDITOR_CODE = 224;
    public final int REQUEST_LAYER_BG_CODE = 225;
    public final int REQUEST_LAYER_IMAGE_CODE = 226;
    public final int REQUEST_LAYER_SCAN_CODE = 227;
    public final int REQUEST_STICKER_CROP_CODE = 228;
    public final int REQUEST_CROP_CODE = 230;
    /**
     * True only for modes 1001, 1003 and 1005; every other mode, including 0 when the extra is
     * absent, keeps the default false and is handled as single-pick.
     */
    public boolean selectMode;
    /**
     * 9 in multi-pick, lowered to 1 in single-pick before the fragments are built, because each
     * fragment receives the limit in its constructor.
     */
    public int maxSelectCount = 9;
    public int requestGoto;
    /**
     * Page order matters: index 0 must be the all-photos fragment and index 1 the album fragment,
     * because currentPage and setCurrentItem use those indexes.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Photo taps on the all-photos page are routed through addSelect, which either opens the next
     * screen or adds the photo, depending on selectMode.
     */
    public AllAlbumFragment.PhotoSelectListener photoSelectListener = new AllAlbumFragment.PhotoSelectListener() {
        @Override
        public void onPhotoSelected(AlbumThumbnailBean bean) {
            addSelect(bean);
        }
    };
    /**
     * Called when the album page opens or leaves a single album, so that the header shows that
     * album's name only while it is open.
     */
    public OtherAlbumFragment.AlbumChangeListener albumChangeListener = new OtherAlbumFragment.AlbumChangeListener() {
        @Override
        public void onShowDetailChanged(boolean showDetail, String albumName) {
            // Throws on a null name, so a caller must pass "" when closing the detail view, as
            // onBackPressed does.
            Intrinsics.checkParameterIsNotNull(albumName, "albumName");
            // The sub-album label and its sign are shown or hidden together, and the label text is
            // cleared when hidden.
            if (showDetail) {
                ((TextView) GallerySelectActivity.this._$_findCachedViewById(R.id.tvCurrentSubAlbum)).setText(albumName);
                TextView textView = (TextView) GallerySelectActivity.this._$_findCachedViewById(R.id.tvCurrentSubAlbum);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tvCurrentSubAlbum");
                textView.setVisibility(View.VISIBLE);
                ImageView imageView = (ImageView) GallerySelectActivity.this._$_findCachedViewById(R.id.ivSubAlbumSign);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "ivSubAlbumSign");
                imageView.setVisibility(View.VISIBLE);
            } else {
                ((TextView) GallerySelectActivity.this._$_findCachedViewById(R.id.tvCurrentSubAlbum)).setText("");
                TextView textView = (TextView) GallerySelectActivity.this._$_findCachedViewById(R.id.tvCurrentSubAlbum);
                Intrinsics.checkExpressionValueIsNotNull(textView, "tvCurrentSubAlbum");
                textView.setVisibility(View.GONE);
                ImageView imageView = (ImageView) GallerySelectActivity.this._$_findCachedViewById(R.id.ivSubAlbumSign);
                Intrinsics.checkExpressionValueIsNotNull(imageView, "ivSubAlbumSign");
                imageView.setVisibility(View.GONE);
            }
        }
    };
    public SelectedPhotoAdapter.SelectedPhotoListener adapterListener = new SelectedPhotoAdapter.SelectedPhotoListener() {
        @Override
        public void onPhotoRemoved() {
            // The tray removed the photo from selectedPhotos: the counter, Start and both album
            // pages follow.
            int count = selectedPhotos != null ? selectedPhotos.size() : 0;
            ((TextView) _$_findCachedViewById(R.id.tvCurrentSelect)).setText(count + "/" + maxSelectCount);
            // Only an empty selection turns Start gray again; a non-empty one keeps the orange
            // background that addSelect set.
            if (count == 0) {
                ((TextView) _$_findCachedViewById(R.id.btnStart)).setBackgroundResource(R.drawable.bg_corner_gray);
            }
            if (fragmentOtherAlbum != null) {
                fragmentOtherAlbum.updateSelected(selectedPhotos, true);
            }
            // The all-photos adapter holds the same list object that the tray edits, so a redraw
            // is enough to clear the removed photo's mark.
            if (fragmentAllAlbum != null && fragmentAllAlbum.photoAdapter != null) {
                fragmentAllAlbum.photoAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Maps view ids to views; it is created lazily on the first lookup.
     */
    public HashMap _$_findViewCache;

    public static final class Companion {
        private Companion() {
        }

        /**
         * 1008 is a single-pick mode whose path is handed straight back to the caller without the
         * crop screen.
         */
        public final int getGOTO_SELECT_EXPOSURE() {
            return 1008;
        }

        public final int getGOTO_SELECT_CROP_IMAGE() {
            return GOTO_SELECT_CROP_IMAGE;
        }

        /**
         * Opens this screen for a result under the caller's own requestCode; the caller later
         * receives RESULT_OK, carrying "extra_photo_path" in the path-returning modes.
         */
        public final void start(Activity activity, int gotoType, int requestCode) {
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent(activity, GallerySelectActivity.class);
            intent.putExtra("extra_goto", gotoType);
            activity.startActivityForResult(intent, requestCode);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static shortcut that forwards to the Companion helper.
     */
    public static void start(Activity activity, int gotoType, int requestCode) {
        Companion.start(activity, gotoType, requestCode);
    }

    /**
     * Single-pick modes open the target screen right away; multi-pick modes add the photo to the selection.
     */
    private final void addSelect(AlbumThumbnailBean bean) {
        // Without multi-select, tapping a photo opens the next screen at once and nothing is added
        // to the selection. Mode 1002 opens the mirror screen for a result, passing "" when the
        // path is null. Mode 1004 starts the collage screen, with no result expected, on a
        // one-item list holding the uri as text. Mode 1006 opens the face locating screen. Modes
        // 1007 and 1009-1012 open the crop screen, whose result onActivityResult hands back to the
        // caller; 1008 and 1013 hand the path back at once.
        if (!this.selectMode) {
            if (this.requestGoto == 1002) {
                String path = bean.getPath();
                MirrorPhotoActivity.start(this, path == null ? "" : path, this.REQUEST_MIRROR_CODE);
            }
            if (this.requestGoto == 1004) {
                Intent intent = new Intent(this, CollagePhotoActivity.class);
                ArrayList<String> photos = new ArrayList<>();
                photos.add(String.valueOf(bean.getUri()));
                intent.putStringArrayListExtra("extra_selected_photo", photos);
                startActivity(intent);
            }
            if (this.requestGoto == 1006) {
                FaceLocatingActivity.Companion.start(this, bean.getPath());
            }
            // Maps each crop mode to its request code, so the returned result can be routed; for
            // example, 1010 gives REQUEST_LAYER_IMAGE_CODE (226), while 1013 gives 0 and falls
            // through to the direct return below.
            int i = this.requestGoto;
            int cropCode = i == 1007 ? this.REQUEST_STICKER_CROP_CODE : i == 1009 ? this.REQUEST_LAYER_BG_CODE
                    : i == 1010 ? this.REQUEST_LAYER_IMAGE_CODE : i == 1011 ? this.REQUEST_LAYER_SCAN_CODE
                    : i == 1012 ? this.REQUEST_CROP_CODE : 0;
            // A code of 0 means the mode needs no crop screen.
            if (cropCode != 0) {
                CropImageActivity.Companion.startResult(this, bean.getPath(), cropCode);
            }
            // The path is put into the extra even if the thumbnail has none, so the caller may
            // receive a null "extra_photo_path".
            if (i == 1008 || i == 1013) {
                setResult(RESULT_OK, new Intent().putExtra("extra_photo_path", bean.getPath()));
                finish();
            }
        } else {
            // Created on the first pick, so the tray, the counter and both fragments can all refer
            // to one list from then on.
            if (this.selectedPhotos == null) {
                this.selectedPhotos = new ArrayList<>();
            }
            // Copies the thumbnail's fields into a new bean, so the tray entry does not share the
            // thumbnail object.
            SelectedPhotoBean selectedPhotoBean = new SelectedPhotoBean();
            selectedPhotoBean.setUri(bean.getUri());
            selectedPhotoBean.setPath(bean.getPath());
            selectedPhotoBean.setType(bean.getType());
            selectedPhotoBean.setDegree(bean.getDegree());
            selectedPhotoBean.setBurketId(bean.getBucketId());
            ArrayList<SelectedPhotoBean> arrayList = this.selectedPhotos;
            if (arrayList != null) {
                arrayList.add(selectedPhotoBean);
            }
            ((TextView) _$_findCachedViewById(R.id.btnStart)).setBackgroundResource(R.drawable.bg_corner_orange);
            // The counter reads count over limit; for example, the third pick in multi-pick shows
            // "3/9".
            TextView textView = (TextView) _$_findCachedViewById(R.id.tvCurrentSelect);
            StringBuilder sb = new StringBuilder();
            ArrayList<SelectedPhotoBean> arrayList2 = this.selectedPhotos;
            textView.setText(sb.append(arrayList2 != null ? Integer.valueOf(arrayList2.size()) : null).append('/')
                    .append(this.maxSelectCount).toString());
            // Rebuilds the tray adapter on the current list after each pick, so the new item
            // appears in the tray.
            setupSelectedAdapter();
            RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvSelectedPhotos);
            ArrayList<SelectedPhotoBean> arrayList3 = this.selectedPhotos;
            // Scrolls to the last tray item; with 3 photos selected that is position 2.
            recyclerView.scrollToPosition((arrayList3 != null ? arrayList3.size() : 1) - 1);
            OtherAlbumFragment otherAlbumFragment = this.fragmentOtherAlbum;
            if (otherAlbumFragment != null) {
                // The flag is false here and true in the tray's removal callback.
                otherAlbumFragment.updateSelected(this.selectedPhotos, false);
            }
            AllAlbumFragment allAlbumFragment = this.fragmentAllAlbum;
            if (allAlbumFragment != null) {
                ArrayList<SelectedPhotoBean> arrayList4 = this.selectedPhotos;
                AlbumPhotoAdapter photoAdapter = allAlbumFragment.photoAdapter;
                if (photoAdapter != null) {
                    // The all-album adapter gets the same list object, not a copy, and is
                    // redrawn so that the marks show.
                    photoAdapter.selectedPhotos = arrayList4;
                    photoAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called from onCreate before any pick and again after each pick; while selectedPhotos is
     * still null, the tray is given an empty throwaway list so that the RecyclerView always has an
     * adapter.
     */
    public final void setupSelectedAdapter() {
        ArrayList<SelectedPhotoBean> arrayList = this.selectedPhotos;
        if (arrayList == null) {
            arrayList = new ArrayList<>();
        }
        this.selectedAdapter = new SelectedPhotoAdapter(this, arrayList, 4, this.adapterListener);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvSelectedPhotos);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvSelectedPhotos");
        recyclerView.setAdapter(this.selectedAdapter);
    }

    public final AllAlbumFragment getFragmentAllAlbum() {
        return this.fragmentAllAlbum;
    }

    public final OtherAlbumFragment getFragmentOtherAlbum() {
        return this.fragmentOtherAlbum;
    }

    public final int getREQUEST_CROP_CODE() {
        return this.REQUEST_CROP_CODE;
    }

    public final int getREQUEST_EDITOR_CODE() {
        return this.REQUEST_EDITOR_CODE;
    }

    public final int getREQUEST_LAYER_BG_CODE() {
        return this.REQUEST_LAYER_BG_CODE;
    }

    public final int getREQUEST_LAYER_IMAGE_CODE() {
        return this.REQUEST_LAYER_IMAGE_CODE;
    }

    public final int getREQUEST_LAYER_SCAN_CODE() {
        return this.REQUEST_LAYER_SCAN_CODE;
    }

    public final int getREQUEST_MIRROR_CODE() {
        return this.REQUEST_MIRROR_CODE;
    }

    public final int getREQUEST_STICKER_CROP_CODE() {
        return this.REQUEST_STICKER_CROP_CODE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the layer, sticker-crop and crop requests, the returned result_photo_path is passed back to our caller as extra_photo_path. If that path is
        // missing, the code falls through to the plain OK below and finishes with no data.
        if ((requestCode == this.REQUEST_LAYER_BG_CODE || requestCode == this.REQUEST_LAYER_IMAGE_CODE || requestCode == this.REQUEST_LAYER_SCAN_CODE || requestCode == this.REQUEST_STICKER_CROP_CODE || requestCode == this.REQUEST_CROP_CODE) && resultCode == RESULT_OK) {
            String uri = null;
            if (data != null) {
                uri = data.getStringExtra("result_photo_path");
            }
            Intent intent = new Intent();
            if (uri != null) {
                intent.putExtra("extra_photo_path", uri);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }
        // Any other OK result ends this screen with OK and no data: the collage and mirror
        // results, or a crop result with no path. A cancelled result leaves the gallery open so
        // the user can pick again.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // On the album page with a single album open, back closes that album instead of leaving
        // the screen; otherwise the default back handling runs.
        if (this.currentPage == 1) {
            OtherAlbumFragment otherAlbumFragment = this.fragmentOtherAlbum;
            if (otherAlbumFragment != null ? otherAlbumFragment.showDetail : false) {
                OtherAlbumFragment otherAlbumFragment2 = this.fragmentOtherAlbum;
                if (otherAlbumFragment2 != null) {
                    otherAlbumFragment2.setShowDetail(false, "", "");
                }
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while ViewUtils.isFastClick reports true, so a rapid double tap
        // cannot open a screen twice.
        if (!ViewUtils.isFastClick()) {
            Integer valueOf = view != null ? Integer.valueOf(view.getId()) : null;
            if (valueOf != null && valueOf.intValue() == R.id.ivDragBottomArrow) {
                BottomScroolLayout bottomScroolLayout = (BottomScroolLayout) _$_findCachedViewById(R.id.bslBottomSelect);
                Intrinsics.checkExpressionValueIsNotNull(bottomScroolLayout, "bslBottomSelect");
                if (bottomScroolLayout.isExpand()) {
                    ((BottomScroolLayout) _$_findCachedViewById(R.id.bslBottomSelect)).toggle();
                } else {
                    ((BottomScroolLayout) _$_findCachedViewById(R.id.bslBottomSelect)).expand();
                }
            } else if (valueOf != null && valueOf.intValue() == R.id.btnStart) {
                ArrayList<SelectedPhotoBean> arrayList = this.selectedPhotos;
                // With nothing selected, Start does nothing.
                if (arrayList == null || (arrayList != null && arrayList.size() == 0)) {
                    return;
                }
                // Each uri is passed as text; a null uri becomes the string "null" through
                // String.valueOf.
                ArrayList<String> arrayList2 = new ArrayList<>();
                ArrayList<SelectedPhotoBean> arrayList3 = this.selectedPhotos;
                if (arrayList3 != null) {
                    for (SelectedPhotoBean selectedPhotoBean : arrayList3) {
                        arrayList2.add(String.valueOf(selectedPhotoBean.getUri()));
                    }
                }
                int i = this.requestGoto;
                // Modes 1001 and 1005 open the collage screen with the flag false, and 1003 with
                // true; other modes do nothing here. The collage result comes back as
                // REQUEST_COLLAGE_CODE, and onActivityResult then finishes with OK.
                if (i == 1001 || i == 1005) {
                    CollagePhotoActivity.Companion.start(this, arrayList2, this.REQUEST_COLLAGE_CODE, false);
                } else if (i == 1003) {
                    CollagePhotoActivity.Companion.start(this, arrayList2, this.REQUEST_COLLAGE_CODE, true);
                }
            } else if (valueOf != null && valueOf.intValue() == R.id.llAllPhotos) {
                // The tab switches the pager only when another page is showing.
                if (this.currentPage != 0) {
                    ScrollViewPager scrollViewPager = (ScrollViewPager) _$_findCachedViewById(R.id.vpGallery);
                    Intrinsics.checkExpressionValueIsNotNull(scrollViewPager, "vpGallery");
                    scrollViewPager.setCurrentItem(0);
                }
            } else if (valueOf != null && valueOf.intValue() == R.id.llAlbum && this.currentPage != 1) {
                ScrollViewPager scrollViewPager2 = (ScrollViewPager) _$_findCachedViewById(R.id.vpGallery);
                Intrinsics.checkExpressionValueIsNotNull(scrollViewPager2, "vpGallery");
                scrollViewPager2.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means the framework restores no saved fragments,
        // so both pages below are always built fresh.
        super.onCreate(null);
        setContentView(R.layout.activity_gallery_select);
        this.requestGoto = getIntent().getIntExtra("extra_goto", 0);
        int i = this.requestGoto;
        if (i != 1001 && i != 1003 && i != 1005) {
            if (i == 1002 || i == 1004 || i == 1006 || i == 1008 || i == 1009 || i == 1010 || i == 1011 || i == 1012 || i == 1013) {
                this.selectMode = false;
            }
        } else {
            this.selectMode = true;
        }
        if (!this.selectMode) {
            // Multi-pick starts the counter at "0/9"; in single-pick the limit of 1 is set here,
            // before the fragments receive it.
            this.maxSelectCount = 1;
        } else {
            ((TextView) _$_findCachedViewById(R.id.tvCurrentSelect)).setText(new StringBuilder("0/").append(this.maxSelectCount).toString());
        }
        ((ImageView) _$_findCachedViewById(R.id.ivCloseGallery)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GallerySelectActivity.this.finish();
            }
        });
        ((BottomScroolLayout) _$_findCachedViewById(R.id.bslBottomSelect)).setOnProgressListener(new BottomScroolLayout.OnProgressListener() {
            @Override
            public void onProgress(float progress) {
                float f;
                // Both branches give minus the absolute progress times 180 degrees; for example,
                // progress 0.5 or -0.5 turns the arrow to -90, and progress 1 turns it to -180.
                if (progress > 0.0f) {
                    f = (-progress) * 180;
                } else {
                    f = 180 * progress;
                }
                ((ImageView) GallerySelectActivity.this._$_findCachedViewById(R.id.ivDragBottomArrow)).setRotation(f);
            }
        });
        ((ImageView) _$_findCachedViewById(R.id.ivDragBottomArrow)).setOnClickListener(this);
        ((TextView) _$_findCachedViewById(R.id.btnStart)).setOnClickListener(this);
        // Built only after maxSelectCount is settled, because each fragment keeps the limit it
        // receives here.
        this.fragmentAllAlbum = new AllAlbumFragment(this.photoSelectListener, this.maxSelectCount);
        this.fragmentOtherAlbum = new OtherAlbumFragment(this.albumChangeListener, this.maxSelectCount);
        ArrayList<Fragment> arrayList = this.fragments;
        AllAlbumFragment allAlbumFragment = this.fragmentAllAlbum;
        if (allAlbumFragment == null) {
            allAlbumFragment = new AllAlbumFragment(this.photoSelectListener, this.maxSelectCount);
        }
        arrayList.add(allAlbumFragment);
        ArrayList<Fragment> arrayList2 = this.fragments;
        OtherAlbumFragment otherAlbumFragment = this.fragmentOtherAlbum;
        if (otherAlbumFragment == null) {
            otherAlbumFragment = new OtherAlbumFragment(this.albumChangeListener, this.maxSelectCount);
        }
        arrayList2.add(otherAlbumFragment);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        this.pagerAdapter = new GalleryPagerAdapter(supportFragmentManager, this.fragments);
        ScrollViewPager scrollViewPager = (ScrollViewPager) _$_findCachedViewById(R.id.vpGallery);
        Intrinsics.checkExpressionValueIsNotNull(scrollViewPager, "vpGallery");
        // A limit of 1 with two pages keeps both fragments alive, so selection marks stay current
        // when the user swipes between them.
        scrollViewPager.setOffscreenPageLimit(1);
        ((ScrollViewPager) _$_findCachedViewById(R.id.vpGallery)).setCanScrool(true);
        ScrollViewPager scrollViewPager2 = (ScrollViewPager) _$_findCachedViewById(R.id.vpGallery);
        Intrinsics.checkExpressionValueIsNotNull(scrollViewPager2, "vpGallery");
        scrollViewPager2.setAdapter(this.pagerAdapter);
        ((ScrollViewPager) _$_findCachedViewById(R.id.vpGallery)).addOnPageChangeListener(new GalleryPageChangeListener(this));
        // The header starts on the all-photos label, to match page 0.
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tvCurrentAll);
        Intrinsics.checkExpressionValueIsNotNull(textView2, "tvCurrentAll");
        textView2.setVisibility(View.VISIBLE);
        TextView textView3 = (TextView) _$_findCachedViewById(R.id.tvCurrentAlbum);
        Intrinsics.checkExpressionValueIsNotNull(textView3, "tvCurrentAlbum");
        textView3.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rvSelectedPhotos);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rvSelectedPhotos");
        // The tray is a four-column grid, and nested scrolling is off so it does not fight the
        // bottom layout's drag.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.rvSelectedPhotos);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView2, "rvSelectedPhotos");
        recyclerView2.setNestedScrollingEnabled(false);
        // Gives the tray an adapter before any pick.
        setupSelectedAdapter();
        ((LinearLayout) _$_findCachedViewById(R.id.llAllPhotos)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(R.id.llAlbum)).setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the cached view for the id, or looks it up with findViewById and stores it. A null
     * result is stored too, but a stored null counts as a miss, so the lookup is repeated on the
     * next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }
}
