package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c_2;

/**
 * A shared stateless handler that just closes the error dialog.
 */
final class ErrorDismissListener implements c_2.b {

    public static final ErrorDismissListener INSTANCE = new ErrorDismissListener();

    @Override
    public final void a(b dialog, int index) {
        dialog.dismiss();
    }
}
