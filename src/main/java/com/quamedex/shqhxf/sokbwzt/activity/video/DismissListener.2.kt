package com.quamedex.shqhxf.sokbwzt.activity.video

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c_2

/**
 * A single stateless instance closes the dialog whichever button index is pressed.
 */
object DismissListener : c_2.b{
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }
}
