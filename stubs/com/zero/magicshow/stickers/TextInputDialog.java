/* Stand-in for the sticker part of the MagicShow fork (com.zero.magicshow.stickers, not served): the text input
 * dialog (it wraps an AlertDialog). The "确定" button hands the dialog to the OnConfirmListener, which reads getText()
 * and calls dismiss(). */
package com.zero.magicshow.stickers;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputDialog {
    public interface OnConfirmListener {
        void onConfirm(TextInputDialog dialog);
    }

    private final AlertDialog dialog;
    private final EditText editText;
    private final Button confirm;

    public TextInputDialog(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        editText = new EditText(context);
        editText.setHint("请输入文字");
        confirm = new Button(context);
        confirm.setText("确定");
        layout.addView(editText);
        layout.addView(confirm);
        dialog = new AlertDialog.Builder(context).setView(layout).create();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirm.setOnClickListener(v -> listener.onConfirm(this));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
