/*
 * A chosen-state holder for an album picture; AlbumActivity fills only path.
 */
package com.media.bean

/** One picture of the device's album and whether it is chosen. */
class PhotoItem {
    var path: String? = null
    var isChoose = false
    var isShowChoose = false
}
