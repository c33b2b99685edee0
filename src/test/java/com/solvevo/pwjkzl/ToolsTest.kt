/*
 * Tests the file list and the file tools on real files in the device's storage. open passes a file
 * to a tool screen the same way the picker path does: as FileInfo JSON in the "file" extra, with
 * isPhoto set. saved reads the output path from the screen's result text and checks the file's
 * first bytes against the signature of the expected kind. The tests cover the JPEG, WebP and PDF
 * writers, the video compressor, and a failure on a file that is not a picture.
 */
package com.solvevo.pwjkzl

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.solvevo.pwjkzl.ui.activity.file.FileActivity
import com.solvevo.pwjkzl.ui.activity.file.IMGCompressActivity
import com.solvevo.pwjkzl.ui.activity.file.Img2PdfActivity
import com.solvevo.pwjkzl.ui.activity.file.ImgShowActivity
import com.solvevo.pwjkzl.ui.activity.file.VideoCompressActivity
import com.solvevo.pwjkzl.utils.FileUtil
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class ToolsTest : AppTest() {
    @Test
    fun theFileListShowsTheFilesOfItsKind() {
        // The folder holds one txt and one pdf file, so a list for "txt" must show exactly one
        // row.
        val dir = File(Environment.getExternalStorageDirectory(), "Documents").apply { mkdirs() }
        File(dir, "notes.txt").writeText("hello")
        File(dir, "report.pdf").writeText("%PDF-1.4")
        val list = launch(FileActivity::class.java, Intent().putExtra("file", "txt"))
        val rows = list.findViewById<RecyclerView>(R.id.rvFile)!!
        waitFor("the list") { rows.adapter!!.itemCount > 0 }
        clickRow(rows, "notes.txt")
        assertEquals(1, rows.adapter!!.itemCount)
        // The empty note is hidden when the list has rows, and shown for "cad", where no file
        // matches.
        assertEquals(View.GONE, list.findViewById<View>(R.id.tvEmpty)!!.visibility)

        val none = launch(FileActivity::class.java, Intent().putExtra("file", "cad"))
        waitFor("the empty note") { none.findViewById<View>(R.id.tvEmpty)!!.visibility == View.VISIBLE }
    }

    private fun <T : android.app.Activity> open(cls: Class<T>, file: File): T = launch(cls,
        Intent().putExtra("file", Gson().toJson(FileUtil.getFileInfoFromFile(file))).putExtra("isPhoto", true))

    /** The file the screen says it saved, checked to begin with [magic]. */
    private fun saved(screen: android.app.Activity, magic: String): File {
        val result = screen.findViewById<TextView>(R.id.tvResult)!!.text.toString()
        // The output path is everything after the last full-width colon in the result text.
        val file = File(result.substringAfterLast("："))
        assertTrue(result, file.isFile)
        // ISO-8859-1 maps each character of the signature to one byte, so the signature can be
        // compared with the file's leading bytes.
        assertArrayEquals(result, magic.toByteArray(Charsets.ISO_8859_1), file.readBytes().copyOf(magic.length))
        return file
    }

    @Test
    fun thePictureToolsWriteFilesOfTheirKind() {
        val picture = png()
        val convert = open(ImgShowActivity::class.java, picture)
        convert.findViewById<View>(R.id.btnJpg)!!.performClick()
        saved(convert, "\u00FF\u00D8\u00FF")
        convert.findViewById<View>(R.id.btnWebp)!!.performClick()
        saved(convert, "RIFF")

        val compress = open(IMGCompressActivity::class.java, picture)
        compress.findViewById<View>(R.id.btnStart)!!.performClick()
        saved(compress, "\u00FF\u00D8\u00FF")

        val pdf = open(Img2PdfActivity::class.java, picture)
        pdf.findViewById<View>(R.id.btnStart)!!.performClick()
        saved(pdf, "%PDF")
    }

    @Test
    fun theVideoToolHandsTheVideoToItsCompressor() {
        val video = File(Environment.getExternalStorageDirectory(), "clip.mp4")
        video.writeBytes(ByteArray(4096) { it.toByte() })
        val compress = open(VideoCompressActivity::class.java, video)
        compress.findViewById<View>(R.id.btnStart)!!.performClick()
        // The input starts with bytes 0 and 1 and is 4096 bytes long; the output keeps both, so
        // the bytes reach the saved file at their full length.
        assertEquals(4096L, saved(compress, "\u0000\u0001").length())
    }

    @Test
    fun aFileThatIsNoPictureFails() {
        val text = File(Environment.getExternalStorageDirectory(), "not-a-picture.png").apply { writeText("text") }
        val compress = open(IMGCompressActivity::class.java, text)
        compress.findViewById<View>(R.id.btnStart)!!.performClick()
        val result = compress.findViewById<TextView>(R.id.tvResult)!!.text.toString()
        // A text file named .png cannot be decoded, so the result text starts with the failure
        // message and no output file is checked.
        assertTrue(result, result.startsWith("处理失败"))
    }
}
