package ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187

import org.koin.core.definition.Kind

/** How a definition is resolved: one shared instance, or a new one per request. */
enum class hzpu317du317d_2(val kind: Kind) {
    Single(Kind.Singleton),
    Factory(Kind.Factory)
}
