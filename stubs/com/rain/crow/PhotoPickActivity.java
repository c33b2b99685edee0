/*
 * Stand-in for the photo-picker library's screen (see PhotoPick): opens the system's picker for
 * the asked type and hands the picked file's path to PhotoPick's callback. A file the picker gives
 * as content is first copied into the options' filePath (or the cache).
 */
package com.rain.crow;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.rain.crow.bean.MediaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickActivity extends Activity {
    static final String TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(getIntent().getStringExtra(TYPE)), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            ArrayList<MediaData> list = new ArrayList<>();
            list.add(new MediaData(path(data.getData())));
            PhotoPick.callback.onPick(list);
        } catch (Exception e) {
            PhotoPick.toast("文件读取失败");
        }
    }

    private String path(Uri uri) throws Exception {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String dir = PhotoPick.options != null && PhotoPick.options.filePath != null
                ? PhotoPick.options.filePath : getCacheDir().getPath();
        File file = new File(dir, uri.getLastPathSegment().replace('/', '_'));
        file.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
