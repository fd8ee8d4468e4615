package app.photo.editor.ui;

import android.view.KeyEvent;
import android.view.View;

import com.dranebex.photoeditor.activity.FrameEditActivity;

/**
 * The header's back arrow: like the Back key it closes what is open, else asks before an unsaved
 * photo is dropped; after a save it just closes the editor.
 */
public final class FrameBackClickListener implements View.OnClickListener {
    public final FrameEditActivity activity;

    public FrameBackClickListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.saved) {
            activity.finish();
        } else {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
    }
}
