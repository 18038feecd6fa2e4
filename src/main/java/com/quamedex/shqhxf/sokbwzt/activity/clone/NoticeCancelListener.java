/*
 * A shared, stateless action for the notice dialog's Cancel button; it dismisses the dialog
 * without running the pending setup or changing showNotice.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class NoticeCancelListener implements QMUIDialogAction.ActionListener {

    public static final NoticeCancelListener INSTANCE = new NoticeCancelListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
