// Stand-in for the guide-overlay library (app.guide.lib.core), which no registry serves: it shows
// pages of layouts over the activity, one after another. Only the members the app calls.
package app.guide.lib.core

import androidx.fragment.app.Fragment
import app.guide.lib.core.controller.GuideController

object GuideBuilder {
    @JvmStatic
    fun create(fragment: Fragment) = GuideController(fragment)
}
