/*
 * Long-pressing a photo item starts selection: it vibrates for 70 ms, marks the photo at position
 * as selected and switches the activity into selection mode, and it does nothing without a
 * PhotoSelectListener.
 */
package app.sticker

import android.content.Context
import android.os.Vibrator
import android.view.View
import app.frame.PhotoSelectListener

class AlbumItemLongClickListener(
    private val owner: PhotoAdapter,
    private val position: Int
) :
    View.OnLongClickListener {


    override fun onLongClick(v: View): Boolean {
        (owner.listener as PhotoSelectListener?)?.run {
            (activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(70)
            // position must index activity.photos.
            activity.photos[position].selected = true
            activity.setSelectionMode(true)
        }
        return true
    }
}
