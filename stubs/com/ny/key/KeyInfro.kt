// Stand-in for the vendor's key service (com.ny.key), which can't be had here: it hands the cloud
// AI keys written in the local setting (system properties key.baidu.ak, key.baidu.sk,
// key.huoshan.ak, key.huoshan.sk); a key that is not set is handed as null.
package com.ny.key

abstract class AccountCallBack {
    abstract fun baiduInfro(key: String?, secret: String?)
    abstract fun zijieInfro(key: String?, secret: String?)
}

object KeyInfro {
    fun getAcccount(appName: String, debug: Boolean, vendor: String, callBack: AccountCallBack) {
        callBack.baiduInfro(System.getProperty("key.baidu.ak"), System.getProperty("key.baidu.sk"))
        callBack.zijieInfro(System.getProperty("key.huoshan.ak"), System.getProperty("key.huoshan.sk"))
    }
}
