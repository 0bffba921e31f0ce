/*
 * Inflates custom_dialog in the DialogStyle theme and keeps its title, message and OK views, so
 * callers fill them before calling show().
 */
package com.application.deliveryone.Utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.application.deliveryone.R;

/**
 * A dialog with a title, a message and an OK button that its callers bind.
 */
public class CustomDialog extends Dialog {
    /**
     * Public so GeneralFunction can set its click listener each time a message is shown.
     */
    public Button okButton;
    TextView title, message;

    public CustomDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.custom_dialog);
        title = findViewById(R.id.dialog_title);
        message = findViewById(R.id.dialog_message);
        okButton = findViewById(R.id.btn_ok);
    }

    /**
     * Writes into the layout's own title view, not the window title.
     */
    @Override
    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }
}
