/*
 * In edit mode, long-pressing a sticker vibrates for 70 ms, reports position to the listener,
 * records it as the owner's selectedPosition and refreshes the adapter.
 */
package app.sticker

import android.content.Context
import android.os.Vibrator
import android.view.View
import com.dranebex.photoeditor.module.sticker.StickerDetailListener

class StickerLongClickListener(
    private val owner: StickerGroup,
    private val position: Int
) :
    View.OnLongClickListener {

    override fun onLongClick(v: View): Boolean {
        if (owner.editMode) {
            (owner.context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(70)
            (owner.listener as StickerDetailListener?)?.selectSticker(position = position)
            owner.selectedPosition = position
            owner.adapter.notifyChanged()
        }
        // Returns true even outside edit mode, so the press is always consumed.
        return true
    }
}
