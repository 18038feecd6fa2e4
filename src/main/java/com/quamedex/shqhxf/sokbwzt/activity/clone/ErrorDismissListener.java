/*
 * A shared, stateless dialog action for CloneNewActivity's network-error dialog; pressing it only
 * dismisses the dialog.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class ErrorDismissListener implements QMUIDialogAction.ActionListener {

    public static final ErrorDismissListener INSTANCE = new ErrorDismissListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
