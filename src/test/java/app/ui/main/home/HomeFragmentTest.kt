/*
 * Starts the tabbed main screen under Robolectric and takes the view of the fragment tagged
 * "tab0". It then checks that each tile click starts the expected activity. A local helper clicks
 * a view and pops the next started intent from the shadow activity, so every check relies on each
 * click starting exactly one activity. Camera tiles are checked in a loop against their
 * "contentType" extra. The last tile's intent is fed into a real BrowserActivity to check its
 * title and the page its WebView loads.
 */
package app.ui.main.home

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.alarm.main.AlarmTabActivity
import com.app.common.about.AboutActivity
import com.app.feature.photo.ToolActivity
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.camera.ComicCameraActivity
import com.tortavex.uweyct.camera2.CameraActivity
import core.web.browser.core.BrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {

    @Test
    fun tilesOpenTheirScreens() {
        val main = Robolectric.buildActivity(AlarmTabActivity::class.java).setup().get()
        // The `!!` fails the test if setup added no fragment tagged "tab0", and requireView throws
        // if that fragment has no view yet.
        val home = main.supportFragmentManager.findFragmentByTag("tab0")!!.requireView()
        // The pager must already have children, which shows the home tab inflated its content
        // before any tile is clicked.
        assertTrue(home.findViewById<ViewPager>(R.id.vpager).childCount > 0)
        fun open(id: Int): Intent {
            home.findViewById<View>(id).performClick()
            // nextStartedActivity removes the intent from the shadow's queue, so each call returns
            // the next start; if a click starts nothing, the later `component!!` throws.
            return shadowOf(main).nextStartedActivity
        }
        // Each pair is a tile id and its expected contentType; for example, iv_ptsz must start
        // CameraActivity with 2. The -1 default makes a missing extra fail.
        for ((tile, type) in listOf(R.id.iv_wdsm to 0, R.id.iv_ptsz to 2, R.id.iv_shuiyin to 4, R.id.iv_sjfx to 7)) {
            val intent = open(tile)
            assertEquals(CameraActivity::class.java.name, intent.component!!.className)
            assertEquals(type, intent.getIntExtra("contentType", -1))
        }
        assertEquals(ComicCameraActivity::class.java.name, open(R.id.iv_pzfy).component!!.className)
        assertEquals(ToolActivity::class.java.name, open(R.id.iv_gszh).component!!.className)
        assertEquals(AboutActivity::class.java.name, open(R.id.tv_setting).component!!.className)

        // BrowserActivity is built from the intent the ll_beian tile started, so the title and URL
        // checked below come from that intent as the browser reads it.
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, open(R.id.ll_beian)).setup().get()
        assertEquals("备案", browser.findViewById<TextView>(R.id.tv_title).text)
        // lastLoadedUrl is the URL of the most recent loadUrl call on the shadowed WebView.
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery",
            shadowOf(browser.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }
}
