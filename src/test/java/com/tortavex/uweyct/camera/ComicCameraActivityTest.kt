/*
 * Tests ComicCameraActivity's two ways into TranslateActivity. A shutter shot is saved to a file
 * and started for result with request 998, along with the language chosen in the "LanguageDialog"
 * fragment. An album pick goes through AlbumActivity; its result code 701 is fed back so the
 * camera forwards the picked picture. The @Before grant supplies the camera and media permissions
 * before each launch.
 */
package com.tortavex.uweyct.camera

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.camera2.CameraTesting
import com.tortavex.uweyct.camera2.CameraTesting.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ComicCameraActivityTest {

    @Before
    fun grant() = CameraTesting.grant()

    @Test
    fun shotGoesToTranslationInTheChosenLanguages() {
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get()
        camera.findViewById<View>(R.id.ly_translation).performClick()
        // The dialog fragment is added asynchronously, so await runs the looper until the tag
        // finds it.
        await { camera.supportFragmentManager.findFragmentByTag("LanguageDialog") as DialogFragment? }.requireView().apply {
            // Spinner position 2 gives the label "日语" and the code "jp", as the later asserts
            // expect.
            findViewById<Spinner>(R.id.sp_to).setSelection(2)
            findViewById<View>(R.id.tv_confirm).performClick()
        }
        assertEquals("日语", camera.findViewById<TextView>(R.id.tv_to).text)

        camera.findViewById<View>(R.id.take_photo_button).performClick()
        // The capture finishes on the camera's threads, so the start is awaited.
        val translate = await { shadowOf(camera).nextStartedActivityForResult }
        assertEquals(998, translate.requestCode)
        assertEquals(TranslateActivity::class.java.name, translate.intent.component!!.className)
        // A missing file has length 0, so this checks the shot was written.
        assertTrue(File(translate.intent.getStringExtra("photos")!!).length() > 0)
        assertEquals("jp", translate.intent.getStringExtra("to"))
    }

    @Test
    fun albumPictureGoesToTranslation() {
        val picture = CameraTesting.picture("page.png", Color.GRAY)
        // Serves this one picture as the device's only album image.
        CameraTesting.album(picture)
        val camera = Robolectric.buildActivity(ComicCameraActivity::class.java).setup().get()
        camera.findViewById<View>(R.id.album_button).performClick()
        val request = shadowOf(camera).nextStartedActivityForResult
        val album = Robolectric.buildActivity(AlbumActivity::class.java, request.intent).setup().get()
        // Row 0 is the only picture.
        album.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_photo_album).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(701, shadowOf(album).resultCode)
        // Hands the album's result back to the camera, which then starts translation with the
        // picture's path.
        shadowOf(camera).receiveResult(request.intent, 701, shadowOf(album).resultIntent)
        assertEquals(picture.absolutePath, shadowOf(camera).nextStartedActivityForResult.intent.getStringExtra("photos"))
    }
}
