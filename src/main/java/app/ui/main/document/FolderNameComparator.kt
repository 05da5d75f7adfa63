/*
 * Sorts DocumentItem values by name, ascending; compareValues puts null names first, and other
 * argument types fail the cast.
 */
package app.ui.main.document

import data.db.bean.PhotoDaoBean as DocumentItem

class FolderNameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as DocumentItem).getName(), (o2 as DocumentItem).getName())
    }
}
