/*
 * Stand-in for the photo-picker library (com.rain.crow), which is not served: a small working
 * replacement that picks one file through the system's picker (PhotoPickActivity) and hands its
 * path back to the callback.
 */
package com.rain.crow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.rain.crow.bean.MediaData;

import java.util.ArrayList;

public final class PhotoPick {
    public interface Callback {
        void onPick(ArrayList<MediaData> list);
    }

    static Context context;
    static PhotoPickOptions options;
    static Callback callback;

    private PhotoPick() {
    }

    public static void init(Context context, PhotoPickOptions options) {
        PhotoPick.context = context.getApplicationContext();
        PhotoPick.options = options;
    }

    public static void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** mimeType 1 picks a picture, 2 a video. */
    public static void pick(Activity activity, int mimeType, Callback callback) {
        PhotoPick.callback = callback;
        activity.startActivity(new Intent(activity, PhotoPickActivity.class)
                .putExtra(PhotoPickActivity.TYPE, mimeType == 2 ? "video/*" : "image/*"));
    }
}
