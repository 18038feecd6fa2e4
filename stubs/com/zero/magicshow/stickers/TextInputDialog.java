/* Stand-in for the sticker part of the MagicShow fork (com.zero.magicshow.stickers, not served): f_2 = the text input
 * dialog (it wraps an AlertDialog). The "确定" button hands f_2 to the c_2 callback, which reads b() (the text) and
 * calls dismiss(). */
package com.zero.magicshow.stickers;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class f_2 {
    public interface c_2 {
        void a(f_2 dialog);
    }

    private final AlertDialog dialog;
    private final EditText editText;
    private final Button confirm;

    public f_2(Context context) {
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

    public void g(c_2 listener) {
        confirm.setOnClickListener(v -> listener.a(this));
    }

    public String b() {
        return editText.getText().toString();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
