// Stand-in for the VideoEffect library's text input dialog (not served): an edit field and an OK
// button that hands the dialog to the callback; getText() is the typed text.
package com.marvhong.videoeffect.stickers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputDialog extends Dialog {
    public static class Callback {
        /** Confirm: closes the dialog. */
        public void onConfirm(TextInputDialog dialog) {
            dialog.dismiss();
        }
    }

    private final EditText input;
    private final Button ok;

    public TextInputDialog(Context context) {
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

    public void setCallback(Callback callback) {
        ok.setOnClickListener(v -> callback.onConfirm(this));
    }

    public String getText() {
        return input.getText().toString();
    }
}
