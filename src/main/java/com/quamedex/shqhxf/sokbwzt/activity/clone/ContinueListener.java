/*
 * Dialog action that dismisses its dialog and then runs the stored callback; CloneOldActivity
 * passes the picker launch as that callback.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class ContinueListener implements QMUIDialogAction.ActionListener {
   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
      this.onConfirm.invoke();
   }

   final kotlin.jvm.functions.Function0 onConfirm;

   ContinueListener(kotlin.jvm.functions.Function0 onConfirm) {
      this.onConfirm = onConfirm;
   }
}
