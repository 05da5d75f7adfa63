package app.ui.main.document

import app.bean.main.FileBean
import app.util.main.ImageRotateUtil

import java.util.Comparator

/**
 * Sorts in ascending order of parseTime(createTime).
 */
class DateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // A null result sorts first; non-FileBean elements throw ClassCastException.
        return compareValues(
            ImageRotateUtil.parseTime((o1 as FileBean).createTime),
            ImageRotateUtil.parseTime((o2 as FileBean).createTime)
        )
    }
}
