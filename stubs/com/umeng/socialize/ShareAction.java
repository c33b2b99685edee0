/* Plain stand-in for Umeng's share SDK (see PlatformConfig): it accepts the calls and shares nothing. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public void share() {
    }
}
