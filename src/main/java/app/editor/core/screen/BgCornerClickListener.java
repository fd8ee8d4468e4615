package app.editor.core.screen;

import android.view.View;

/**
 * Takes taps on the corner panel, so they don't fall through to the canvas below it.
 */
public final class BgCornerClickListener implements View.OnClickListener {

    public static final BgCornerClickListener INSTANCE = new BgCornerClickListener();

    @Override
    public void onClick(View view) {
    }
}
