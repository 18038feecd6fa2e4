package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c_2;

/**
 * Cancel button of the file-type prompt, which only closes the dialog.
 */
final class CancelDismissListener implements c_2.b {
   public static final CancelDismissListener INSTANCE = new CancelDismissListener();

   @Override
   public final void a(b dialog, int index) {
      dialog.dismiss();
   }
}
