/*
 * Compares o1 to o2 by getOrder() in ascending order, with null first; arguments that are not
 * DocumentItem fail the cast.
 */
package app.ui.main.document

import data.db.bean.PhotoDaoBean as DocumentItem

class FolderOrderReverseComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as DocumentItem).getOrder(),
            (o2 as DocumentItem).getOrder()
        )
    }
}
