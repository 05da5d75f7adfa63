package ou3189u317cu3186.wu317dfl.jdco.ou317eu41au417u3188u317du3184u317esws

/** A dependency module: Koin's. */
typealias u3bduu3183u41au417u317b = org.koin.core.module.Module
