/*
 * Plain stand-in for Tencent's X5 web kernel, which is not served: no kernel is loaded, and the
 * callback is told so (onViewInitFinished(false)).
 */
package com.tencent.smtt.sdk;

import android.content.Context;

import java.util.Map;

public final class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean loaded);
    }

    private QbSdk() {
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public static void initTbsSettings(Map<String, Object> settings) {
    }
}
