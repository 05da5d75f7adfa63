/*
 * Shows recognized text entries one page at a time in an editable field, and lets the user page
 * through them, copy or share the current text, and close with a result. The constructor list is
 * read through pageIndex, which is 1-based, and the text watcher writes each edit back into the
 * entry for the current page. Clicks are reported to listener as integer codes. initViews runs
 * from onContentViewCreated, because every lookup goes through requireView and so needs the
 * inflated layout.
 */
package app.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.mh.scan.skymutual.R
import com.ocr.bean.WordsResultBean
import app.common.util.ToastUtil
import app.dialog.BaseDialogFragment
import app.share.util.ext.shareText
import app.common.util.ImageRotateUtil

/**
 * mContext is cast to Activity for the copy, share and complete actions, so it must be an
 * Activity. wordsResults is the caller's own list, so edited words stay in the same
 * WordsResultBean objects after the dialog closes.
 */
class BaiduOCRresultDialog(val mContext: Context, var wordsResults: MutableList<WordsResultBean>?): BaseDialogFragment() {
    interface ActionListener {
        /**
         * The codes sent are 0 for the top back icon, 1 for complete, 3 for the previous page and
         * 4 for the next page.
         */
        fun onAction(index: Int)
    }

    var listener: ActionListener? = null
    /**
     * This is 1-based, so entry pageIndex - 1 is the one shown; for three entries it ranges from 1
     * to 3.
     */
    var pageIndex = 1

    @SuppressLint("SuspiciousIndentation")
    fun initViews() {

        requireView().findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            listener?.onAction(0)
        }
        // Nothing in this block runs when wordsResults is null, so paging, the check toggle and
        // the text watcher are then never set up.
        wordsResults?.apply {
            requireView().findViewById<EditText>(R.id.et_content).apply {
                setText(get(pageIndex - 1).words)
            }
            // With one entry the page selector stays at its layout default and the navigation
            // buttons are not updated.
            if(size > 1) {
                requireView().findViewById<LinearLayout>(R.id.ly_selector_index).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_photo_number).text =
                    "$pageIndex/${size}"
                updateNavigationButtons()
            }
            requireView().findViewById<TextView>(R.id.tv_photo_number).isSelected = false
            // Each click flips the selected state. When selected, the drawable and label change
            // and ly_content is hidden; when not, they are restored and ly_content is shown again.
            requireView().findViewById<TextView>(R.id.tv_check_photo).setOnClickListener {
                requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected =
                    !requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected
                if (requireView().findViewById<TextView>(R.id.tv_check_photo).isSelected) {
                    requireView().findViewById<TextView>(R.id.tv_check_photo)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            resources.getDrawable(R.mipmap.ocr_check_hide),
                            null
                        )
                    requireView().findViewById<TextView>(R.id.tv_check_photo).text = "隐藏图片"
                    requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.GONE
                    ImageRotateUtil.rotate(requireView().findViewById<TextView>(R.id.tv_check_photo))
                } else {
                    requireView().findViewById<TextView>(R.id.tv_check_photo)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            resources.getDrawable(R.mipmap.ocr_check_show),
                            null
                        )
                    requireView().findViewById<TextView>(R.id.tv_check_photo).text = "校验图片"
                    requireView().findViewById<LinearLayout>(R.id.ly_content).visibility = View.VISIBLE

                }
            }
            requireView().findViewById<ImageView>(R.id.iv_back_photo).setOnClickListener {
                pageIndex--
                requireView().findViewById<TextView>(R.id.tv_photo_number).text =
                    "$pageIndex/${wordsResults!!.size}"
                // setText fires the watcher registered below, which stores the trimmed text back
                // into the newly shown entry.
                requireView().findViewById<EditText>(R.id.et_content)
                    .setText(wordsResults!![pageIndex - 1].words)
                // Disabling the button at each end is what keeps pageIndex within 1..size, since
                // the handlers themselves do no bounds check.
                updateNavigationButtons()
                listener?.onAction(3)
            }
            requireView().findViewById<ImageView>(R.id.iv_next_photo).setOnClickListener {

                pageIndex++
                requireView().findViewById<TextView>(R.id.tv_photo_number).text =
                    "$pageIndex/${wordsResults!!.size}"
                requireView().findViewById<EditText>(R.id.et_content)
                    .setText(wordsResults!![pageIndex - 1].words)
                updateNavigationButtons()
                listener?.onAction(4)
            }
        }

        // The copied text is the trimmed field content, not the stored entry.
        requireView().findViewById<TextView>(R.id.tv_copy).setOnClickListener {

            ImageRotateUtil.runAction(mContext as Activity) {
                val cm =
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(
                    ClipData.newPlainText(
                        "拍图识字",
                        (requireView().findViewById<EditText>(R.id.et_content)
                            .text).toString().trim()
                    )
                )
                ToastUtil.show("复制成功")
            }
        }
        requireView().findViewById<TextView>(R.id.tv_share).setOnClickListener {

            ImageRotateUtil.runAction(mContext as Activity){
                mContext.shareText(
                    (requireView().findViewById<EditText>(R.id.et_content)
                        .text).toString().trim()
                )
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ly_complte).setOnClickListener {

            ImageRotateUtil.runFinishAction(mContext as Activity) {
                // Only closes the dialog when someone is listening for the result
                listener?.let {
                    it.onAction(1)
                    dismiss()
                }
            }
        }
        // The watcher is registered after the first setText, so the initial fill does not trigger
        // a write-back. Every later change to the field does.
        requireView().findViewById<EditText>(R.id.et_content).addTextChangedListener(object:
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // This assumes wordsResults is non-null and pageIndex is in range, which holds
                // because this runs only inside the non-null block.
                wordsResults!![pageIndex - 1].words = s.toString().trim()
            }

        })
    }

    // First page disables "back", last page disables "next"
    fun updateNavigationButtons() {
        // The first-page branch is tested before the last-page one, so with a single entry, back
        // is disabled and next stays enabled. For size 3: page 1 disables back, page 2 enables
        // both, page 3 disables next.
        when(pageIndex){
            1 -> {
                requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = false
                requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.edit_page_back_off)
                requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.edit_page_next)
            }
            wordsResults!!.size -> {
                requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.edit_page_back)
                requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = false
                requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.edit_page_next_off)
            }
            else -> {
                requireView().findViewById<ImageView>(R.id.iv_back_photo).isEnabled = true
                requireView().findViewById<ImageView>(R.id.iv_back_photo).setImageResource(R.mipmap.edit_page_back)
                requireView().findViewById<ImageView>(R.id.iv_next_photo).isEnabled = true
                requireView().findViewById<ImageView>(R.id.iv_next_photo).setImageResource(R.mipmap.edit_page_next)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This is the hook where the content view exists, so initViews can safely call requireView
     * here.
     */
    override fun onContentViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun getLayoutId(): Int {
        // This layout must contain every view ID looked up in initViews and
        // updateNavigationButtons.
        return R.layout.dialog_ocr_result
    }
}
