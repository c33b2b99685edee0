/* Stand-in for the mumu dialogs library (see MMLoading): a real toast, marked as success or failure. */
package com.mumu.dialog;

import android.content.Context;
import android.widget.Toast;

public class MMToast {
    private final Toast toast;

    private MMToast(Toast toast) {
        this.toast = toast;
    }

    public void show() {
        toast.show();
    }

    public void cancel() {
        toast.cancel();
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean success;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public MMToast create() {
            return new MMToast(Toast.makeText(context, (success ? "✔ " : "✘ ") + message, Toast.LENGTH_SHORT));
        }
    }
}
