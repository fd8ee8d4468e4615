package app.photo.editor.ui;

import android.view.View;

/**
 * Takes the taps on the filter strength bar, so they do not reach the photo below it.
 */
public final class FilterAdjustClickListener implements View.OnClickListener {
    public static final FilterAdjustClickListener INSTANCE = new FilterAdjustClickListener();

    @Override
    public void onClick(View view) {
    }
}
