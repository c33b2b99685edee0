/* Plain stand-in for Tencent's X5 web kernel (see QbSdk): the names of its loader settings. */
package com.tencent.smtt.export.external;

public final class TbsCoreSettings {
    public static final String TBS_SETTINGS_USE_SPEEDY_CLASSLOADER = "use_speedy_classloader";
    public static final String TBS_SETTINGS_USE_DEXLOADER_SERVICE = "use_dexloader_service";

    private TbsCoreSettings() {
    }
}
