/*
 * Checks the item menu dialog as a fragment inside a plain FragmentActivity. It must show the
 * given name, count the entries of the JSON array passed as its third argument, report the chosen
 * operation through its listener, and close on cancel. The second test recreates the activity
 * while the menu is shown. It then checks that the fragment manager brings back exactly one menu
 * and that this menu still closes.
 */
package app.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.mh.scan.skymutual.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ItemMenuDialogTest {
    @Test
    fun menuShowsNameAndCountAndReportsTheChosenOperation() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Three empty objects in the array give the count 3项.
        val dialog = ItemMenuDialog(activity, "合同", "[{},{},{}]")
        var chosen = -1
        dialog.setOperationListener(object : ItemMenuDialog.OperationListener {
            override fun onOperation(type: Int) { chosen = type }
        })
        dialog.showDialog(activity.supportFragmentManager)
        // Drains the main looper so the fragment transaction commits and the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        assertEquals("合同", view.findViewById<TextView>(R.id.tv_title).text)
        assertEquals("3项", view.findViewById<TextView>(R.id.tv_size).text)
        view.findViewById<View>(R.id.tv_move).performClick()
        // The move entry reports operation 1 to the listener.
        assertEquals(1, chosen)
        view.findViewById<View>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // isAdded turning false shows that cancel removed the fragment from its manager.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aShownMenuSurvivesTheActivityBeingRecreated() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        ItemMenuDialog(controller.get(), "合同", "[]").showDialog(controller.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        // Recreating destroys the activity and builds a new one, whose fragment manager restores
        // the shown menu.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // single() fails if the menu is missing or restored twice.
        val restored = controller.get().supportFragmentManager.fragments.filterIsInstance<ItemMenuDialog>().single()
        restored.requireView().findViewById<View>(R.id.tv_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(restored.isAdded)
    }
}
