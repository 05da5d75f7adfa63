/*
 * Orders items by FileBean name using compareValues, which sorts null names first.
 */
package app.ui.main.document

import data.db.bean.PhotoDaoBean as FileBean

import java.util.Comparator

class NameComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as FileBean).name,(o2 as FileBean).name)
    }
}
