/*
 * Lists the files of one kind found anywhere on shared storage, newest first. The extra picks a
 * kind from KINDS, and its extensions set both the title and the filter. start walks the storage
 * on a worker thread, then hands the list to the adapter and shows the empty note on the UI
 * thread. initView reads extensions, so initData has to run before it.
 */
package com.solvevo.pwjkzl.ui.activity.file

import android.os.Environment
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.bean.FileInfo
import com.solvevo.pwjkzl.utils.DateUtil
import com.solvevo.pwjkzl.utils.FileUtil
import kotlinx.android.synthetic.main.activity_file.*
import java.io.File

/** Lists the files of the kind in the extra "file" (pdf, word, ...) found in the device's storage. */
class FileActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<FileInfo, BaseViewHolder>(R.layout.item_file) {
        override fun convert(holder: BaseViewHolder, item: FileInfo) {
            holder.setText(R.id.tvName, item.fileName)
            // Each row shows the size through size() and the modification time; for example, 2048
            // bytes shows as 2.0KB.
            holder.setText(R.id.tvInfo, FileActivity.size(item.fileSize) + "  " + DateUtil.TimeYMDHM(item.time.toString()))
        }
    }

    private lateinit var extensions: List<String>

    override fun layoutId(): Int = R.layout.activity_file

    override fun initData() {
        // A missing extra or an unknown kind gives an empty list, so no file matches and the title
        // lists no extension.
        extensions = KINDS[intent.getStringExtra("file")] ?: emptyList()
    }

    override fun initView() {
        setTop(getString(R.string.file_title, extensions.joinToString("/")))
        rvFile.layoutManager = LinearLayoutManager(this)
        rvFile.adapter = adapter
    }

    override fun start() {
        showLoading()
        Thread {
            // The walk visits every file under storage, so it runs off the main thread. The
            // extension is lowercased before the check, so Report.PDF matches pdf.
            val files = Environment.getExternalStorageDirectory().walkTopDown()
                .filter { it.isFile && it.extension.lowercase() in extensions }
                .map { FileUtil.getFileInfoFromFile(it) }
                .sortedByDescending { it.time }
                .toList()
            // The adapter and views are touched only back on the UI thread.
            runOnUiThread {
                hideLoading()
                adapter.setList(files)
                tvEmpty.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
            }
        }.start()
    }

    companion object {
        /** The file extensions of each kind the tools send. */
        val KINDS = mapOf(
            "pdf" to listOf("pdf"), "word" to listOf("doc", "docx"), "xls" to listOf("xls", "xlsx"),
            "ppt" to listOf("ppt", "pptx"), "cad" to listOf("dwg", "dxf"), "zip" to listOf("zip", "rar", "7z"),
            "txt" to listOf("txt"), "wps" to listOf("wps"), "xps" to listOf("xps"),
            "book1" to listOf("epub", "mobi"), "book2" to listOf("epub", "mobi"), "book3" to listOf("epub", "mobi")
        )

        /**
         * Picks the largest unit the size reaches. 1536 bytes is at least 1024 but below 1048576,
         * so it gives 1.5KB, while 1023 gives 1023B.
         */
        fun size(bytes: Long): String = when {
            bytes >= 1 shl 20 -> "%.1fMB".format(bytes / 1048576.0)
            bytes >= 1 shl 10 -> "%.1fKB".format(bytes / 1024.0)
            else -> "${bytes}B"
        }
    }
}
