/*
 * Shows the help details for one entry chosen on the list screen. The chosen label travels through
 * the companion field helpTitle instead of an Intent extra. start writes the field, then initData
 * puts the label into the title and initListeners picks the matching help image. Because the field
 * is shared by all instances, each instance reads whatever start wrote last.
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

import app.common.util.StatusBarHelper

import lib.extension.view.ViewResourceHelper
import lib.extension.view.internal.ActivityLauncher

class HelpNotesDetailActivity() : BaseActivity() {

    companion object {
        // Entry chosen in the help list; read by the next started instance
        var helpTitle:String = ""
        /**
         * Assigns helpTitle before calling startActivity, so the new instance reads this call's
         * label. An instance created without going through start sees whatever value was left from
         * earlier.
         */
        fun start(activity: Activity,title :String) {
            helpTitle = title
            activity.startActivity(
                Intent(activity, HelpNotesDetailActivity::class.java)
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.instance.applyTopPadding(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.instance.setLightStatusBar(this, true)
        // For example, start(activity, "vivo") produces the title "帮助须知-vivo".
        findViewById<TextView>(R.id.tv_title).text = "帮助须知-${helpTitle}"
        // string resource for the right-hand title
        ViewResourceHelper.setResource(findViewById<TextView>(R.id.tv_right_title), R.mipmap.ic_help_about)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_right_title).setOnClickListener {
            ActivityLauncher.launch(this, AboutActivity::class.java)
        }

        // A second close control in the layout that behaves the same as iv_back.
        findViewById<TextView>(R.id.help_notes_details_back).setOnClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.activity_help_notes_detail
    }

    /**
     * Matches helpTitle with exact, case-sensitive string comparison, so "VIVO" would match
     * nothing. A label with no branch leaves the image view as the layout defines it.
     */
    override fun initListeners() {
        // drawable resource ids of the help image for each entry
        when(helpTitle) {
            "vivo"-> {
                // Each branch sets the same ImageView and differs only in the mipmap resource it
                // uses.
                ViewResourceHelper.setResource(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_vivo)
            }
            "小米"-> {
                ViewResourceHelper.setResource(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_xiaomi)
            }
            "华为"-> {
                ViewResourceHelper.setResource(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_huawei)
            }
            "360手机卫士"-> {
                ViewResourceHelper.setResource(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_360)
            }
            "百度手机卫士"-> {
                ViewResourceHelper.setResource(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_baidu)
            }
            "猎豹清理大师"-> {
                ViewResourceHelper.setResource(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_liebao)
            }
            "腾讯手机管家"-> {
                ViewResourceHelper.setResource(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_tencent)
            }
            "oppo"-> {
                ViewResourceHelper.setResource(findViewById<ImageView>(R.id.help_notes_details_image), R.mipmap.help_oppo)
            }
        }
    }


}
