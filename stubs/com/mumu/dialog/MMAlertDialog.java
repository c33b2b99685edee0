/* Stand-in for the mumu dialogs library (see MMLoading): a real two-button alert dialog. */
package com.mumu.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class MMAlertDialog {
    private MMAlertDialog() {
    }

    public static Dialog showDialog(Context context, String title, String message, String cancelText,
                                    String confirmText, boolean cancelable,
                                    DialogInterface.OnClickListener cancelListener,
                                    DialogInterface.OnClickListener confirmListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setNegativeButton(cancelText, cancelListener)
                .setPositiveButton(confirmText, confirmListener)
                .create();
        dialog.show();
        return dialog;
    }
}
