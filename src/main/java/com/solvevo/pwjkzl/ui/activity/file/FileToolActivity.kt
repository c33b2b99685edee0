package com.solvevo.pwjkzl.ui.activity.file

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.base.BaseActivity
import com.solvevo.pwjkzl.bean.FileInfo
import com.solvevo.pwjkzl.ui.activity.carw.GlideImageLoader
import com.solvevo.pwjkzl.utils.click
import java.io.File
import java.io.FileOutputStream

/**
 * A tool screen for the picked file in the extra "file" (FileUtil's JSON): it shows the file, and
 * its start button (or format buttons) writes the result into the app's Tools folder.
 */
abstract class FileToolActivity : BaseActivity() {

    lateinit var file: FileInfo

    abstract val toolTitle: String

    /** Makes the result from the source file and tells what was made. */
    abstract fun work(): String

    override fun layoutId(): Int = R.layout.activity_file_tool

    override fun initData() {
        file = Gson().fromJson(intent.getStringExtra("file"), FileInfo::class.java)
    }

    override fun initView() {
        setTop(toolTitle)
        GlideImageLoader().displayImage(this, file.filePath, findViewById(R.id.ivFile))
        findViewById<TextView>(R.id.tvFile).text = file.fileName + "  " + FileActivity.size(file.fileSize)
        click(findViewById<Button>(R.id.btnStart)) { showResult { work() } }
    }

    override fun start() {}

    fun showResult(job: () -> String) {
        findViewById<TextView>(R.id.tvResult).text = try {
            job()
        } catch (e: Exception) {
            getString(R.string.tool_failed, e.message)
        }
        findViewById<TextView>(R.id.tvResult).visibility = View.VISIBLE
    }

    fun output(suffix: String): File {
        val dir = File(getExternalFilesDir(null), "Tools").apply { mkdirs() }
        return File(dir, File(file.filePath).nameWithoutExtension + suffix)
    }

    fun bitmap(): Bitmap = BitmapFactory.decodeFile(file.filePath) ?: throw IllegalArgumentException(file.fileName)

    fun save(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, target: File): File {
        FileOutputStream(target).use { bitmap.compress(format, quality, it) }
        return target
    }
}
