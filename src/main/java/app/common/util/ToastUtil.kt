/*
 * Shows short toasts through the application context; call it from the main thread.
 */
package app.common.util

import android.widget.Toast
import com.application.main.App

object ToastUtil {
    fun show(text: String) = Toast.makeText(App.context, text, Toast.LENGTH_SHORT).show()
}
