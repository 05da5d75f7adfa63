package ou3189u317cu3186.wu317dfl.hzpu317du317d

import org.koin.core.module.Module

/** Builds a Koin module; the (mask, marker) form is the one with defaults. */
object u3bduu3183u41au417u317b {
    fun wㅽfl(createdAtStart: Boolean, override: Boolean, declaration: (Module) -> Unit, mask: Int, marker: Any?): Module =
        Module(if (mask and 1 != 0) false else createdAtStart).also(declaration)
}
