/*
 * Switches the fragment's header into search mode on click: through ImageRotateUtil.runAction it
 * rotates the search icon, empties the search field, hides ly_top and shows ly_search.
 */
package app.ui.main.document

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.util.ImageRotateUtil
import com.mh.scan.skymutual.R

class SearchClickListener(
    private val fragment: DocumentListFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        var con = fragment.requireActivity()
        ImageRotateUtil.runAction(con, {
            var iv_search = fragment.requireView().findViewById<ImageView>(R.id.iv_search)
            ImageRotateUtil.rotateView(iv_search)
            // Every lookup goes through requireView(), which throws if the fragment's view has
            // been destroyed when the action runs.
            fragment.requireView().findViewById<EditText>(R.id.et_search_content).setText("")
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_top).visibility = View.GONE
            fragment.requireView().findViewById<LinearLayout>(R.id.ly_search).visibility =
                View.VISIBLE
        })
    }
}
