package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c_2;

/**
 * Cancel only closes the dialog. The pending action is dropped.
 */
final class NoticeCancelListener implements c_2.b {

    public static final NoticeCancelListener INSTANCE = new NoticeCancelListener();

    @Override
    public final void a(b dialog, int index) {
        dialog.dismiss();
    }
}
