/*
 * Dialog action listener whose only effect is dismissing the dialog, used by GradienterActivity's
 * missing-sensor message.
 */
package com.quamedex.shqhxf.sokbwzt.activity.small

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object DismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
