/*
 * Stateless shared dialog action that only dismisses the dialog it belongs to; CloneOldActivity
 * uses the single INSTANCE as the cancel button of its pick confirmation.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class CancelDismissListener implements QMUIDialogAction.ActionListener {
   public static final CancelDismissListener INSTANCE = new CancelDismissListener();

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
   }
}
