/*
 * Shows a help screen that lists several phone brands and security apps. Selecting an entry opens
 * HelpNotesDetailActivity with a fixed label for that entry. All setup happens in initData: status
 * bar handling on the top bar, a fixed title, a back button that closes the screen, a right-hand
 * header view that opens AboutActivity, and one SortMenu binding per entry. Each label passed on
 * must exactly match a key in the detail screen's when block, or that screen shows no help image.
 */
package com.torvarel.tedfvf.alarm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.mh.scan.skymutual.R

import com.app.common.about.AboutActivity
import com.tortavex.uweyct.base.BaseActivity

import app.common.util.SortMenu
import app.common.util.StatusBarHelper

import lib.extension.view.ViewResourceHelper
import lib.extension.view.internal.ActivityLauncher

class HelpNotesActivity() : BaseActivity() {

    companion object {
        /**
         * Builds a plain explicit Intent with no extras, because this screen needs no input from
         * its caller.
         */
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(activity, HelpNotesActivity::class.java)
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Hands the top bar container rl_top to StatusBarHelper before the title and listeners are
        // set up.
        StatusBarHelper.instance.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.instance.setLightStatusBar(this, true)
        findViewById<TextView>(R.id.tv_title).text = "帮助须知"
        // string resource for the right-hand title
        ViewResourceHelper.setResource(findViewById<TextView>(R.id.tv_right_title), R.mipmap.ic_help_about)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Closing this activity returns to whichever screen started it.
            finish()
        }

        findViewById<TextView>(R.id.tv_right_title).setOnClickListener {
            ActivityLauncher.launch(this, AboutActivity::class.java)
        }
        // SortMenu.bind links a list TextView to a listener whose onSelect opens the detail screen
        // with one label. That label is also shown in the detail title and used to pick its image.
        // So renaming a label here, for example "小米", needs the same change in
        // HelpNotesDetailActivity.initListeners.
        SortMenu.instance.bind(findViewById<TextView>(R.id.help_notes_vivo),object :SortMenu.OnSelectListener{
            override fun onSelect() {
                HelpNotesDetailActivity.start(this@HelpNotesActivity,"vivo")
            }
        })

        SortMenu.instance.bind(findViewById<TextView>(R.id.help_notes_oppo),object :SortMenu.OnSelectListener{
            override fun onSelect() {
                HelpNotesDetailActivity.start(this@HelpNotesActivity,"oppo")
            }
        })

        SortMenu.instance.bind(findViewById<TextView>(R.id.help_notes_xiaomi),object :SortMenu.OnSelectListener{
            override fun onSelect() {
                // Brand labels mix Latin and Chinese text. They are compared exactly, so the
                // spelling here must stay identical to the detail screen's keys.
                HelpNotesDetailActivity.start(this@HelpNotesActivity,"小米")
            }
        })

        SortMenu.instance.bind(findViewById<TextView>(R.id.help_notes_huawei),object :SortMenu.OnSelectListener{
            override fun onSelect() {
                HelpNotesDetailActivity.start(this@HelpNotesActivity,"华为")
            }
        })

        SortMenu.instance.bind(findViewById<TextView>(R.id.help_notes_360),object :SortMenu.OnSelectListener{
            override fun onSelect() {
                // The last four entries pass app names rather than brand names, but they flow
                // through the same path as the brands.
                HelpNotesDetailActivity.start(this@HelpNotesActivity,"360手机卫士")
            }
        })

        SortMenu.instance.bind(findViewById<TextView>(R.id.help_notes_baidu),object :SortMenu.OnSelectListener{
            override fun onSelect() {
                HelpNotesDetailActivity.start(this@HelpNotesActivity,"百度手机卫士")
            }
        })

        SortMenu.instance.bind(findViewById<TextView>(R.id.help_notes_liebao),object :SortMenu.OnSelectListener{
            override fun onSelect() {
                HelpNotesDetailActivity.start(this@HelpNotesActivity,"猎豹清理大师")
            }
        })

        SortMenu.instance.bind(findViewById<TextView>(R.id.help_notes_tencent),object :SortMenu.OnSelectListener{
            override fun onSelect() {
                HelpNotesDetailActivity.start(this@HelpNotesActivity,"腾讯手机管家")
            }
        })
    }

    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.activity_help_notes
    }

    /**
     * Left empty because every listener is already attached in initData.
     */
    override fun initListeners() {
    }


}
