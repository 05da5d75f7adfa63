/*
 * Sorts DocumentItem values by the key ImageRotateUtil.toSortKey derives from each item's sort
 * text, compared ascending with compareValues; arguments of any other type fail the cast.
 */
package app.ui.main.document

import data.db.bean.PhotoDaoBean as DocumentItem
import app.common.util.ImageRotateUtil

class FolderSortKeyComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            ImageRotateUtil.toSortKey((o1 as DocumentItem).getSortText()),
            ImageRotateUtil.toSortKey((o2 as DocumentItem).getSortText())
        )
    }
}
