/*
 * Asks for a file name and exports the scan on confirm. write picks the app's documents folder and
 * writes the QR text when there are no page paths, otherwise a PDF built with PdfDocument. An
 * IOException becomes the empty path, and the dialog closes before the listener hears the path.
 */
package common.dialog.base

import android.content.Context
import android.app.Dialog
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.os.Bundle
import android.os.Environment
import android.widget.EditText
import android.widget.TextView
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Exports a scan under a name the user may change (the title, else one made of the time): the QR
 * text as a .txt file, the pages as a .pdf with one page per picture. The listener gets the written
 * file's path, or "" when nothing could be written.
 */
class ExportDialog(context: Context, private val time: Long, private val title: String?, private val photo: Photo?) :
    Dialog(context) {
    interface OnExportListener {
        fun onFinish(path: String)
    }

    private var listener: OnExportListener? = null

    fun setOnExportListener(listener: OnExportListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_text)
        val name = findViewById<EditText>(R.id.et_name)
        // Without a title, the name is "扫描_" followed by eight date digits, an underscore and six
        // clock digits taken from time.
        name.setText(if (title.isNullOrEmpty()) "扫描_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(Date(time)) else title)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val path = try {
                // A name of only blanks falls back to the time in milliseconds; a file of the same
                // name is overwritten.
                write(name.text.toString().trim().ifEmpty { time.toString() })
            } catch (e: IOException) {
                ""
            }
            dismiss()
            listener?.onFinish(path)
        }
    }

    private fun write(name: String): String {
        // Uses internal storage when external storage is unavailable.
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: File(context.filesDir, "documents")
        dir.mkdirs()
        val pages = photo?.paths.orEmpty()
        if (pages.isEmpty()) {
            // With no pages and no QR text, nothing is written and "" is returned.
            val text = photo?.qrText ?: return ""
            return File(dir, "$name.txt").apply { writeText(text) }.absolutePath
        }
        val pdf = PdfDocument()
        try {
            pages.forEachIndexed { i, path ->
                val bitmap = BitmapFactory.decodeFile(path) ?: throw IOException("not a picture: $path")
                // Each page is its picture's pixel size; numbering starts at 1.
                val page = pdf.startPage(PdfDocument.PageInfo.Builder(bitmap.width, bitmap.height, i + 1).create())
                page.canvas.drawBitmap(bitmap, 0f, 0f, null)
                pdf.finishPage(page)
            }
            val file = File(dir, "$name.pdf")
            file.outputStream().use { pdf.writeTo(it) }
            return file.absolutePath
        } finally {
            // Runs whether the pages were written or an exception is leaving.
            pdf.close()
        }
    }
}
