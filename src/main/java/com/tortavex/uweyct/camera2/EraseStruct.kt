/*
 * Carries the outcome of the text-erase stage and turns it into a scan. EraseStruct holds the
 * erased page's path and time, plus a page list that is set afterwards through setChinese.
 * SupEndTask reads that list and checks that every entry is an existing file. It then builds a
 * Photo from those pages, the new time, and the category, title and path of the launching screen's
 * "photos" extra, and reports the result through OnEndCallback.
 */
package com.tortavex.uweyct.camera2

import android.app.Activity
import com.model.bean.Photo
import java.io.File
import java.io.IOException

/** The text-erase stage's answer: the erased page's file and time, then the pages of the new scan. */
class EraseStruct(private val newUrl: String, private val newTime: Long) {
    /**
     * Empty until setChinese runs; the list passed in is kept as it is.
     */
    private var chinese: List<String> = ArrayList()

    fun getNewUrl() = newUrl

    fun getNewTime() = newTime

    fun getChinese() = chinese

    fun setChinese(pages: List<String>) {
        chinese = pages
    }
}

/** Told how the text-erase stage went. */
interface Callback {
    fun onSuccess(eraseStruct: EraseStruct)

    fun onFail(e: Throwable)
}

/** Told the scan that the end task made. */
interface OnEndCallback {
    fun onSuccess(photo: Photo)

    fun onFail(throwable: Throwable)
}

/** Ends the text erase: the erased pages become one scan with the title and kind of the screen's "photos". */
class SupEndTask(private val activity: Activity, private val eraseStruct: EraseStruct) {
    fun execute(callback: OnEndCallback) {
        val pages = eraseStruct.getChinese()
        val missing = pages.firstOrNull { !File(it).isFile }
        // An empty list fails too; then missing is null, so the message ends in null.
        if (pages.isEmpty() || missing != null) {
            callback.onFail(IOException("no page: $missing"))
            return
        }
        val source = activity.intent.getParcelableExtra<Photo>("photos")
        callback.onSuccess(Photo(pages, source?.category, source?.title, source?.path, 0, eraseStruct.getNewTime()))
    }
}
