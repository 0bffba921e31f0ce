package com.application.deliveryone.Utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.application.deliveryone.R;

import java.net.SocketTimeoutException;

public class GeneralFunction {
    private static ProgressDialog progressDialog;

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static void DisplayMessage(final CustomDialog customDialog, String message) {
        customDialog.setMessage(message);
        customDialog.okButton.setOnClickListener(view -> customDialog.dismiss());
        customDialog.show();
    }

    /**
     * Shows the message of a failed reply, the text after the first ':' of "Error:<message>";
     * "anyType{}" and an empty reply carry none and show nothing.
     */
    public static void DisplayError(CustomDialog customDialog, String reply) {
        String[] parts = reply.split(":");
        if (parts.length > 1) {
            DisplayMessage(customDialog, parts[1]);
        }
    }

    /**
     * Shows why a call failed: the fixed connection_timeout text for a timeout, otherwise the
     * throwable's own message.
     */
    public static void DisplayFailure(CustomDialog customDialog, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            DisplayMessage(customDialog, customDialog.getContext().getString(R.string.connection_timeout));
        } else {
            t.printStackTrace();
            DisplayMessage(customDialog, t.getMessage());
        }
    }

    public static void showProgressDialog(Context context, String message, boolean cancelable) {
        hideProgressDialog();
        progressDialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
