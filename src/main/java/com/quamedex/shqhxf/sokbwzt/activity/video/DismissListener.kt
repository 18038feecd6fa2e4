/*
 * Dialog button handler that only dismisses the dialog it is given.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import com.qmuiteam.qmui.widget.dialog.b
import com.qmuiteam.qmui.widget.dialog.c_2

/** 隐藏弹窗 */
internal object DismissListener : c_2.b {
    override fun a(dialog: b, index: Int) {
        dialog.dismiss()
    }
}
