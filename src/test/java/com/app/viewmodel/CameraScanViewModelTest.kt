/*
 * Holds helpers shared by the Robolectric tests. page() draws PNG images, serveWithKeys sets the
 * client keys and starts LocalServices, and waitFor polls a condition while draining the main
 * looper. It also tests CameraScanViewModel through its LiveData outputs. One test walks a record
 * through insert, read, update, list and delete, using the operation tag echoed back in
 * resultText. The others call the recognition and translation requests with images whose content
 * decides the expected answers, and check the error flag on a wrong token.
 */
package com.app.viewmodel

import android.os.Looper
import app.common.util.PrefsHelper
import data.db.bean.PhotoDaoBean
import local.server.LocalServices
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO

/** A page of the given colour with dark text bars; also used by the OCR test. */
fun page(color: Color, bars: Int): File {
    // The height is 10 plus 10 per bar. For example, 3 bars give a 40x40 image with 30x4 bars at x
    // 5 and y 5, 15 and 25.
    val image = BufferedImage(40, 10 + 10 * bars, BufferedImage.TYPE_INT_RGB)
    val g = image.createGraphics()
    g.color = color
    g.fillRect(0, 0, 40, image.height)
    g.color = Color.BLACK
    repeat(bars) { g.fillRect(5, 5 + 10 * it, 30, 4) }
    return File.createTempFile("page", ".png").also { ImageIO.write(image, "png", it) }
}

/** The local stand-in server, with the client keys the key stand-in gives and the app stores at start. */
fun serveWithKeys() {
    // The same key values go into both system properties and the app's preferences.
    mapOf("key.baidu.ak" to "ak-1", "key.baidu.sk" to "sk-1").forEach { (k, v) -> System.setProperty(k, v) }
    PrefsHelper.put("baidu_ak", "ak-1")
    PrefsHelper.put("baidu_sk", "sk-1")
    // Callers must call LocalServices.stop afterwards; these tests do it in @After or finally.
    LocalServices.start(RuntimeEnvironment.getApplication())
}

/**
 * Polls for up to 10 seconds and returns quietly when time runs out, so the caller's next
 * assertion is what reports a failure. Each pass idles the main looper so posted LiveData values
 * arrive, then sleeps 5 ms so background work can progress.
 */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraScanViewModelTest {
    private val vm: CameraScanViewModel = GlobalContext.get().get()

    private fun doc(name: String) = PhotoDaoBean().apply { this.name = name; imagesJson = "[\"/a.png\"]"; createTime = 5 }

    @After
    fun stop() = LocalServices.stop()

    @Test
    fun storeInsertsUpdatesQueriesAndDeletesRecords() {
        // The first insert's id comes back through timestamp, and the second insert is awaited by
        // its tag appearing in resultText.
        vm.reprocessPhoto(doc("甲"), "complate_insert_flod")
        waitFor { vm.timestamp.value != null }
        val id = vm.timestamp.value!!.toInt()
        vm.reprocessPhoto(doc("乙"), "save_insert")
        waitFor { vm.resultText.value == "save_insert" }

        vm.loadPhotoItems(id)
        waitFor { vm.selectedPhoto.value != null }
        val stored = vm.selectedPhoto.value!!
        assertEquals("甲", stored.name)
        assertEquals(id.toLong(), stored.id)

        stored.name = "丙"
        stored.childrenJson = "[{\"name\":\"子\",\"isFolder\":true,\"level\":1}]"
        vm.savePhoto(stored, "renmae_fold")
        waitFor { vm.resultText.value == "renmae_fold" }
        vm.reloadData()
        waitFor { vm.photoList.value != null }
        // The renamed first record must be listed before the second, and its childrenJson must be
        // stored exactly as set.
        assertEquals(listOf("丙", "乙"), vm.photoList.value!!.map { it.name })
        assertEquals(stored.childrenJson, vm.photoList.value!![0].childrenJson)

        vm.deleteFile(stored, "complate_deleta_fifle")
        waitFor { vm.resultText.value == "complate_deleta_fifle" }
        vm.loadPhotoItems(id)
        val seen = mutableListOf<PhotoDaoBean?>()
        vm.selectedPhoto.observeForever { seen.add(it) }
        waitFor { seen.isNotEmpty() }
        // Loading a deleted id must emit exactly one null.
        assertEquals(listOf(null), seen)
    }

    @Test
    fun tokenFromStoredKeysThenRecognitionAnswersFromThePicture() {
        serveWithKeys()
        // recognize must also publish the access token, which the next two calls reuse directly.
        vm.recognize("红酒", page(Color(130, 25, 45), 0).path)
        waitFor { vm.redWineResult.value != null }
        assertEquals("红", vm.redWineResult.value!!.result!!["color"])
        val token = vm.accessToken.value!!

        vm.postRequest(token, hashMapOf("image" to Base64.getEncoder().encodeToString(page(Color(55, 115, 210), 0).readBytes())))
        waitFor { vm.locationResult.value != null }
        assertEquals("西湖", vm.locationResult.value!!.result!!["landmark"])

        vm.postFormRequest(token, hashMapOf("image" to Base64.getEncoder().encodeToString(page(Color(120, 120, 120), 1).readBytes())))
        waitFor { vm.recognitionResult.value != null }
        // The returned image is Base64 text. Its top-left pixel must be white, with the alpha byte
        // masked out.
        val restored = ImageIO.read(ByteArrayInputStream(Base64.getDecoder().decode(vm.recognitionResult.value!!.image)))
        assertEquals(0xFFFFFF, restored.getRGB(0, 0) and 0xFFFFFF)
    }

    @Test
    fun translationCountsTheLinesAndAWrongTokenReachesTheErrorFlag() {
        serveWithKeys()
        // loadConfig must publish an access token before the translation request can use it.
        vm.loadConfig()
        waitFor { vm.accessToken.value != null }
        val fields = hashMapOf<String, RequestBody>("from" to "zh".toRequestBody(), "to" to "en".toRequestBody())
        val image = MultipartBody.Part.createFormData("image", "p.png", page(Color.WHITE, 2).asRequestBody("image/png".toMediaType()))
        vm.getTranslation(vm.accessToken.value!!, fields, image)
        waitFor { vm.translationResult.value != null }
        assertEquals("2行文字", vm.translationResult.value!!.sumSrc)
        assertEquals("2 lines of text", vm.translationResult.value!!.sumDst)

        // A wrong token must set enabledFlag to true, and a request made with it must finish
        // without publishing a result.
        vm.getTranslation("forged", fields, image)
        waitFor { vm.enabledFlag.value != null }
        assertEquals(true, vm.enabledFlag.value)
        val refused = vm.redWine("forged", hashMapOf("image" to Base64.getEncoder().encodeToString(page(Color.RED, 0).readBytes())))
        waitFor { refused.isCompleted }
        assertNull(vm.redWineResult.value)
    }
}
