/*
 * Stateless dialog action that only dismisses its dialog; the Wi-Fi-not-connected prompt uses the
 * shared INSTANCE as its cancel button, so settings are not opened.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class CancelWifiListener implements QMUIDialogAction.ActionListener {
   public static final CancelWifiListener INSTANCE = new CancelWifiListener();

   @Override
   public final void onClick(QMUIDialog dialog, int index) {
      dialog.dismiss();
   }
}
