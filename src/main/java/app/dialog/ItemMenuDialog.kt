/*
 * Shows a file's name and item count with rename, move, delete and cancel actions, as a dialog
 * fragment styled in onCreate. Once initViews runs, the click handlers are bound and the count is
 * parsed from a JSON array of FileItem. Cancel dismisses the dialog. The other three actions only
 * report a code to the listener and leave closing to it.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.data.model.FileItem
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mh.scan.skymutual.R

class ItemMenuDialog(mContext: Context?, val title: String, val sizeJson: String) : BaseDialogFragment() {
    // The framework re-creates a shown dialog through this constructor after a rotation or restore.
    constructor() : this(null, "", "[]")

    private var operationListener: OperationListener? = null

    fun setOperationListener(listener: OperationListener?) {
        operationListener = listener
    }

    override fun initViews(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupClickListeners()
    }

    override fun getLayoutId() = R.layout.dialog_item_menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.ItemMenuDialog)

    }

    fun setupClickListeners() {

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        bindFileInfo(title, sizeJson)

        requireView().findViewById<TextView>(R.id.tv_rename).setOnClickListener {
            operationListener?.onOperation(0)
        }

        requireView().findViewById<TextView>(R.id.tv_move).setOnClickListener {
            operationListener?.onOperation(1)
        }

        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            operationListener?.onOperation(2)
        }
    }

    // 显示名称和条目数量
    fun bindFileInfo(title: String, size: String) {
        // This does nothing until the fragment's view exists. An empty string makes Gson return
        // null, which leaves the count untouched, while malformed JSON throws.
        view?.findViewById<TextView>(R.id.tv_title)?.let { tvTitle ->

            tvTitle.text = title
            val type = object : TypeToken<List<FileItem>>() {}.type
            val list = Gson().fromJson<List<FileItem>>(size, type)
            list?.let {
                // For example, a two-element array shows 2项.
                requireView().findViewById<TextView>(R.id.tv_size).text = "${it.size}项"
            }
        }
    }

    fun updateFileInfo(title: String, size: String) {
        bindFileInfo(title, size)
    }

    interface OperationListener {
        fun onOperation(type: Int) // 0:重命名, 1:移动, 2:删除
    }

    companion object {
        /** Groups the digits of an integer in threes: "1234567" gives "1,234,567". */
        fun formatNumber(number: String) = number.reversed().chunked(3).joinToString(",").reversed()
    }
}
