/*
 * Holds one access token for the OCR service and posts Base64 page images with it. start must have
 * answered before DocOCR or SupOCR is called, since both read the shared token. All requests go
 * through post, which enqueues on one OkHttpClient and passes on the body string or null.
 */
package base.ocr.core.helper

import android.app.Activity
import android.content.Context
import android.util.Base64
import app.common.util.PrefsHelper
import com.google.gson.JsonParser
import com.mh.scan.skymutual.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Text recognition of a page by the OCR service (address: the setting R.string.service_base_url).
 * start gets the access token with the keys stored at start; DocOCR answers the document-analysis
 * JSON ({"results":[{"words":{"word":…}}]}), SupOCR the plain JSON ({"words_result":[{"words":…}]}).
 * Callbacks run on a background thread; a failed call hands on null.
 */
object OcrUtil {
    interface OcrCallback {
        fun onResult(result: String?)
    }

    private val client = OkHttpClient()
    /**
     * Written by start on a callback thread and read by recognise; while it is null, requests go
     * out with an empty access_token parameter.
     */
    private var token: String? = null

    fun start(context: Context, callback: ScanCallbacks.StartCallback) {
        val form = FormBody.Builder()
            .add("grant_type", "client_credentials")
            .add("client_id", PrefsHelper.getString("baidu_ak"))
            .add("client_secret", PrefsHelper.getString("baidu_sk"))
            .build()
        post(context, "ai/token", form) { body ->
            token = body?.let { JsonParser.parseString(it).asJsonObject.get("access_token")?.asString }
            callback.onStart(token != null)
        }
    }

    fun DocOCR(activity: Activity, path: String, callback: OcrCallback) = recognise(activity, "ocr/doc", path, callback)

    fun SupOCR(activity: Activity, path: String, callback: OcrCallback) = recognise(activity, "ocr/sup", path, callback)

    private fun recognise(context: Context, route: String, path: String, callback: OcrCallback) {
        val image = try {
            // NO_WRAP keeps the Base64 on one line. A read failure ends the call with null on the
            // caller's thread, before any request is made.
            Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)
        } catch (e: IOException) {
            callback.onResult(null)
            return
        }
        // Route and token are joined as a query, e.g. "ocr/doc?access_token=T".
        post(context, "$route?access_token=${token ?: ""}", FormBody.Builder().add("image", image).build()) {
            callback.onResult(it)
        }
    }

    private fun post(context: Context, route: String, form: FormBody, done: (String?) -> Unit) {
        // The route is appended to the base URL as is; no separator is added.
        val request = Request.Builder().url(context.getString(R.string.service_base_url) + route).post(form).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = done(null)

            override fun onResponse(call: Call, response: Response) =
                done(response.use { if (it.isSuccessful) it.body?.string() else null })
        })
    }
}
