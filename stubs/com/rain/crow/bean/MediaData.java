/* Stand-in for the photo-picker library's result (see PhotoPick): the picked file's paths. */
package com.rain.crow.bean;

public class MediaData {
    private final String originalPath;

    public MediaData(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    /** The system picker takes no photo, compresses and clips nothing: these stay null. */
    public String getCameraImagePath() {
        return null;
    }

    public String getCompressionPath() {
        return null;
    }

    public String getClipImagePath() {
        return null;
    }
}
