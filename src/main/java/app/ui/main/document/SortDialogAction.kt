/*
 * Shows the sort dialog. The dialog is created once and cached on the fragment, so later calls
 * reuse the same instance. Each call replaces the select listener, shows the dialog under the tag
 * "sortDialog", marks the fragment's currentIndex as selected and sets the sort-shown flag to
 * false. Choosing an option maps its view id to a sort type from 0 to 5 with a fixed direction and
 * refreshes the list.
 */
package app.ui.main.document

import app.dialog.SortDialog
import com.mh.scan.skymutual.R

/**
 * Implements () -> Unit, so an instance can be passed anywhere a callback with no arguments is
 * expected.
 */
class SortDialogAction(private val actions: SortActions) : () -> Unit {
    override fun invoke() {
        if (actions.fragment.sortDialog == null) {
            actions.fragment.sortDialog = SortDialog(actions.fragment.requireActivity())
        }

        // The listener is set again on every call and replaces the previous one on the cached
        // dialog.
        actions.fragment.sortDialog!!.setOnSelectListener(object : SortDialog.OnSelectListener {
            override fun onSelect(v: Int) {

                // An id that matches no branch leaves the sort type and direction unchanged and
                // skips the refresh.
                when(v) {

                    // Each option sets a sort type from 0 to 5 and its direction, then refreshes.
                    R.id.ly_sort_asc -> {
                        // For example, ly_sort_asc gives type 4 ascending and ly_sort_desc gives
                        // type 5 descending.
                        actions.fragment.setSortType(4)
                        actions.fragment.setAscending( true)
                        actions.fragment.refreshList()
                    }

                    R.id.ly_sort_desc -> {
                        actions.fragment.setSortType(5)
                        actions.fragment.setAscending( false)
                        actions.fragment.refreshList()
                    }
                    R.id.ln_sort_ctime -> {
                        actions.fragment.setSortType(0)
                        actions.fragment.setAscending( false)
                        actions.fragment.refreshList()
                    }
                    R.id.ln_sort_ltime -> {
                        actions.fragment.setSortType(1)
                        actions.fragment.setAscending( true)
                        actions.fragment.refreshList()
                    }

                    R.id.ln_sort_init -> {
                        actions.fragment.setSortType(2)
                        actions.fragment.setAscending( false)
                        actions.fragment.refreshList()
                    }

                    R.id.ln_sort_drop -> {
                        actions.fragment.setSortType(3)
                        actions.fragment.setAscending( true)
                        actions.fragment.refreshList()
                    }

                }


            }
        })

        actions.fragment.sortDialog!!.showByTag(actions.fragment.childFragmentManager, "sortDialog")

        // The selection is applied after showing, from currentIndex, which this class reads but
        // never updates.
        actions.fragment.sortDialog!!.setSelected(actions.fragment.currentIndex)

        actions.fragment.setSortShown(false)
    }
}
