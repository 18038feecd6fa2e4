/*
 * Stateless dialog action that just dismisses its dialog; the network error dialog in
 * CloneOldActivity uses the shared INSTANCE for its only button.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class ConfirmDismissListener implements QMUIDialogAction.ActionListener {
   public static final ConfirmDismissListener INSTANCE = new ConfirmDismissListener();

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
   }
}
