/* Stand-in for the photo-picker library's options (see PhotoPick): where picked files are kept. */
package com.rain.crow;

public class PhotoPickOptions {
    public String photoPickAuthority;
    public int backIcon;
    public String filePath;
    public String imagePath;
    public int photoPickThemeColor;
}
