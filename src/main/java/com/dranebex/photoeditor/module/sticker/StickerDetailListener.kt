package com.dranebex.photoeditor.module.sticker

import app.sticker.StickerGroup

/**
 * Listens to the sticker group of one panel page. A sticker selected by a long press (edit mode)
 * may be deleted through its badge.
 */
class StickerDetailListener(@JvmField val detailView: StickerDetailView) : StickerGroup.StickerListener {
    @JvmField
    var deletable = false

    override fun selectSticker(position: Int) {
        deletable = true
    }
}
