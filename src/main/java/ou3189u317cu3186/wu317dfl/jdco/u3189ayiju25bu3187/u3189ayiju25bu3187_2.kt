package ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187

/** Options of a definition; the (mask, marker) constructor is the one with defaults. */
class u3189ayiju25bu3187_2(val createdAtStart: Boolean = false, val override: Boolean = false) {
    constructor(createdAtStart: Boolean, override: Boolean, mask: Int, marker: Any?) :
        this(if (mask and 1 != 0) false else createdAtStart, if (mask and 2 != 0) false else override)
}
