/*
 * Maps each item id to the row currently showing it. bind moves a recycled row to its new id and
 * applies the shared lock flag, and setSwipeable locks or unlocks every known row at once.
 */
package app.swipe.helper

import com.chauthai.swipereveallayout.SwipeRevealLayout

/** Keeps the swipe rows of a list by the id of their item, so that a row can be closed by id. */
class ViewBinder {
    private val rows = HashMap<String, SwipeRevealLayout>()
    private var swipeable = true

    fun setSwipeable(swipeable: Boolean) {
        this.swipeable = swipeable
        rows.values.forEach { it.setLockDrag(!swipeable) }
    }

    /** A recycled row that showed another item is closed first. */
    fun bind(layout: SwipeRevealLayout, id: String) {
        // An identity check, so binding the same row to the same id again keeps it open.
        if (rows[id] !== layout) {
            // Removes the row's old id through the map's live values view, so one layout is never
            // held under two ids.
            rows.values.remove(layout)
            layout.close(false)
            rows[id] = layout
        }
        layout.setLockDrag(!swipeable)
    }

    /** Closes the row of item [id]. */
    fun closeLayout(id: String?) {
        rows[id]?.close(true)
    }
}
