package ou3189u317cu3186.wu317dfl.wu317dfl.u3bduu3183u41au417u317b.jdco

import ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187.wu317dfl_2

/** Marks a definition as a view model's: Koin 3 builds a view model from its factory definition, so there is nothing more to record. */
object u3bduu3183u41au417u317b {
    fun νuㆃКЗㅻ(definition: wu317dfl_2<*>) {}
}
