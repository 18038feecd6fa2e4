// Stand-in for the VideoEffect library's text input dialog (not served): an edit field and an OK
// button that hands the dialog to the callback; b() is the typed text.
package com.marvhong.videoeffect.stickers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class f_2 extends Dialog {
    public static class c_2 {
        /** Confirm: closes the dialog. */
        public void b(f_2 dialog) {
            dialog.dismiss();
        }
    }

    private final EditText input;
    private final Button ok;

    public f_2(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        ok = new Button(context);
        ok.setText("确定");
        layout.addView(input);
        layout.addView(ok);
        setContentView(layout);
    }

    public void g(c_2 callback) {
        ok.setOnClickListener(v -> callback.b(this));
    }

    public String b() {
        return input.getText().toString();
    }
}
