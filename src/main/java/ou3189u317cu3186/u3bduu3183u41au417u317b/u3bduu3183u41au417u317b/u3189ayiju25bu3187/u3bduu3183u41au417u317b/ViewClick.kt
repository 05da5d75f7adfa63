package ou3189u317cu3186.u3bduu3183u41au417u317b.u3bduu3183u41au417u317b.u3189ayiju25bu3187.u3bduu3183u41au417u317b

import android.view.View

/** Runs [action] when the view is clicked. */
fun View.wㅽfl(action: () -> Unit) = setOnClickListener { action() }
