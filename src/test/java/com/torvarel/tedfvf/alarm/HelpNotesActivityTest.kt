/*
 * Walks one help flow screen by screen under Robolectric. Each click makes the clicked activity's
 * shadow record a started intent, and next() takes that intent, checks its target class and builds
 * the target, so each screen is made from the intent of the screen before it and the steps must
 * run in this order. The flow goes from the alarm editor through the help list, a detail page and
 * the About screen to the outgoing agreement link.
 */
package com.torvarel.tedfvf.alarm

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.feature.alarm.helper.AlarmHelper
import app.common.util.PrefsHelper
import com.app.common.about.AboutActivity
import com.mh.scan.skymutual.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The screen that [from] started last, checked to be a [type], created and shown; also used by the two editors' tests. */
fun <T : Activity> next(from: Activity, type: Class<T>): T {
    // nextStartedActivity removes the intent from the shadow's queue, so each start can be taken
    // only once; an intent with no component throws at the !! here.
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(type.name, intent.component!!.className)
    // The target gets the recorded intent with its extras, and setup() runs create, start,
    // postCreate, resume and visible, so its views can be found and clicked at once.
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Help notes from an editor's help link: a guide with its picture, then the About screen. */
@RunWith(RobolectricTestRunner::class)
class HelpNotesActivityTest {

    @Test
    fun helpLinkOpensGuideThenAbout() {
        // A plain Activity acts as the caller here; the intent it starts is never read, and the
        // editor below is built with Robolectric's default intent.
        AddAlarmActivity.start(Robolectric.buildActivity(Activity::class.java).get(), AlarmHelper.createDefaultAlarm(), null)
        val editor = Robolectric.buildActivity(AddAlarmActivity::class.java).setup().get()
        editor.findViewById<View>(R.id.add_normal_alarm_explain_tip).performClick()
        val help = next(editor, HelpNotesActivity::class.java)
        assertEquals("帮助须知", help.findViewById<TextView>(R.id.tv_title).text)

        help.findViewById<View>(R.id.help_notes_huawei).performClick()
        val detail = next(help, HelpNotesDetailActivity::class.java)
        assertEquals("帮助须知-华为", detail.findViewById<TextView>(R.id.tv_title).text)
        // createdFromResId is the resource id the drawable was loaded from; the expected value is
        // a literal, so it must match the generated R class.
        assertEquals(2131493054, shadowOf(detail.findViewById<ImageView>(R.id.help_notes_details_image).drawable).createdFromResId)

        // Written before the click that creates the About screen; the last assertion expects the
        // VIEW intent to carry this same URL.
        PrefsHelper.putString("user_agreement", "http://127.0.0.1:18765/pages/user_agreement.html")
        detail.findViewById<View>(R.id.tv_right_title).performClick()
        val about = next(detail, AboutActivity::class.java)
        // Comparing pairs checks both texts in one assertion, and a failure shows both values.
        assertEquals("Sky扫描" to "版本 1.0.0", about.findViewById<TextView>(R.id.tv_about_name).text to about.findViewById<TextView>(R.id.tv_about_version).text)
        about.findViewById<View>(R.id.tv_about_user_agreement).performClick()
        // The agreement link is not passed to next(): only the action and data of the intent are
        // checked, and no activity is built for it.
        val view = shadowOf(about).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "http://127.0.0.1:18765/pages/user_agreement.html", view.action to view.dataString)
    }
}
