/* Plain stand-in for Umeng's share SDK (see PlatformConfig): the web card to share. */
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public String title;
    public String description;

    public UMWeb(String url) {
        this.url = url;
    }
}
