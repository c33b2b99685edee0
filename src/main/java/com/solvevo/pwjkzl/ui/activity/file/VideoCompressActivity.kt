package com.solvevo.pwjkzl.ui.activity.file

import com.solvevo.pwjkzl.R
import transcode.VideoCompressor

/** 视频压缩: hands the video to the compressor and shows both sizes. */
class VideoCompressActivity : FileToolActivity() {
    override val toolTitle = "视频压缩"

    override fun work(): String {
        val target = VideoCompressor.compress(file.filePath, output("_compress." + file.fileName.substringAfterLast('.')).path)
        return getString(R.string.tool_compressed, FileActivity.size(file.fileSize), FileActivity.size(target.length()), target.path)
    }
}
