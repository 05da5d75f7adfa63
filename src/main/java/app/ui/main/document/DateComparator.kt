/*
 * Orders items by the time ImageRotateUtil.parseTime derives from each createTime, casting both to
 * FileBean, so other element types throw ClassCastException.
 */
package app.ui.main.document

import data.db.bean.PhotoDaoBean as FileBean
import app.common.util.ImageRotateUtil

import java.util.Comparator

class DateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            ImageRotateUtil.parseTime((o1 as FileBean).createTime),
            ImageRotateUtil.parseTime((o2 as FileBean).createTime)
        )
    }
}
