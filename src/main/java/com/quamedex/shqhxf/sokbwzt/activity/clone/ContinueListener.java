package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c_2;

/**
 * Dismisses the dialog before running onConfirm, which runs once per tap.
 */
final class ContinueListener implements c_2.b {
   @Override
   public final void a(b dialog, int index) {
      dialog.dismiss();
      this.onConfirm.invoke();
   }

   final i.z.c.a onConfirm;

   ContinueListener(i.z.c.a onConfirm) {
      this.onConfirm = onConfirm;
   }
}
