/*
 * Opens PhotoPreviewActivity with a one-page Photo made by page, waits until the image view has a
 * drawable, and checks that back finishes the screen. It then sets the screen up again with no
 * pages; with no assertion, that part passes as long as setup does not throw.
 */
package com.tortavex.uweyct.about

import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.app.viewmodel.page
import com.app.viewmodel.waitFor
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.awt.Color

/** The preview of a scan the documents tab or the search hands on as "photos". */
@RunWith(RobolectricTestRunner::class)
class PhotoPreviewActivityTest {
    @Test
    fun previewShowsTheFirstPageAndGoesBack() {
        val shown = Robolectric.buildActivity(PhotoPreviewActivity::class.java,
            Intent().putExtra("photos", Photo(listOf(page(Color.WHITE, 1).path)))).setup().get()
        // The image is set after setup returns, so this waits for it.
        waitFor { shown.findViewById<ImageView>(R.id.iv_translation_content).drawable != null }
        assertNotNull(shown.findViewById<ImageView>(R.id.iv_translation_content).drawable)
        shown.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(shown.isFinishing)
        Robolectric.buildActivity(PhotoPreviewActivity::class.java, Intent().putExtra("photos", Photo(emptyList()))).setup()
    }
}
