/*
 * Lets a per-page compression result reach its upload and that upload's photo and index. Walking
 * outward reaches the editing activity:
 * upload.getOuter().getOuter().getOuter2().getOuter().getOuter() yields the ImageEditActivity.
 */
package com.tortavex.uweyct.camera2

import com.model.bean.Photo

/**
 * Told about one compressed page of an upload (RefreshAdapterRunnable, UpdateAfterLastRunnable):
 * the upload and the page's index.
 */
interface ImageCompressCallback {
    fun getUpload(): PhotoUpload

    fun getIndex(): Int
}

/** An upload of a photo's pages; it reaches its ImageEditActivity through the blocks it runs in. */
interface PhotoUpload : Outer<Outer<Outer2<Outer<Outer<ImageEditActivity>>>>> {
    fun getIndex(): Int

    fun getPhoto(): Photo
}

/** A block run inside another: the enclosing one. */
interface Outer<T> {
    fun getOuter(): T
}

interface Outer2<T> {
    fun getOuter2(): T
}
