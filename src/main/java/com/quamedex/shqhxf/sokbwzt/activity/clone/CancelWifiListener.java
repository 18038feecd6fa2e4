package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c_2;

/**
 * Cancel button of the Wi-Fi prompt, which closes it without opening settings.
 */
final class CancelWifiListener implements c_2.b {
   public static final CancelWifiListener INSTANCE = new CancelWifiListener();

   @Override
   public final void a(b dialog, int index) {
      dialog.dismiss();
   }
}
