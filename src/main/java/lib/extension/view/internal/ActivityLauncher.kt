/*
 * Starts the target screen with an explicit intent built from the calling activity.
 */
package lib.extension.view.internal

import android.app.Activity
import android.content.Intent

object ActivityLauncher {
    fun launch(activity: Activity, target: Class<out Activity>) {
        activity.startActivity(Intent(activity, target))
    }
}
