package com.solvevo.pwjkzl.ui.activity.file

import android.graphics.Bitmap
import com.solvevo.pwjkzl.R

/** 图片压缩: saves a smaller JPEG copy and shows both sizes. */
class IMGCompressActivity : FileToolActivity() {
    override val toolTitle = "图片压缩"

    override fun work(): String {
        val target = save(bitmap(), Bitmap.CompressFormat.JPEG, 50, output("_compress.jpg"))
        return getString(R.string.tool_compressed, FileActivity.size(file.fileSize), FileActivity.size(target.length()), target.path)
    }
}
