/*
 * Switches between a basic tab and a science tab that share one container. Each switch runs one
 * child transaction that hides both tabs, then adds or shows the chosen one and highlights its
 * label. The choice is stored in TabSettings, and initTabs reopens it through restoreLastTab
 * before the click listeners are set. Every switch calls requireView, so it must run only while
 * the fragment's view exists.
 */
package app.feedback

import android.widget.LinearLayout
import android.widget.TextView
import app.base.core.fragment.BaseFragment
import app.calculator.feedback.ScienceFragment
import app.helper.main.TopLayoutHelper
import app.common.util.ImageRotateUtil
import androidx.fragment.app.FragmentTransaction
import com.mh.scan.skymutual.R

class TabsFragment : BaseFragment(){
    /**
     * Stays null until the tab is first shown or until restoreLastTab finds an instance already
     * held by childFragmentManager.
     */
    private var basicFragment: BasicFragment? = null
    private var scienceFragment: ScienceFragment? = null



    /** 切换到基础功能页 */
    private fun showBasicTab() {
        // childFragmentManager throws if this fragment is no longer attached to an activity.
        val transaction: FragmentTransaction =
            childFragmentManager.beginTransaction()

        // Hiding both existing tabs in the same transaction as the add or show leaves only the
        // chosen tab visible after commit.
        hideFragments(transaction)
        resetTabColors()

        // The fragment is created and added only on first selection. Later switches, and a
        // re-created view (restoreLastTab), reuse this instance, so ll_container never holds two copies.
        if (basicFragment == null) {
            basicFragment = BasicFragment()
            transaction.add(
                R.id.ll_container,
                basicFragment!!
            )
        } else {
            transaction.show(
                basicFragment!!
            )
        }

        // The selected flag is what the click listeners read to ignore taps on the active tab.
        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(R.color.main_blue))
        (requireView().findViewById<TextView>(R.id.tv_basic)).setSelected(true)
        // Stored so that restoreLastTab reopens this tab the next time the view is created.
        TabSettings.getInstance().setScienceTab(false)

        // commit only schedules the transaction, so the label changes appear at once and the
        // fragment swap follows. commit throws if the fragment's state has already been saved.
        transaction.commit()
    }

    /** 切换到 science 页 */
    private fun showScienceTab() {
        val transaction: FragmentTransaction =
            childFragmentManager.beginTransaction()

        hideFragments(transaction)
        resetTabColors()

        if (scienceFragment == null) {
            scienceFragment = ScienceFragment()
            transaction.add(
                R.id.ll_container,
                scienceFragment!!
            )
        } else {
            transaction.show(
                scienceFragment!!
            )
        }

        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(R.color.main_blue))
        requireView().findViewById<TextView>(R.id.tv_science).setSelected(true)
        TabSettings.getInstance().setScienceTab(true)

        transaction.commit()
    }

    /** 隐藏所有 fragment */
    private fun hideFragments(transaction: FragmentTransaction) {
        // A tab that was never created has nothing in the container, so it is skipped.
        if (null != basicFragment) transaction.hide(
            basicFragment!!
        )
        if (null != scienceFragment) transaction.hide(
            scienceFragment!!
        )
    }

    /**
     * Clears the selected state and the highlight on both labels, so each show method then needs
     * to mark only its own label.
     */
    private fun resetTabColors() {
        requireView().findViewById<TextView>(R.id.tv_basic).setSelected(false)
        requireView().findViewById<TextView>(R.id.tv_science).setSelected(false)

        requireView().findViewById<TextView>(R.id.tv_basic).setTextColor(resources.getColor(R.color.text_main))
        requireView().findViewById<TextView>(R.id.tv_science).setTextColor(resources.getColor(R.color.text_main))
    }

    override fun getLayoutId(): Int  = R.layout.fragment_tabs

    override fun onReleaseResources() {

    }

    /**
     * restoreLastTab runs before the listeners are attached, so exactly one label is already
     * selected when the first tap comes in.
     */
    override fun initTabs() {
        TopLayoutHelper
            .attach(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ll_basic_top))

        // 恢复上次的 tab 选中状态
        restoreLastTab()

        requireView().findViewById<TextView>(R.id.tv_basic).setOnClickListener {
            // Returning early on the active tab skips both setMode and a repeated transaction.
            if (requireView().findViewById<TextView>(R.id.tv_basic).isSelected) return@setOnClickListener
            ImageRotateUtil.setMode(requireActivity()){}
            showBasicTab()
        }
        requireView().findViewById<TextView>(R.id.tv_science).setOnClickListener {
            if (requireView().findViewById<TextView>(R.id.tv_science).isSelected) return@setOnClickListener
            ImageRotateUtil.setMode(requireActivity()){}
            showScienceTab()
        }
    }

    private fun restoreLastTab() {
        // A re-created view finds the tabs that the child fragment manager kept or restored.
        basicFragment = childFragmentManager.fragments.filterIsInstance<BasicFragment>().firstOrNull()
        scienceFragment = childFragmentManager.fragments.filterIsInstance<ScienceFragment>().firstOrNull()
        // Each branch also writes the flag back, so the saved value and the shown tab stay in
        // step.
        if (TabSettings.getInstance().isScienceTab()) {
            showScienceTab()
        } else {
            showBasicTab()
        }
    }


    /**
     * The fragment fields outlive the view. restoreLastTab replaces them with the instances
     * childFragmentManager holds when the view is created again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
