package com.solvevo.pwjkzl.ui.activity.file

import android.graphics.pdf.PdfDocument
import com.solvevo.pwjkzl.R
import java.io.FileOutputStream

/** 图片转PDF: writes the picture as a one-page PDF of its own size. */
class Img2PdfActivity : FileToolActivity() {
    override val toolTitle = "图片转PDF"

    override fun work(): String {
        val bitmap = bitmap()
        val document = PdfDocument()
        val page = document.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, 1).create())
        page.canvas.drawBitmap(bitmap, 0f, 0f, null)
        document.finishPage(page)
        val target = output(".pdf")
        FileOutputStream(target).use { document.writeTo(it) }
        document.close()
        return getString(R.string.tool_saved, target.path)
    }
}
