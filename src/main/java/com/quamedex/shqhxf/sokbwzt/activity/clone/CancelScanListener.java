/*
 * Stateless dialog action that only dismisses its dialog; CloneOldActivity attaches the shared
 * INSTANCE to the cancel button of the scan confirmation dialog.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class CancelScanListener implements QMUIDialogAction.ActionListener {
   public static final CancelScanListener INSTANCE = new CancelScanListener();

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
   }
}
