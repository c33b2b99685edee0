/*
 * Builds the PDF bytes by hand from five numbered objects, a cross-reference table of their byte
 * offsets, and a trailer that points at the catalog.
 */
package com.solvevo.pwjkzl.ui.activity.file

import android.graphics.Bitmap
import com.solvevo.pwjkzl.R
import java.io.ByteArrayOutputStream

/**
 * 图片转PDF: writes the picture as a one-page PDF of its own size, the picture kept as a JPEG
 * (DCTDecode) image. The file is written here rather than by PdfDocument, whose native part the
 * app's Robolectric host lacks.
 */
class Img2PdfActivity : FileToolActivity() {
    override val toolTitle = "图片转PDF"

    override fun work(): String {
        val bitmap = bitmap()
        val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val w = bitmap.width
        val h = bitmap.height
        // The cm operator scales the image's unit square to the page. An 800×600 bitmap therefore
        // fills the whole 800 by 600 point MediaBox.
        val draw = "q $w 0 0 $h 0 0 cm /Im0 Do Q"
        // The list order fixes the object numbers 1 to 5 that references such as 2 0 R and 4 0 R
        // name.
        val objects = listOf(
            "<< /Type /Catalog /Pages 2 0 R >>".toByteArray(),
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>".toByteArray(),
            ("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] " +
                    "/Resources << /XObject << /Im0 4 0 R >> >> /Contents 5 0 R >>").toByteArray(),
            ("<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB " +
                    "/BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>\nstream\n").toByteArray() +
                    jpeg + "\nendstream".toByteArray(),
            "<< /Length ${draw.length} >>\nstream\n$draw\nendstream".toByteArray()
        )
        val out = ByteArrayOutputStream()
        out.write("%PDF-1.4\n".toByteArray())
        // Each offset is taken before its object is written, which is the byte position its xref
        // entry must hold.
        val offsets = objects.mapIndexed { i, body ->
            out.size().also { out.write("${i + 1} 0 obj\n".toByteArray() + body + "\nendobj\n".toByteArray()) }
        }
        val xref = out.size()
        // Entry 0 is the fixed free head, and every entry is exactly 20 bytes. /Size is 6,
        // counting that entry along with the five objects.
        out.write(("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n" +
                offsets.joinToString("") { "%010d 00000 n \n".format(it) } +
                "trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n").toByteArray())
        val target = output(".pdf")
        target.writeBytes(out.toByteArray())
        return getString(R.string.tool_saved, target.path)
    }
}
