/*
 * Switches between four tab fragments kept in one container. Each fragment is created on first
 * selection, then hidden and shown rather than replaced, so its state survives tab changes. The
 * "open_tab" extra picks the tab, on launch and on new intents, and the labels are recoloured to
 * mark the current tab.
 */
package com.alarm.main

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.ui.main.home.HomeFragment
import app.alarm.list.AlarmListFragment
import app.ui.main.document.DocumentListFragment
import app.feedback.TabsFragment
import com.mh.scan.skymutual.R
import com.app.viewmodel.MainViewModel
import com.tortavex.uweyct.base.BaseVmActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** The main screen: a tab bar over the four areas (home, alarm list, calculator, documents). */
class AlarmTabActivity : BaseVmActivity<MainViewModel>() {

    private val tabIds = intArrayOf(R.id.tv_tab_home, R.id.tv_tab_alarm, R.id.tv_tab_calculator, R.id.tv_tab_document)
    private val fragments = arrayOfNulls<Fragment>(tabIds.size)
    /**
     * Stays -1 until the first selectTab, so the first call never matches it and always runs.
     */
    var currentTab = -1
        private set

    override fun getLayoutId() = R.layout.activity_alarm_tab

    override fun createViewModel(): MainViewModel = getViewModel()

    override fun observeViewModel() {
    }

    override fun initData(savedInstanceState: Bundle?) {
        selectTab(intent.getIntExtra("open_tab", 0))
    }

    override fun initListeners() {
        tabIds.forEachIndexed { index, id -> findViewById<TextView>(id).setOnClickListener { selectTab(index) } }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Only an intent carrying "open_tab" switches tabs; any other leaves the current tab in
        // place.
        if (intent.hasExtra("open_tab")) selectTab(intent.getIntExtra("open_tab", 0))
    }

    private fun createTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> AlarmListFragment()
        2 -> TabsFragment()
        else -> DocumentListFragment()
    }

    fun selectTab(index: Int) {
        // Out-of-range indexes and the tab already shown are ignored, e.g. open_tab 7 or a second
        // tap on the current tab.
        if (index !in tabIds.indices || index == currentTab) return
        val transaction = supportFragmentManager.beginTransaction()
        fragments.forEach { if (it != null) transaction.hide(it) }
        // Lookup order: the cached fragment, then one the fragment manager holds under tag
        // "tab"+index (e.g. after the activity is rebuilt), and only then a new one added under
        // that tag.
        val fragment = fragments[index] ?: supportFragmentManager.findFragmentByTag("tab$index") ?: createTab(index).also {
            transaction.add(R.id.fl_tab_content, it, "tab$index")
        }
        fragments[index] = fragment
        // Committed synchronously and allowed after state is saved; currentTab changes only once
        // the switch is done.
        transaction.show(fragment).commitNowAllowingStateLoss()
        currentTab = index
        tabIds.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(ContextCompat.getColor(this, if (i == index) R.color.main_blue else R.color.text_main))
        }
    }
}
