/* Plain stand-in for Umeng's page statistics (see UMConfigure): it accepts the calls and does nothing. */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
