/*
 * Switches the collage screen between its main footer and the cell menu as CollageView reports a
 * cell selected or unselected. Both callbacks only change view visibility through the activity's
 * cached view lookup.
 */
package app.frame;

import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.module.collage.CollageView;

/**
 * A selected cell swaps the footer for the cell menu; unselecting brings the footer back.
 */
public final class CollagePhotoListener implements CollageView.CollageViewListener {
    public final CollagePhotoActivity activity;

    public CollagePhotoListener(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    public void onSelectShape(int count) {
        // Any open footer submenu is closed before the footer is swapped; the count argument is
        // not used.
        activity.hideFooterSubMenu();
        activity._$_findCachedViewById(R.id.hsvCollageFooter).setVisibility(View.GONE);
        activity._$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setVisibility(View.VISIBLE);
    }

    public void onUnSelectShape() {
        activity._$_findCachedViewById(R.id.hsvCollageFooter).setVisibility(View.VISIBLE);
        activity._$_findCachedViewById(R.id.vLineFooter).setVisibility(View.VISIBLE);
        activity._$_findCachedViewById(R.id.hsvCollageFooterShapeMenu).setVisibility(View.GONE);
    }
}
