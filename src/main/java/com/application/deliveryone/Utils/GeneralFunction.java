package com.application.deliveryone.Utils;

import android.app.ProgressDialog;
import android.content.Context;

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

    public static void showProgressDailog(Context context, String message, boolean cancelable) {
        hideProgressDailog();
        progressDialog = ProgressDialog.show(context, null, message, true, cancelable);
    }

    public static void hideProgressDailog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
