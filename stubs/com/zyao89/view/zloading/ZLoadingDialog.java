/*
 * Stand-in for the ZLoading library, which is not served: a real progress dialog with a hint text,
 * drawn as the platform's spinner in the given colour whatever the animation kind.
 */
package com.zyao89.view.zloading;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

public class ZLoadingDialog {
    private final ProgressDialog dialog;
    private int color;

    public ZLoadingDialog(Context context) {
        dialog = new ProgressDialog(context);
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.color = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        dialog.setMessage(text);
        return this;
    }

    public ZLoadingDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ZLoadingDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
        ProgressBar bar = dialog.findViewById(android.R.id.progress);
        if (bar != null) {
            bar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
