package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c_2;

/**
 * OK button of the network-error dialog, which only closes it.
 */
final class ConfirmDismissListener implements c_2.b {
   public static final ConfirmDismissListener INSTANCE = new ConfirmDismissListener();

   @Override
   public final void a(b dialog, int index) {
      dialog.dismiss();
   }
}
