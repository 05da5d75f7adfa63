package com.app.viewmodel

import android.os.Looper
import data.db.bean.PhotoDaoBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraScanViewModelTest {
    private val vm: CameraScanViewModel = GlobalContext.get().get()

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun doc(name: String) = PhotoDaoBean().apply { this.name = name; imagesJson = "[\"/a.png\"]"; createTime = 5 }

    @Test
    fun storeInsertsUpdatesQueriesAndDeletesRecords() {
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
        assertEquals(listOf("丙", "乙"), vm.photoList.value!!.map { it.name })
        assertEquals(stored.childrenJson, vm.photoList.value!![0].childrenJson)

        vm.deleteFile(stored, "complate_deleta_fifle")
        waitFor { vm.resultText.value == "complate_deleta_fifle" }
        vm.loadPhotoItems(id)
        val seen = mutableListOf<PhotoDaoBean?>()
        vm.selectedPhoto.observeForever { seen.add(it) }
        waitFor { seen.isNotEmpty() }
        assertEquals(listOf(null), seen)
    }
}
