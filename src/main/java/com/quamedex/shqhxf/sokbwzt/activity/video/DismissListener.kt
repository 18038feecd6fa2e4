/*
 * Dialog button handler that only dismisses the dialog it is given.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

/** 隐藏弹窗: a single stateless instance closes the dialog whichever button index is pressed. */
object DismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
