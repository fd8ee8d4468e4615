/*
 * Turns a press on an album screen button into one action, chosen by the code fixed at
 * construction: closing the screen, toggling select-all, sharing, starting one of two collage
 * flows, or opening the frame picker, the editor or the mirror screen for one photo. Apart from
 * closing, each action first counts the items in the activity's photos list whose selected flag is
 * set. Those per-item flags, which the select-all branch rewrites and the adapter redraws, are the
 * state shared with the activity. Multi-photo actions convert every selected path through
 * ImageUtils.PathToUri, while single-photo actions take the first selected item that has a path.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;

import java.util.ArrayList;
import java.util.Collection;

import app.photo.editor.util.ViewUtils;
import app.model.album.AlbumItem;
import app.billing.ImageUtils;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;

/**
 * Handles the album screen's buttons, with the action code picking the handler. The target must be
 * an AlbumActivity, and any code outside 0 to 7 throws a NullPointerException.
 */
public final class AlbumClickListener implements View.OnClickListener {
    /**
     * Chooses the branch onClick runs, and because it is final each instance always performs the
     * same action: 0 closes, 1 toggles select-all, 2 shares, 3 and 4 start collages, 5 opens the
     * frame picker, 6 the editor and 7 the mirror screen.
     */
    public final int action;
    /**
     * Typed as Object and cast to AlbumActivity inside every branch, including case 0, so a target
     * of another type fails with a ClassCastException the first time the button is pressed, not at
     * construction.
     */
    public final Object target;

    /**
     * Stores both values without checking them, so an out-of-range code or a wrong target is only
     * detected when onClick runs.
     */
    public AlbumClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        // Shared running tally for whichever counting loop the chosen branch runs; each branch
        // resets it to 0 before its loop.
        int count;
        // Filled by the share and collage branches. It holds Uri objects for sharing and Uri
        // strings for collages, so its element type depends on the branch that built it.
        ArrayList imagePathList;
        // Every action except 0 does nothing on an empty photo list. Actions 2 to 7 also do
        // nothing when no item is selected.
        switch (this.action) {
            case 0:
                ((AlbumActivity) this.target).finish();
                return;
            case 1:
                if (((AlbumActivity) this.target).photos.size() != 0) {
                    int selectedCount;
                    // When photos is an empty collection the count is taken as 0 without
                    // iterating; otherwise every item is visited once.
                    if (((AlbumActivity) this.target).photos instanceof Collection && ((AlbumActivity) this.target).photos.isEmpty()) {
                        selectedCount = 0;
                    } else {
                        // Counts the selected items. The && short-circuits, so only selected items
                        // advance the counter.
                        count = 0;
                        for (AlbumItem selected : ((AlbumActivity) this.target).photos) {
                            // The counter goes negative only after passing Integer.MAX_VALUE
                            // selected items, and that case throws instead of returning a wrong
                            // count.
                            if (selected.selected && (count = count + 1) < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        // For example, photos A, B and C with only A and C selected leave count at
                        // 2, which is less than size 3, so the select-all branch below runs.
                        selectedCount = count;
                    }
                    // A full selection turns into a full clear. Any partial selection, even a
                    // single item missing, turns into a full select.
                    if (selectedCount == ((AlbumActivity) this.target).photos.size()) {
                        // everything is selected: clear the selection (the mapped list is unused)
                        Iterable<AlbumItem> items = ((AlbumActivity) this.target).photos;
                        // Sized from the list when items is a Collection, else 10; each pass of
                        // the loop adds one Unit entry while clearing a flag.
                        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                        for (AlbumItem selected2 : items) {
                            // Flags are changed on the existing items in place, so the adapter
                            // sees the change without being given a new list.
                            selected2.selected = false;
                            arrayList.add(Unit.INSTANCE);
                        }
                        ((ImageView) ((AlbumActivity) this.target)._$_findCachedViewById(R.id.ivSelectAll)).setImageResource(R.drawable.ic_item_check);
                    } else {
                        // Reached with any count from 0 up to size minus one, e.g. 2 of 3
                        // selected, so a single press selects the rest.
                        Iterable<AlbumItem> items = ((AlbumActivity) this.target).photos;
                        Collection arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(items, 10));
                        for (AlbumItem selected3 : items) {
                            // Sets every flag, including ones already true, so the outcome does
                            // not depend on the earlier state of each item.
                            selected3.selected = true;
                            arrayList2.add(Unit.INSTANCE);
                        }
                        ((ImageView) ((AlbumActivity) this.target)._$_findCachedViewById(R.id.ivSelectAll)).setImageResource(R.drawable.ic_item_checked);
                    }
                    // Selection mode is switched on after both select-all and clear-all, so
                    // clearing never leaves selection mode.
                    if (!((AlbumActivity) this.target).selectionMode) {
                        ((AlbumActivity) this.target).setSelectionMode(true);
                    }
                    // The adapter can be null before the list is bound. In that case the flags
                    // still change but the rows are not redrawn.
                    RecyclerView.Adapter adapter = ((AlbumActivity) this.target).photoAdapter;
                    if (adapter != null) {
                        // A full refresh is used because every row's flag may have changed in the
                        // loop above.
                        adapter.notifyDataSetChanged();
                    }
                    ((AlbumActivity) this.target).updateActionButtons();
                    return;
                }
                return;
            case 2:
                if (((AlbumActivity) this.target).photos.size() != 0) {
                    int i;
                    if (((AlbumActivity) this.target).photos instanceof Collection && ((AlbumActivity) this.target).photos.isEmpty()) {
                        i = 0;
                    } else {
                        count = 0;
                        for (AlbumItem selected4 : ((AlbumActivity) this.target).photos) {
                            if (selected4.selected && (count = count + 1) < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        i = count;
                    }
                    // A count of zero ends the share before any list is built.
                    if (i != 0) {
                        // Only selected items are collected, and items whose path is null or does
                        // not convert to a Uri are dropped. For example, three selected items with
                        // one null path give two entries.
                        imagePathList = new ArrayList();
                        for (AlbumItem it2 : ((AlbumActivity) this.target).photos) {
                            if (it2.selected) {
                                String albumItemPath = it2.path;
                                if (albumItemPath != null) {
                                    // Each selected path goes through PathToUri; a null result
                                    // skips that one item instead of cancelling the whole share.
                                    Uri photoUri = ImageUtils.PathToUri(albumItemPath);
                                    if (photoUri != null) {
                                        imagePathList.add(photoUri);
                                    }
                                }
                            }
                        }
                        // When every selected item was dropped, nothing is shared.
                        if (imagePathList.size() > 0) {
                            AlbumActivity albumActivity = (AlbumActivity) this.target;
                            String subject = albumActivity.getString(R.string.shareTitle);
                            if (imagePathList.size() != 0) {
                                if (imagePathList.size() == 1) {
                                    Uri uri = (Uri) imagePathList.get(0);
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.SEND");
                                    intent.setType("*/*");
                                    // ACTION_SEND takes a single Uri as the stream extra, not a
                                    // list.
                                    intent.putExtra("android.intent.extra.STREAM", uri);
                                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                                    // The chooser title is read through ViewUtils.getString, while
                                    // the subject came from the activity's own getString.
                                    albumActivity.startActivity(Intent.createChooser(intent, ViewUtils.getString(R.string.sendTo)));
                                } else {
                                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
                                    // In this branch imagePathList holds only Uri objects, which
                                    // are Parcelable as putParcelableArrayListExtra requires.
                                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", imagePathList);
                                    intent.setType("image/*");
                                    intent.putExtra("android.intent.extra.SUBJECT", subject);
                                    // setFlags replaces every earlier flag, so it has to come
                                    // before addFlags or it would wipe the added flag.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Grants read access on the content Uris to the app that
                                    // receives the intent; the single-item intent above does not
                                    // add this flag.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    albumActivity.startActivity(Intent.createChooser(intent, ViewUtils.getString(R.string.sendTo)));
                                }
                            }
                            return;
                        }
                        return;
                    }
                }
                return;
            case 3:
                if (((AlbumActivity) this.target).photos.size() != 0) {
                    int size;
                    if (((AlbumActivity) this.target).photos instanceof Collection && ((AlbumActivity) this.target).photos.isEmpty()) {
                        size = 0;
                    } else {
                        count = 0;
                        for (AlbumItem selected5 : ((AlbumActivity) this.target).photos) {
                            if (selected5.selected && (count = count + 1) < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        size = count;
                    }
                    // No selection ends the action here without launching a collage.
                    if (size != 0) {
                        // Unlike the share action, this list holds Uri strings, not Uri objects.
                        imagePathList = new ArrayList();
                        for (AlbumItem it3 : ((AlbumActivity) this.target).photos) {
                            if (it3.selected) {
                                String photoPath = it3.path;
                                if (photoPath != null) {
                                    Uri photoUri2 = ImageUtils.PathToUri(photoPath);
                                    if (photoUri2 != null) {
                                        // Stored as the toString of the converted Uri rather than
                                        // the raw path, so the collage screen receives Uri
                                        // strings.
                                        imagePathList.add(photoUri2.toString());
                                    }
                                }
                            }
                        }
                        // If every selected path failed to convert, no collage starts.
                        if (imagePathList.size() > 0) {
                            // Differs from action 4 only in the request code and the false flag.
                            // The result handler tells the two apart by the request code.
                            CollagePhotoActivity.Companion.start((AlbumActivity) this.target, imagePathList, ((AlbumActivity) this.target).collageRequestCode, false);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (((AlbumActivity) this.target).photos.size() != 0) {
                    int i2;
                    if (((AlbumActivity) this.target).photos instanceof Collection && ((AlbumActivity) this.target).photos.isEmpty()) {
                        i2 = 0;
                    } else {
                        count = 0;
                        for (AlbumItem selected6 : ((AlbumActivity) this.target).photos) {
                            if (selected6.selected && (count = count + 1) < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        i2 = count;
                    }
                    if (i2 != 0) {
                        imagePathList = new ArrayList();
                        for (AlbumItem it4 : ((AlbumActivity) this.target).photos) {
                            if (it4.selected) {
                                String albumItemPath2 = it4.path;
                                if (albumItemPath2 != null) {
                                    Uri photoUri3 = ImageUtils.PathToUri(albumItemPath2);
                                    if (photoUri3 != null) {
                                        // Built exactly as in action 3, as Uri strings of the
                                        // converted paths.
                                        imagePathList.add(photoUri3.toString());
                                    }
                                }
                            }
                        }
                        if (imagePathList.size() > 0) {
                            // Same collected list as action 3, but started with
                            // altCollageRequestCode and true.
                            CollagePhotoActivity.Companion.start((AlbumActivity) this.target, imagePathList, ((AlbumActivity) this.target).altCollageRequestCode, true);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                if (((AlbumActivity) this.target).photos.size() != 0) {
                    int count2;
                    if (((AlbumActivity) this.target).photos instanceof Collection && ((AlbumActivity) this.target).photos.isEmpty()) {
                        count2 = 0;
                    } else {
                        count = 0;
                        for (AlbumItem selected7 : ((AlbumActivity) this.target).photos) {
                            if (selected7.selected && (count = count + 1) < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        count2 = count;
                    }
                    if (count2 != 0) {
                        // Stays null unless a selected item has a path; the break in the loop
                        // keeps the first such path found.
                        String imagePath = null;
                        // Only the first selected item with a non-null path is used, and later
                        // selections are ignored. For example, if A has a null path and B and C
                        // are selected, B is chosen.
                        for (AlbumItem it5 : ((AlbumActivity) this.target).photos) {
                            if (it5.selected) {
                                String photoPath2 = it5.path;
                                if (photoPath2 != null) {
                                    imagePath = photoPath2;
                                    break;
                                }
                            }
                        }
                        // When every selected item has a null path, nothing is opened.
                        if (imagePath != null) {
                            FrameSelectActivity.Companion companion = FrameSelectActivity.Companion;
                            Activity albumActivity = (AlbumActivity) this.target;
                            // An explicit intent started with plain startActivity and no request
                            // code, so no result comes back to the album from this screen.
                            Intent intent = new Intent(albumActivity, FrameSelectActivity.class);
                            companion.getEXTRA_PHOTO_PATH();
                            // The receiving screen has to read this same literal key.
                            intent.putExtra("extra_photo_path", imagePath);
                            albumActivity.startActivity(intent);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 6:
                if (((AlbumActivity) this.target).photos.size() != 0) {
                    int count3;
                    if (((AlbumActivity) this.target).photos instanceof Collection && ((AlbumActivity) this.target).photos.isEmpty()) {
                        count3 = 0;
                    } else {
                        count = 0;
                        for (AlbumItem selected8 : ((AlbumActivity) this.target).photos) {
                            if (selected8.selected && (count = count + 1) < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        count3 = count;
                    }
                    if (count3 != 0) {
                        // The same first-usable-selection rule as action 5 decides which image is
                        // edited.
                        String imagePath2 = null;
                        for (AlbumItem it6 : ((AlbumActivity) this.target).photos) {
                            if (it6.selected) {
                                String photoPath3 = it6.path;
                                if (photoPath3 != null) {
                                    // The break stops at the first usable selection, so any later
                                    // selected items are ignored.
                                    imagePath2 = photoPath3;
                                    break;
                                }
                            }
                        }
                        if (imagePath2 != null) {
                            // The editor's result comes back under requestCodeVipEditor.
                            EditImageActivity.Companion.start((AlbumActivity) this.target, imagePath2, ((AlbumActivity) this.target).requestCodeVipEditor);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 7:
                if (((AlbumActivity) this.target).photos.size() != 0) {
                    int count4;
                    if (((AlbumActivity) this.target).photos instanceof Collection && ((AlbumActivity) this.target).photos.isEmpty()) {
                        count4 = 0;
                    } else {
                        count = 0;
                        for (AlbumItem selected9 : ((AlbumActivity) this.target).photos) {
                            if (selected9.selected && (count = count + 1) < 0) {
                                CollectionsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                        count4 = count;
                    }
                    if (count4 != 0) {
                        // The same first-usable-selection rule picks the single image to mirror.
                        String imagePath3 = null;
                        for (AlbumItem it7 : ((AlbumActivity) this.target).photos) {
                            if (it7.selected) {
                                String photoPath4 = it7.path;
                                if (photoPath4 != null) {
                                    imagePath3 = photoPath4;
                                    break;
                                }
                            }
                        }
                        if (imagePath3 != null) {
                            // Unlike action 5, this screen is started with a request code,
                            // mirrorRequestCode, so its result returns to the album activity.
                            MirrorPhotoActivity.start((AlbumActivity) this.target, imagePath3, ((AlbumActivity) this.target).mirrorRequestCode);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
