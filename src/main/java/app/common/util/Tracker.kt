/*
 * Sends each event to MobclickAgent with the application context, category as event id and action
 * as label.
 */
package app.common.util

import com.application.main.App
import com.umeng.analytics.MobclickAgent

/** Analytics events of the app, handed to the analytics SDK. */
object Tracker {
    fun event(category: String, action: String) {
        MobclickAgent.onEvent(App.context, category, action)
    }
}
