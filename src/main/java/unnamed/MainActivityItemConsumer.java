package unnamed;

import com.dranebex.photoeditor.activity.MainActivity;

import app.model.carousel.StickerItem;

/**
 * Appends each emitted sticker item to the activity's list and refreshes the adapter. Modes 0 and
 * 1 behave identically. activity must be a MainActivity.
 */
public final class MainActivityItemConsumer<T> implements o.a.j.b {

    @Override
    public final void accept(Object t) {
        switch (this.mode) {
            case 0: {
                StickerItem itemA = (StickerItem) t;
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.stickerItems.add(itemA);
                l.y.a.a adapter = mainActivity.itemAdapter;
                // The adapter may not be set yet. The item is still kept in the list and appears
                // on the next refresh.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // start the carousel auto scroll once the first item has arrived
                if (!mainActivity.autoScrollStarted) {
                    mainActivity.autoScrollStarted = true;
                    // Removing any pending run before posting keeps at most one auto-scroll
                    // callback queued. The flag limits this to the first item delivered.
                    mainActivity.carouselHandler.removeCallbacks(mainActivity.autoScrollRunnable);
                    mainActivity.carouselHandler.postDelayed(mainActivity.autoScrollRunnable, mainActivity.autoScrollDelay);
                }
            }
            return;
            case 1: {
                StickerItem itemB = (StickerItem) t;
                MainActivity mainActivity = (MainActivity) this.activity;
                mainActivity.stickerItems.add(itemB);
                l.y.a.a adapter = mainActivity.itemAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (!mainActivity.autoScrollStarted) {
                    mainActivity.autoScrollStarted = true;
                    mainActivity.carouselHandler.removeCallbacks(mainActivity.autoScrollRunnable);
                    mainActivity.carouselHandler.postDelayed(mainActivity.autoScrollRunnable, mainActivity.autoScrollDelay);
                }
            }
            return;
            default:
                throw null;
        }

    }

    public MainActivityItemConsumer(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    public final Object activity;
    public final int mode;
}
