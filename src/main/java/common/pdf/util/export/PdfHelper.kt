/*
 * Writes pictures as a PDF by hand. addImage adds a picture to the list kept for a PDF path,
 * decodes the whole list, and has write lay out the catalog, the page tree and three objects per
 * page. A cross-reference table of each object's byte offset follows.
 */
package common.pdf.util.export

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Writes pictures into a PDF file, one page per picture, each page the size of its picture.
 * (android.graphics.pdf.PdfDocument has no working native half under the JVM test runtime, so the
 * file is written here: JPEG pictures in a plain PDF 1.4 body.)
 */
object PdfHelper {
    /**
     * Held for the life of the process; an existing file is never read back, so a new process
     * starts from an empty list and overwrites the file.
     */
    private val documents = HashMap<String, MutableList<String>>()

    /** Adds the picture as the last page of the PDF at pdfPath and writes the file again with all its pages. */
    fun addImage(imagePath: String, pdfPath: String) {
        val images = documents.getOrPut(pdfPath) { mutableListOf() }
        images.add(imagePath)
        val file = File(pdfPath)
        file.parentFile?.mkdirs()
        // Pictures that fail to decode are dropped, so the file can have fewer pages than were
        // added.
        file.writeBytes(write(images.mapNotNull { BitmapFactory.decodeFile(it) }))
    }

    private fun write(pages: List<Bitmap>): ByteArray {
        val out = ByteArrayOutputStream()
        val offsets = mutableListOf<Int>()
        fun obj(vararg parts: ByteArray) {
            // An object's number is its place in offsets, so objects must be written in number
            // order.
            offsets.add(out.size())
            out.write("${offsets.size} 0 obj\n".toByteArray())
            parts.forEach { out.write(it) }
            out.write("\nendobj\n".toByteArray())
        }
        out.write("%PDF-1.4\n".toByteArray())
        // 1 catalog, 2 page tree, then for each page: the page, its content and its picture.
        obj("<< /Type /Catalog /Pages 2 0 R >>".toByteArray())
        // Page i is object 3 + 3i: two pages list 3 and 6, with contents 4 and 7 and pictures 5
        // and 8.
        val kids = pages.indices.joinToString(" ") { "${3 + it * 3} 0 R" }
        obj("<< /Type /Pages /Kids [$kids] /Count ${pages.size} >>".toByteArray())
        pages.forEachIndexed { i, bitmap ->
            val page = 3 + i * 3
            val w = bitmap.width
            val h = bitmap.height
            val jpeg = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
            // Stretches the image's unit square over the whole w × h page.
            val content = "q $w 0 0 $h 0 0 cm /Im0 Do Q".toByteArray()
            obj("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] /Resources << /XObject << /Im0 ${page + 2} 0 R >> >> /Contents ${page + 1} 0 R >>".toByteArray())
            obj("<< /Length ${content.size} >>\nstream\n".toByteArray(), content, "\nendstream".toByteArray())
            obj(
                "<< /Type /XObject /Subtype /Image /Width $w /Height $h /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length ${jpeg.size} >>\nstream\n".toByteArray(),
                jpeg, "\nendstream".toByteArray()
            )
        }
        val xref = out.size()
        out.write("xref\n0 ${offsets.size + 1}\n0000000000 65535 f \n".toByteArray())
        // Ten-digit offsets make every entry 20 bytes long.
        offsets.forEach { out.write(String.format("%010d 00000 n \n", it).toByteArray()) }
        // Size includes the free entry 0, so two pages give 9.
        out.write("trailer\n<< /Size ${offsets.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n".toByteArray())
        return out.toByteArray()
    }
}
