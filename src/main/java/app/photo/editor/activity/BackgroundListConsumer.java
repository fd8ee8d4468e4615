/*
 * Receives the background list and its grouped map, builds a BackgroundAdapter from them and sets
 * it on the collage screen's background RecyclerView. A pick is routed through a
 * CollageBackgroundListener built around this consumer, and the adapter is stored on the activity.
 */
package app.photo.editor.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import java.util.ArrayList;
import java.util.Map;

import app.frame.CollageBackgroundListener;
import app.photo.editor.bean.BackgroundBean;
import app.sticker.BackgroundAdapter;
import io.reactivex.functions.Consumer;
import kotlin.Pair;

/**
 * Shows the background list; a pick goes to the collage through CollageBackgroundListener.
 */
public final class BackgroundListConsumer implements Consumer<Pair<ArrayList<BackgroundBean>, Map<String, ArrayList<BackgroundBean>>>> {
    public final CollagePhotoActivity activity;

    public BackgroundListConsumer(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Pair<ArrayList<BackgroundBean>, Map<String, ArrayList<BackgroundBean>>> lists) {
        // First is the flat list and second the map of named lists. Each call replaces the
        // activity's adapter, and the listener gets this consumer so it can reach the activity.
        activity.backgroundAdapter = new BackgroundAdapter(activity, lists.getFirst(), lists.getSecond(), new CollageBackgroundListener(this));
        ((RecyclerView) activity._$_findCachedViewById(R.id.rvBackground)).setAdapter(activity.backgroundAdapter);
    }
}
