/*
 * A Parcelable page list. One backing list, paths, is reached under several names, and the Parcel
 * writes and reads the seven values in one fixed order.
 */
package com.model.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * The pages of one scan, handed between screens as the extra "photos": the page paths, the
 * category label, title, path (or card type), the level of the saved record (type) and its id
 * (the capture time for a new scan).
 */
class Photo(
    images: List<String?>?,
    var category: String? = null,
    var title: String? = null,
    var path: String? = null,
    var type: Int = 0,
    var id: Long = 0,
    _qrCode: String? = null
) : Parcelable {
    /**
     * Without this JvmName, the property's getter and the explicit fun getPaths() would both
     * compile to getPaths(), a JVM signature clash.
     */
    @get:JvmName("paths")
    var paths: MutableList<String>? = images?.filterNotNull()?.toMutableList()
    /**
     * images and photoPaths are aliases; setting either one replaces paths itself.
     */
    var images: MutableList<String>?
        get() = paths
        set(value) { paths = value }
    var photoPaths: MutableList<String>?
        get() = paths
        set(value) { paths = value }
    val time: Long get() = id
    fun getImagePaths() = paths
    fun getPaths() = paths
    fun setImagePaths(value: MutableList<String>?) { paths = value }
    var qrText: String? = _qrCode

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order must match createFromParcel; a null list is written as -1 and read back as
        // null.
        dest.writeStringList(paths)
        dest.writeString(category)
        dest.writeString(title)
        dest.writeString(path)
        dest.writeInt(type)
        dest.writeLong(id)
        dest.writeString(qrText)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photo> {
            // Reads in write order; null entries were already filtered out, so the list
            // round-trips unchanged.
            override fun createFromParcel(source: Parcel) = Photo(
                source.createStringArrayList(), source.readString(), source.readString(), source.readString(),
                source.readInt(), source.readLong(), source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Photo>(size)
        }
    }
}
