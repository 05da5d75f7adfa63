/*
 * Wraps the sort action as a no-argument function and gives shorter names to stored records.
 */
package app.ui.main.document

import data.db.bean.PhotoDaoBean

/** The sort button's action: opens the sort dialog for the fragment. */
class SortListener(val fragment: DocumentListFragment) : () -> Unit {
    /**
     * Builds a SortDialogAction with this listener and invokes it at once.
     */
    override fun invoke() = SortDialogAction(this)()
}

typealias SortActions = SortListener

/** Folders and their children are stored records. */
typealias Folder = PhotoDaoBean

typealias Child = PhotoDaoBean
