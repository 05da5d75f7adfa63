package app.calculator.feedback

import android.app.Activity
import android.app.AlertDialog

/** Opened by a long press on the angle key: what the two angle modes mean. */
class RenameDialog(activity: Activity) : AlertDialog(activity) {
    init {
        setTitle("角度制与弧度制")
        setMessage("角度制：一周为360°，sin(30)=0.5\n弧度制：一周为2π，sin(π÷6)=0.5")
        setButton(BUTTON_POSITIVE, "知道了") { _, _ -> }
    }
}
