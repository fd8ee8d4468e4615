/*
 * Forwards colour picks from a ColorAdapter to the signature pad on the write screen.
 */
package app.frame;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.WriteActivity;
import com.github.gcacace.signaturepad.views.SignaturePad;

import app.color.ColorAdapter;

/**
 * The picked colour becomes the signature pen's colour.
 */
public final class PenColorListener implements ColorAdapter.OnColorPickListener {

    public final WriteActivity activity;

    public PenColorListener(WriteActivity activity) {
        this.activity = activity;
    }

    /**
     * Called on each pick; only the colour value reaches the pad, and the position is not passed
     * on.
     */
    @Override
    public void onPick(int color, int position) {
        ((SignaturePad) activity._$_findCachedViewById(R.id.signPad)).setPenColor(color);
    }
}
