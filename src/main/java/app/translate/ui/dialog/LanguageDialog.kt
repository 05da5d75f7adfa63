/*
 * Shows two spinners, one for the source over LANGUAGES and one for the target over TARGETS. On
 * confirm it hands the chosen codes and labels to the listener and closes. The caller sets the
 * fragment manager and the listener, then calls show(); onCreateView inflates the layout and
 * onViewCreated wires it.
 */
package app.translate.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mh.scan.skymutual.R

/** Picks the languages of a translation: source (or 自动检测) and target, as codes and names. */
class LanguageDialog() : DialogFragment() {
    /**
     * Set only through setSupportFragmentManager; show() dereferences it with !!, so calling
     * show() before that throws NullPointerException.
     */
    private var manager: FragmentManager? = null
    private var listener: ((String, String, String, String) -> Unit)? = null

    constructor(activity: Activity) : this()

    fun setSupportFragmentManager(manager: FragmentManager) {
        this.manager = manager
    }

    /**
     * Arguments arrive as code from, code to, label from, label to, e.g. ("auto", "en", "自动检测",
     * "英语").
     */
    fun setOnConfirmListener(listener: (from: String, to: String, fromTxt: String, toTxt: String) -> Unit) {
        this.listener = listener
    }

    fun show() = show(manager!!, "LanguageDialog")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_language, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val from = view.findViewById<Spinner>(R.id.sp_from)
        val to = view.findViewById<Spinner>(R.id.sp_to)
        from.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, LANGUAGES.map { it.second })
        to.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, TARGETS.map { it.second })
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // Spinner positions index the same lists the adapters were built from; the target list
            // lacks "auto", so position 0 of sp_to is "en".
            val source = LANGUAGES[from.selectedItemPosition]
            val target = TARGETS[to.selectedItemPosition]
            listener?.invoke(source.first, target.first, source.second, target.second)
            dismiss()
        }
    }

    companion object {
        val LANGUAGES = listOf("auto" to "自动检测", "en" to "英语", "zh" to "中文", "jp" to "日语", "kor" to "韩语", "fra" to "法语", "de" to "德语", "ru" to "俄语")
        /**
         * Drops the first pair, so "auto" can be a source but never a target.
         */
        val TARGETS = LANGUAGES.drop(1)
    }
}
