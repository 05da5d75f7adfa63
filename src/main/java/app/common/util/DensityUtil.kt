package app.common.util

import com.application.main.App

object DensityUtil {
    fun dpToPx(dp: Float) = (dp * App.context.resources.displayMetrics.density + 0.5f).toInt()
}
