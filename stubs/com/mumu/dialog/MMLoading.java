/* Stand-in for the mumu dialogs library, which is not served: a real loading dialog with a message. */
package com.mumu.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class MMLoading extends ProgressDialog {
    private MMLoading(Context context) {
        super(context);
    }

    public static class Builder {
        private final MMLoading loading;

        public Builder(Context context) {
            loading = new MMLoading(context);
        }

        public Builder setMessage(String message) {
            loading.setMessage(message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            loading.setCancelable(cancelable);
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            loading.setCanceledOnTouchOutside(cancelOutside);
            return this;
        }

        public MMLoading create() {
            return loading;
        }
    }
}
