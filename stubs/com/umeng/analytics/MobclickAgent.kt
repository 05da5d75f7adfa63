// Stand-in for the analytics SDK (com.umeng.analytics), which no registry serves: it keeps the
// events the app reports, once started, in memory and in the log; nothing leaves the device.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    private var started = false
    val events = mutableListOf<String>()

    fun init(context: Context) {
        started = true
    }

    @JvmStatic
    @JvmOverloads
    fun onEvent(context: Context, eventId: String, label: String? = null) {
        if (!started) return
        val event = if (label == null) eventId else "$eventId:$label"
        events.add(event)
        Log.i("MobclickAgent", event)
    }
}
