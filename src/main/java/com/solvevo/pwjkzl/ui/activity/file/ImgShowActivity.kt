/*
 * Reuses the tool screen but swaps the start button for three format buttons. Each button stores
 * its format and then runs work, which reads that stored field.
 */
package com.solvevo.pwjkzl.ui.activity.file

import android.graphics.Bitmap
import android.view.View
import android.widget.Button
import com.solvevo.pwjkzl.R
import com.solvevo.pwjkzl.utils.click

/** 图片格式转换: saves the picture again as JPG, PNG or WEBP. */
class ImgShowActivity : FileToolActivity() {
    override val toolTitle = "图片格式转换"

    private var format = Bitmap.CompressFormat.JPEG

    /**
     * super runs first so the base setup, including the start button's listener, exists before
     * that button is hidden.
     */
    override fun initView() {
        super.initView()
        findViewById<View>(R.id.formatRow).visibility = View.VISIBLE
        findViewById<View>(R.id.btnStart).visibility = View.GONE
        click(findViewById<Button>(R.id.btnJpg)) { convert(Bitmap.CompressFormat.JPEG) }
        click(findViewById<Button>(R.id.btnPng)) { convert(Bitmap.CompressFormat.PNG) }
        click(findViewById<Button>(R.id.btnWebp)) { convert(Bitmap.CompressFormat.WEBP) }
    }

    private fun convert(format: Bitmap.CompressFormat) {
        this.format = format
        showResult { work() }
    }

    override fun work(): String {
        // JPEG's enum name would give the extension jpeg, so it is written as jpg; PNG and WEBP
        // become png and webp.
        val ext = if (format == Bitmap.CompressFormat.JPEG) "jpg" else format.name.lowercase()
        val target = save(bitmap(), format, 100, output(".$ext"))
        return getString(R.string.tool_saved, target.path)
    }
}
