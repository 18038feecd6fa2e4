package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c_2;

/**
 * Cancel button of the scan confirmation, which closes it without scanning.
 */
final class CancelScanListener implements c_2.b {
   public static final CancelScanListener INSTANCE = new CancelScanListener();

   @Override
   public final void a(b dialog, int index) {
      dialog.dismiss();
   }
}
