package com.quamedex.shqhxf.sokbwzt.entity

import zxs.yq.cyboxlifeee.R

/**
 * A sticker group tab: its icon and its checked icon.
 */
class StickerModel(val icon: Int, val checkIcon: Int) {
    companion object {
        fun getStickerTypeModel(): MutableList<StickerModel> =
            mutableListOf(StickerModel(R.mipmap.sticker_type1, R.mipmap.sticker_type1_sel))
    }
}
