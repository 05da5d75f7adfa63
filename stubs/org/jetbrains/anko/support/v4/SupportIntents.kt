// Stand-in for Anko's support-fragment helpers (org.jetbrains.anko, not served for AndroidX):
// startActivity<T>() from a fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Fragment.startActivity() = startActivity(Intent(requireContext(), T::class.java))
