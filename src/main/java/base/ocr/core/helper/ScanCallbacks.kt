/*
 * Callback types for the scan helpers; OcrUtil.start always passes a non-null value to onStart.
 */
package base.ocr.core.helper

interface ScanCallbacks {
    /** Told whether OCR can run (an access token was had). */
    interface StartCallback {
        fun onStart(result: Boolean?)
    }
}
