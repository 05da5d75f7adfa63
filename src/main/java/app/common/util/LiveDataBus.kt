/*
 * One MutableLiveData per key, created on first use and returned again on every later call.
 */
package app.common.util

import androidx.lifecycle.MutableLiveData

/** Named events between screens: post a value under a key, observe the key's LiveData. */
object LiveDataBus {
    private val channels = HashMap<String, MutableLiveData<Any>>()

    /**
     * Synchronized, so two threads asking for a new key at once get the same instance.
     */
    @Synchronized
    fun with(key: String): MutableLiveData<Any> = channels.getOrPut(key) { MutableLiveData() }

    fun post(key: String, value: Any) = with(key).postValue(value)
}
