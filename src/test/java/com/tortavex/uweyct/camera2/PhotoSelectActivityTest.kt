/*
 * Drives the album picker under Robolectric, from the camera screen's album button, through taps
 * on the grid, to the editor the camera screen opens with the picker's result. Before each test,
 * the same three-picture album is set up, so grid positions 0 to 2 always map to red, green and
 * blue pictures. The first test checks that the returned pictures are copies and keep their
 * content and tap order. The second test checks that the picker limits how many pictures can be
 * chosen, based on content type and card type.
 */
package com.tortavex.uweyct.camera2

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mh.scan.skymutual.R
import com.model.bean.Photo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoSelectActivityTest {

    /**
     * Runs before every test to grant access and fill the album with three solid-colour pictures
     * in a fixed order; the colour check below relies on that order.
     */
    @Before
    fun album() {
        CameraTesting.grant()
        CameraTesting.album(CameraTesting.picture("a.png", Color.RED), CameraTesting.picture("b.png", Color.GREEN), CameraTesting.picture("c.png", Color.BLUE))
    }

    /**
     * Taps the choose control at each given position in turn. The grid is measured and laid out to
     * a 1080 by 1920 frame before every tap so that view holders exist for those positions after
     * whatever the previous tap changed; without this, findViewHolderForAdapterPosition gives null
     * and the !! throws.
     */
    private fun choose(picker: Activity, vararg positions: Int) {
        val grid = picker.findViewById<RecyclerView>(R.id.rv_photo_album)
        positions.forEach {
            grid.measure(0, 0)
            grid.layout(0, 0, 1080, 1920)
            grid.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.iv_photo_album_choose).performClick()
        }
    }

    /**
     * Returns the whole counter label as text, so assertions compare the full sentence, number
     * included.
     */
    private fun count(picker: Activity) = picker.findViewById<TextView>(R.id.tv_selector_number).text.toString()

    @Test
    fun albumPicturesAreCopiedAndGoToTheEditor() {
        val camera = Robolectric.buildActivity(CameraActivity::class.java, Intent().putExtra("contentType", 0)).setup().get()
        camera.findViewById<View>(R.id.album_button).performClick()
        val request = shadowOf(camera).nextStartedActivityForResult
        // The picker is then built from the very intent the camera screen started, so it receives
        // the same extras.
        assertEquals(700, request.requestCode)
        val picker = Robolectric.buildActivity(PhotoSelectActivity::class.java, request.intent).setup().get()
        choose(picker, 0, 1, 2)
        assertEquals("已选择图片3张", count(picker))
        picker.findViewById<View>(R.id.tv_next_step).performClick()
        assertEquals(701, shadowOf(picker).resultCode)
        val photo = shadowOf(picker).resultIntent.getParcelableExtra<Photo>("photos")!!
        // The paths must be three distinct files outside the cache dir. The pixel at (20, 15) of
        // each file must read red, green, blue in tap order, which shows the copies keep both
        // content and order.
        assertEquals(3, photo.paths!!.distinct().size)
        photo.paths!!.forEach { assertNotEquals(CameraTesting.app.cacheDir, File(it).parentFile) }
        assertEquals(listOf(Color.RED, Color.GREEN, Color.BLUE), photo.paths!!.map { BitmapFactory.decodeFile(it).getPixel(20, 15) })

        // Feeds the picker's result back to the camera screen under result code 701, as if the
        // picker had returned; the camera screen must then start the editor with request code 998
        // and exactly the same paths.
        shadowOf(camera).receiveResult(request.intent, 701, shadowOf(picker).resultIntent)
        val editor = shadowOf(camera).nextStartedActivityForResult
        assertEquals(998, editor.requestCode)
        assertEquals(photo.paths, editor.intent.getParcelableExtra<Photo>("photos")!!.paths)
    }

    @Test
    fun selectionFollowsTheLimitOfTheTypeOrCard() {
        // Content type 5 allows one picture, so the second tap leaves the count at 1. Content type
        // 1 with the given card type allows two, so the third tap is refused and the refusal
        // appears as a toast.
        val single = Robolectric.buildActivity(PhotoSelectActivity::class.java, Intent().putExtra("contentType", 5)).setup().get()
        choose(single, 0, 1)
        assertEquals("已选择图片1张", count(single))
        val card = Robolectric.buildActivity(PhotoSelectActivity::class.java,
            Intent().putExtra("contentType", 1).putExtra("cardType", "身份证")).setup().get()
        choose(card, 0, 1, 2)
        assertEquals("已选择图片2张", count(card))
        assertEquals("最多支持选择2张", ShadowToast.getTextOfLatestToast())
    }
}
